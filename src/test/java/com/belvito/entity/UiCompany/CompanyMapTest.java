/*
 * Checks the recruiter's map of nearby job seekers under Robolectric against the test server
 * (StandInServer). Resume rows with coordinates are seeded once for the class. The device's
 * location is set before each test and restored after it. Each test signs a recruiter in, opens
 * the map tab and waits for markers. It reaches a cluster's list screen through tap, which clicks
 * markers until one starts the list with the wanted size extra.
 */
package com.belvito.entity.UiCompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.belvito.entity.Accounts;
import com.belvito.entity.Maps;
import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** On the recruiter's side: the map of job seekers around the recruiter, and a cluster's list. */
@RunWith(RobolectricTestRunner.class)
public class CompanyMapTest {
    // The recruiter is in Wuhan; two seekers (and a hidden one) stand a few metres apart 400 m away, one 4 km away.
    private static final double LAT = 30.593, LNG = 114.305;

    @BeforeClass
    public static void seekers() throws Exception {
        // The server must be running before Maps.row can insert, and the rows inserted here stay
        // for every test of the class.
        StandInServer.start();
        Maps.row("resume", 30.5960, 114.3080, "name", "王芳", "type", "服务员", "sex", "0", "education", "高中");
        Maps.row("resume", 30.5961, 114.3081, "name", "李雷", "type", "厨师", "sex", "1", "education", "大专");
        // With status 1 this row is expected never to be shown: the near cluster counts 2, and the
        // spread map shows 3 markers rather than 4.
        Maps.row("resume", 30.5960, 114.3081, "name", "隐身者", "type", "服务员", "status", 1);
        Maps.row("resume", 30.6200, 114.3300, "name", "赵强", "type", "司机", "sex", "1");
    }

    @Before
    public void device() {
        Maps.deviceAt(LAT, LNG, "武汉市", "江汉区", "解放大道1号");
        // Constant.types is static, so it is cleared here so that each test starts with it null,
        // whatever an earlier test left.
        Constant.types = null;
    }

    @After
    public void home() {
        Maps.deviceHome();
    }

    /**
     * Clicks each marker in turn and peeks at the intent it started. The first whose size extra
     * equals size is opened and returned once its rows have loaded; if none matches,
     * AssertionError. Each click is expected to start an activity.
     */
    private static CompanyTalentsListActivity tap(CompanyMainActivity main, int size) {
        for (Marker marker : Maps.map(main).getMarkers()) {
            Maps.map(main).performMarkerClick(marker);
            // peek leaves the intent queued, so Ui.next below starts that very activity.
            if (shadowOf(main).peekNextStartedActivity().getIntExtra("size", 0) == size) {
                CompanyTalentsListActivity list = Ui.next(main);
                Ui.waitFor(() -> rows(list).size() > 0);
                return list;
            }
            // Not the wanted cluster: consuming its intent makes the next peek see the following
            // marker's intent, not this one again.
            shadowOf(main).getNextStartedActivity();
        }
        throw new AssertionError("no marker of " + size);
    }

    private static List<String> rows(CompanyTalentsListActivity list) {
        return Maps.rows((PullToRefreshListView) list.findViewById(R.id.talents_list_view));
    }

    @Test
    public void nearSeekersMergeIntoOneMarkerWhoseListOpensAResume() throws Exception {
        CompanyMainActivity main = Accounts.recruiter("wuhanmap08");
        Ui.click(main, R.id.map);
        BaiduMap map = Maps.map(main);
        Ui.waitFor(() -> !map.getMarkers().isEmpty());
        assertEquals("武汉市", ((TextView) main.findViewById(R.id.address)).getText().toString());
        assertTrue(MobclickAgent.RECORDS.contains("event:companyStatisticsMapRefresh"));
        // The three near rows collapse into one marker and the row 4 km away stands alone, giving
        // two.
        assertEquals(2, map.getMarkers().size());

        CompanyTalentsListActivity list = tap(main, 2);
        assertEquals("2位求职者", ((TextView) list.findViewById(R.id.title)).getText().toString());
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.toString().contains("王芳") && rows.toString().contains("李雷"));
        // Position 1 opens the resume of rows.get(0), as the check below shows, so list positions
        // run one ahead of rows.
        Maps.tapRow((PullToRefreshListView) list.findViewById(R.id.talents_list_view), 1);
        Intent resume = shadowOf(list).getNextStartedActivity();
        assertEquals(CompanyResumeActivity.class.getName(), resume.getComponent().getClassName());
        assertTrue(rows.get(0).contains(((Resume) resume.getSerializableExtra("resume")).getName()));

        CompanyTalentsListActivity alone = tap(main, 1);
        assertEquals("1位求职者", ((TextView) alone.findViewById(R.id.title)).getText().toString());
        assertTrue(rows(alone).get(0).contains("赵强"));

        // Dragged 100 km north, where nobody is, the map says so in the app's own words.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(LAT + 1, LNG)));
        Ui.click(main, R.id.red_marker);
        Ui.waitFor(() -> "附近没有职位!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void aPinchWithinAZoomLevelRegroupsTheSeekersAndTheClosedMapStopsLocating() throws Exception {
        Accounts.recruiter("wuhanmap12");
        ActivityController<CompanyMainActivity> shell =
                Robolectric.buildActivity(CompanyMainActivity.class).setup();
        CompanyMainActivity main = shell.get();
        Ui.click(main, R.id.map);
        BaiduMap map = Maps.map(main);
        Ui.waitFor(() -> !map.getMarkers().isEmpty());
        Ui.click(main, R.id.zoom_in);
        assertEquals(18, map.getMapStatus().zoom, 0);
        assertEquals(2, map.getMarkers().size());
        // Two fingers spread the map a little, still within level 18: the two near seekers now stand apart.
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18.9f).build()));
        // Three, not four: the status-1 row stays hidden even when every seeker stands apart.
        assertEquals(3, map.getMarkers().size());

        // locationClient is private and is read by reflection so the client's state can be watched
        // across the lifecycle.
        Field device = CompanyMapFragment.class.getDeclaredField("locationClient");
        device.setAccessible(true);
        LocationClient client = (LocationClient)
                device.get(Seekers.fragment(main, CompanyMapFragment.class));
        assertTrue(client.isStarted());
        // Pausing, stopping and destroying the main activity is expected to stop the client the
        // fragment started.
        shell.pause().stop().destroy();
        assertFalse(client.isStarted());
    }

    @Test
    public void aClusterOfTwentyFivePagesToEachSeekerOnce() throws Exception {
        for (int i = 0; i < 25; i++) {
            // One degree of latitude south, about 111 km, so these rows join no cluster seen by
            // the other tests, in whatever order they run.
            Maps.row("resume", LAT - 1, LNG, "name", "南" + i, "type", "服务员", "sex", "1");
        }
        Maps.deviceAt(LAT - 1, LNG, "咸宁市", "咸安区", "温泉路1号");
        CompanyMainActivity main = Accounts.recruiter("xianningmap");
        Ui.click(main, R.id.map);
        Ui.waitFor(() -> !Maps.map(main).getMarkers().isEmpty());
        CompanyTalentsListActivity list = tap(main, 25);
        // The first load shows 20 of the 25; pulling up fetches the other 5.
        assertEquals(20, rows(list).size());
        Maps.pullUp((PullToRefreshListView) list.findViewById(R.id.talents_list_view));
        Ui.waitFor(() -> rows(list).size() == 25);
        // 25 distinct rows show that the second page repeats no one from the first.
        assertEquals(25, new HashSet<>(rows(list)).size());
    }
}
