/*
 * Drives the job seeker's map tab under Robolectric as a guest, against jobs seeded once for the
 * whole class through Maps.row. Each test reaches the tab through mapTab, which clicks from the
 * role screen to the map and waits for the first markers. tap then clicks markers one by one until
 * the started list intent carries the wanted job count, and rows and title read the list that
 * opened. The seeded positions are chosen so that marker counts change with zoom, city and filter
 * in known ways. NEAR keeps the ids of the three clustered jobs so a job opened from the list can
 * be checked against them.
 */
package com.belvito.entity.UiPerson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.belvito.entity.Accounts;
import com.belvito.entity.Maps;
import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.UiCommon.AllJobActivity;
import com.belvito.entity.UiCommon.ChooseCityActivity;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.pojo.MapJob;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The job seeker's side: the map of jobs around the user, as a guest. */
@RunWith(RobolectricTestRunner.class)
public class PersonMapTest {
    // The device is in Chongqing; three jobs stand a few metres apart 400 m away, one 3 km away, one 32 km away.
    private static final double LAT = 29.557, LNG = 106.577;
    /**
     * Filled once in jobs with the ids of the three clustered jobs and only read afterwards, so
     * every test sees the same three ids.
     */
    private static final Set<String> NEAR = new HashSet<>();

    @BeforeClass
    public static void jobs() throws Exception {
        // The server starts before any row is written, and because this runs once per class the
        // seeded jobs stay for every test.
        StandInServer.start();
        // These three lie within 0.0002 degrees of each other near (29.560, 106.580), roughly 400
        // m from the device, so at the starting zoom they draw as one marker of size 3.
        for (Map<String, Object> job : List.of(
                Maps.row("job", 29.5600, 106.5800, "type", "销售代表", "salaryMIN", 3000, "salaryMAX", 5000),
                Maps.row("job", 29.5601, 106.5801, "type", "销售代表", "companyName", "解放碑百货", "recruiting", 1),
                Maps.row("job", 29.5602, 106.5800, "type", "电话销售", "companyName", "山城电讯", "recruiting", 1))) {
            // The id is read from the row Maps.row returns and kept as text, so it can be matched
            // against the id of the MapJob a list hands on.
            NEAR.add(String.valueOf(job.get("id")));
        }
        // About 3 km away, this job stays a marker of its own at the starting zoom and is the
        // size-1 marker the first test opens.
        Maps.row("job", 29.5750, 106.6000, "type", "服务员", "companyName", "江北火锅", "recruiting", 1);
        // About 32 km north, this job never shows on the Chongqing map, which is why the fully
        // zoomed-out marker counts 4 jobs, not 5.
        Maps.row("job", 29.8500, 106.5770, "type", "销售代表", "companyName", "北碚商行", "recruiting", 1);
        // The only job in Chengdu, so picking that city later yields exactly one marker.
        Maps.row("job", 30.661, 104.073, "type", "厨师", "companyName", "锦里食府", "recruiting", 1);
        // Forty-five jobs 0.000001 degrees apart, about 5 m in total, far from the device: they
        // show only after dragging there, always merge into one marker of 45, and fill list pages
        // of 20, 20 and 5.
        for (int i = 0; i < 45; i++) {
            Maps.row("job", 29.3 + i * 0.000001, 106.9, "type", "快递员", "companyName", "南岸快运" + i, "recruiting", 1);
        }
    }

    @Before
    public void device() {
        // Each test starts at LAT, LNG; Constant.types is cleared so a filter picked in one test
        // does not narrow the map in the next.
        Maps.deviceAt(LAT, LNG, "重庆市", "渝中区", "解放碑1号");
        Constant.types = null;
    }

    @After
    public void home() {
        // Undoes the location set by device after each test.
        Maps.deviceHome();
    }

    /** From the start, as a guest, to the map tab: it asks for the jobs around the user and draws them. */
    static PersonMainActivity mapTab() throws Exception {
        // Starting logged out is what makes the user a guest; the job seeker role then leads to
        // PersonMainActivity.
        Activity role = Accounts.startLoggedOut();
        Ui.click(role, R.id.job_seeker);
        PersonMainActivity main = Ui.next(role);
        Ui.click(main, R.id.map);
        // Markers arrive after the jobs load, so callers only get the activity once one is drawn;
        // a test expecting an empty first map could not use this.
        Ui.waitFor(() -> !Maps.map(main).getMarkers().isEmpty());
        return main;
    }

    /** The marker whose tap opens the list of this many jobs (PersonJobListActivity). */
    private static PersonJobListActivity tap(PersonMainActivity main, int size) {
        // Each marker click starts the list activity; peekNextStartedActivity reads that intent
        // without taking it, so Ui.next can still open the matching one.
        for (Marker marker : Maps.map(main).getMarkers()) {
            Maps.map(main).performMarkerClick(marker);
            Intent intent = shadowOf(main).peekNextStartedActivity();
            // The list intent carries the marker's job count as the size extra, with 0 if it is
            // absent.
            if (intent.getIntExtra("size", 0) == size) {
                PersonJobListActivity list = Ui.next(main);
                ListView rows = ((PullToRefreshListView) list.findViewById(R.id.person_job_list_view)).getRefreshableView();
                // Waits until the list has more than two entries, so callers read loaded rows.
                Ui.waitFor(() -> rows.getCount() > 2);
                return list;
            }
            // A non-matching intent is consumed here so the next peek sees the next marker's
            // intent.
            shadowOf(main).getNextStartedActivity();
        }
        // Reached when no marker holds that many jobs, for instance when clustering groups them
        // differently.
        throw new AssertionError("no marker of " + size);
    }

    private static List<String> rows(Activity list) {
        return Maps.rows((PullToRefreshListView) list.findViewById(R.id.person_job_list_view));
    }

    private static String title(Activity list) {
        return ((TextView) list.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void nearJobsMergeIntoOneMarkerWhoseListOpensAJob() throws Exception {
        PersonMainActivity main = mapTab();
        BaiduMap map = Maps.map(main);
        // The address label shows the device's city.
        assertEquals("重庆市", ((TextView) main.findViewById(R.id.address)).getText().toString());
        // The map opens centred on the device.
        assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9);
        assertTrue(MobclickAgent.RECORDS.contains("event:personStatisticsMapRefresh"));
        // Two markers: the cluster of three and the lone job 3 km away.
        assertEquals(2, map.getMarkers().size());

        PersonJobListActivity list = tap(main, 3);
        assertEquals("3条职位信息", title(list));
        List<String> rows = rows(list);
        assertEquals(3, rows.size());
        // The first seeded job's row shows its type and the range built from salaryMIN and
        // salaryMAX.
        assertTrue(rows.toString(), rows.toString().contains("销售代表 | 3000~5000元/月 | 4"));
        assertTrue(rows.toString().contains("电话销售") && !rows.toString().contains("服务员"));
        // Row 1 is the first job row; adapter positions 1 to 45 hold the jobs in the paging test
        // too.
        Maps.tapRow((PullToRefreshListView) list.findViewById(R.id.person_job_list_view), 1);
        Intent job = shadowOf(list).getNextStartedActivity();
        assertEquals(PersonCommsgAndJobmsgActivity.class.getName(), job.getComponent().getClassName());
        // The detail screen gets the MapJob as a serializable extra, and its id is one of the
        // three clustered jobs.
        assertTrue(NEAR.contains(((MapJob) job.getSerializableExtra("mapJob")).getId()));

        // The same main activity still holds both markers after the first list was opened.
        PersonJobListActivity alone = tap(main, 1);
        assertEquals("1条职位信息", title(alone));
        assertEquals(1, rows(alone).size());
        assertTrue(rows(alone).get(0).startsWith("服务员"));
    }

    @Test
    public void zoomingMergesTheMarkersUpToItsLimitsAndAnEmptyPlaceHasNoJobs() throws Exception {
        PersonMainActivity main = mapTab();
        BaiduMap map = Maps.map(main);
        // Zoom-out disables itself at the lower bound, ending the loop.
        while (main.findViewById(R.id.zoom_out).isEnabled()) {
            main.findViewById(R.id.zoom_out).performClick();
        }
        assertEquals("已经缩至最小！", ShadowToast.getTextOfLatestToast());
        // At the lower limit of 4 every job in range merges into one marker of 4 jobs.
        assertEquals(4, map.getMapStatus().zoom, 0);
        assertEquals(1, map.getMarkers().size());
        map.performMarkerClick(map.getMarkers().get(0));
        assertEquals(4, shadowOf(main).getNextStartedActivity().getIntExtra("size", 0));
        while (main.findViewById(R.id.zoom_in).isEnabled()) {
            main.findViewById(R.id.zoom_in).performClick();
        }
        assertEquals("已经放至最大！", ShadowToast.getTextOfLatestToast());
        assertEquals(19, map.getMapStatus().zoom, 0);
        // At the upper limit of 19 the three near jobs stand apart: 3 + 1 = 4 markers.
        assertEquals(4, map.getMarkers().size());
        main.findViewById(R.id.zoom_out).performClick();
        // One step out, to 18, two of the near jobs merge again: 3 markers.
        assertEquals(3, map.getMarkers().size());
        // Two fingers spread the map a little, still within level 18: the near jobs stand apart again.
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18.9f).build()));
        // Clustering thus follows the exact zoom value, not the whole level used by the zoom
        // buttons.
        assertEquals(4, map.getMarkers().size());

        // The user drags the map 100 km east, where there are no jobs, and refreshes.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(LAT, LNG + 1)));
        // red_marker fetches jobs around the current map centre; dragging alone fetches nothing.
        main.findViewById(R.id.red_marker).performClick();
        Ui.waitFor(() -> "附近没有职位!".equals(ShadowToast.getTextOfLatestToast()));
        // An empty answer removes the markers drawn before.
        assertTrue(map.getMarkers().isEmpty());
        // position_button centres the map on the device again; the zoom stays at 18.9, so the
        // refetch draws four markers.
        main.findViewById(R.id.position_button).performClick();
        main.findViewById(R.id.red_marker).performClick();
        Ui.waitFor(() -> map.getMarkers().size() == 4);
    }

    @Test
    public void theJobFilterNarrowsTheMapToTheTypesPicked() throws Exception {
        PersonMainActivity main = mapTab();
        main.findViewById(R.id.job_filter).performClick();
        // The filter opens AllJobActivity with sign set to finish.
        assertEquals("finish", shadowOf(main).peekNextStartedActivity().getStringExtra("sign"));
        AllJobActivity all = Ui.next(main);
        all.findViewById(R.id.confirm).performClick();
        // Confirming with no type picked is refused with a toast.
        assertEquals("请选择岗位!", ShadowToast.getTextOfLatestToast());
        ListView second = (ListView) all.findViewById(R.id.second_catalogue);
        Maps.tapRow(second, "电话销售");
        // Tapping the same type a second time only toasts; it is not added twice.
        Maps.tapRow(second, "电话销售");
        assertEquals("该岗位已选择", ShadowToast.getTextOfLatestToast());
        all.findViewById(R.id.confirm).performClick();
        // Delivers the filter result to main, which stores the pick in Constant.types and reloads.
        Ui.returnResult(main, all.getIntent(), all);
        assertEquals("电话销售", Constant.types);
        // Only one nearby job has that type, so one marker remains.
        Ui.waitFor(() -> Maps.map(main).getMarkers().size() == 1);
        PersonJobListActivity list = tap(main, 1);
        assertTrue(rows(list).get(0).startsWith("电话销售"));
    }

    @Test
    public void aPickedCityMovesTheMapThereAndMyLocationBringsItBack() throws Exception {
        PersonMainActivity main = mapTab();
        BaiduMap map = Maps.map(main);
        main.findViewById(R.id.choose_city).performClick();
        ChooseCityActivity cities = Ui.next(main);
        assertEquals("重庆市", ((TextView) cities.findViewById(R.id.my_city)).getText().toString());
        Maps.tapRow((ListView) cities.findViewById(R.id.city_list), "成都市");
        // Picking a city finishes the chooser by itself; its result is then handed back.
        Ui.waitFor(cities::isFinishing);
        Ui.returnResult(main, cities.getIntent(), cities);
        assertEquals("成都市", ((TextView) main.findViewById(R.id.address)).getText().toString());
        // The map moves to the picked city's centre.
        assertEquals(30.660, map.getMapStatus().target.latitude, 1e-9);
        // Markers for the new city come only after red_marker is tapped.
        main.findViewById(R.id.red_marker).performClick();
        Ui.waitFor(() -> map.getMarkers().size() == 1);
        assertTrue(rows(tap(main, 1)).get(0).startsWith("厨师"));

        main.findViewById(R.id.choose_city).performClick();
        cities = Ui.next(main);
        // my_location answers with the device's own city and position.
        cities.findViewById(R.id.my_location).performClick();
        Ui.returnResult(main, cities.getIntent(), cities);
        assertEquals("重庆市", ((TextView) main.findViewById(R.id.address)).getText().toString());
        assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void aClusterOfManyJobsListsThemTwentyAtATimeEachOnce() throws Exception {
        PersonMainActivity main = mapTab();
        // Moves to the 45-job cluster; nothing is fetched until red_marker.
        Maps.map(main).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(29.3, 106.9)));
        main.findViewById(R.id.red_marker).performClick();
        Ui.waitFor(() -> Maps.map(main).getMarkers().size() == 1);
        PersonJobListActivity list = tap(main, 45);
        assertEquals("45条职位信息", title(list));
        PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.person_job_list_view);
        ListView rows = view.getRefreshableView();
        // The first page holds 20 rows.
        assertEquals(20, rows(list).size());
        Maps.pullUp(view);
        // Each pull-up appends the next page: 20 + 20 = 40, then 40 + 5 = 45.
        Ui.waitFor(() -> rows(list).size() == 40);
        Maps.pullUp(view);
        Ui.waitFor(() -> rows(list).size() == 45);
        Set<String> ids = new HashSet<>();
        // 45 distinct ids over positions 1 to 45 show no page repeated or skipped a job.
        for (int i = 1; i <= 45; i++) {
            ids.add(((MapJob) rows.getAdapter().getItem(i)).getId());
        }
        assertEquals(45, ids.size());
        Maps.pullUp(view);
        // A pull past the last page adds nothing; settle gives any load time to finish before the
        // count is checked.
        Ui.settle(500);
        assertEquals(45, rows(list).size());
    }

    @Test
    public void aRetryAfterAFailedPageListsTheClusterAfresh() throws Exception {
        PersonMainActivity main = mapTab();
        Maps.map(main).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(29.3, 106.9)));
        main.findViewById(R.id.red_marker).performClick();
        Ui.waitFor(() -> Maps.map(main).getMarkers().size() == 1);
        PersonJobListActivity list = tap(main, 45);
        // With the network off the next page load fails and the try-again view shows.
        FavouriteFamousFairTest.network(false);
        Maps.pullUp((PullToRefreshListView) list.findViewById(R.id.person_job_list_view));
        Ui.waitFor(() -> list.findViewById(R.id.try_again).isShown());
        FavouriteFamousFairTest.network(true);
        // A retry lists the cluster from its first page, so 20 rows rather than 40.
        list.findViewById(R.id.try_again).performClick();
        FavouriteFamousFairTest.answered();
        assertEquals(20, rows(list).size());
    }
}
