/*
 * Robolectric tests of the seeker's home screen, job search, filtered job list and an older filter
 * screen, all run in the world that JobWorld sets up once for the class. Besides the tests, the
 * class holds static helpers that JobDetailTest imports. guest() enters as a seeker without
 * logging in. view and text look up views by id. popup and popupList read the latest popup window
 * of the whole application.
 */
package com.belvito.entity.UiPerson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvito.entity.Accounts;
import com.belvito.entity.JobWorld;
import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.UiCommon.AllJobActivity;
import com.belvito.entity.UiCommon.ChooseJobOneActivity;
import com.belvito.entity.UiCommon.JobFilterActivity;
import com.belvito.entity.UiCommon.JobFilterActvity;
import com.belvito.entity.UiCommon.PositionActivity;
import com.belvito.entity.db.BelviToDbService;
import com.belvito.entity.pojo.Activities;
import com.belvito.entity.pojo.MapJob;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobSearchTest {

    @BeforeClass
    public static void world() throws Exception {
        JobWorld.enter();
    }

    @AfterClass
    public static void away() {
        JobWorld.leave();
    }

    static PersonMainActivity guest() throws Exception {
        // Starts at the role choice and picks job seeker without logging in, so screens opened
        // from here behave as they do for a guest.
        Activity role = Accounts.start();
        Ui.click(role, R.id.job_seeker);
        PersonMainActivity main = Ui.next(role);
        Ui.settle(300);
        return main;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity activity, int id) {
        // Because of erasure the cast is checked at the caller's assignment, so a wrong view type
        // fails there as a ClassCastException, not inside this method.
        return (T) activity.findViewById(id);
    }

    static String text(Activity activity, int id) {
        // The id must name a TextView in the activity, or the cast or getText fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View popup() {
        // Reads the newest popup window of the whole application, not of one activity, so the
        // popup a test wants must be the last one shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static AdapterView<?> popupList(int id) {
        // The generic findViewById lets the result be returned as an AdapterView without a cast.
        return popup().findViewById(id);
    }

    /** The running fairs' posters and the city's newest jobs; for a returning seeker also the jobs of his kind. */
    @Test
    public void homeListsFairsAndJobs() throws Exception {
        PersonMainActivity guest = guest();
        // Only a guest sees no fit-me list; the returning seeker below has one.
        assertEquals(View.GONE, guest.findViewById(R.id.fit_me_view).getVisibility());
        AdapterView<?> casual = view(guest, R.id.casual_job_list_view);
        // The home list holds five jobs, the newest first.
        assertEquals(5, casual.getCount());
        MapJob newest = (MapJob) casual.getItemAtPosition(0);
        assertEquals(JobWorld.FOOD, newest.getCompanyName());
        assertEquals("3000~4500", newest.getSalaryMIN() + "~" + newest.getSalaryMAX());
        // The counter reads 1/2: the first of two fair posters.
        assertEquals("1/2", text(guest, R.id.banner_length));
        ViewPager banner = view(guest, R.id.banner_viewpager);
        // Banner pages and poster bitmaps load after the screen opens, so both are awaited before
        // the poster is clicked.
        Ui.waitFor(() -> banner.getChildCount() > 0);
        ImageView poster = banner.getChildAt(0).findViewById(R.id.slide_photo);
        Ui.waitFor(() -> poster.getDrawable() instanceof BitmapDrawable);
        poster.performClick();
        // A guest's poster click only shows a login toast.
        assertEquals("登录查看详情", ShadowToast.getTextOfLatestToast());

        PersonMainActivity main = JobWorld.returning("13709050801");
        Ui.settle(300);
        AdapterView<?> fit = view(main, R.id.fit_job_list_view);
        // A returning seeker also gets two jobs that fit him; row 1 opens a 服务员 job.
        assertEquals(2, fit.getCount());
        fit.performItemClick(null, 1, 1);
        Intent job = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonCommsgAndJobmsgActivity.class.getName(), job.getComponent().getClassName());
        assertEquals("服务员", ((MapJob) job.getSerializableExtra("mapJob")).getType());
        ViewPager banner2 = view(main, R.id.banner_viewpager);
        Ui.waitFor(() -> banner2.getChildCount() > 0);
        banner2.getChildAt(0).findViewById(R.id.slide_photo).performClick();
        // For a logged-in seeker the poster click starts the fair screen, with the Activities
        // object under the "ativity" key.
        Activities fair = (Activities) shadowOf(main).getNextStartedActivity().getSerializableExtra("ativity");
        assertEquals("春季招聘会", fair.getName());
    }

    /** Up to 5 categories without repeats, or a hot name, a suggestion or a past search; each opens the list. */
    @Test
    public void searchByCategoryOrName() throws Exception {
        PersonMainActivity guest = guest();
        Ui.click(guest, R.id.search_view);
        AllJobActivity all = Ui.next(guest);
        Ui.click(all, R.id.confirm);
        // Confirm with no category chosen is refused.
        assertEquals("请选择岗位!", ShadowToast.getTextOfLatestToast());
        ((AdapterView<?>) all.findViewById(R.id.first_catalogue)).performItemClick(null, 1, 1);
        AdapterView<?> second = view(all, R.id.second_catalogue);
        second.performItemClick(null, 0, 0);
        second.performItemClick(null, 1, 1);
        second.performItemClick(null, 0, 0);
        // Choosing second-level row 0 a second time is refused with a toast rather than being
        // removed.
        assertEquals("该岗位已选择", ShadowToast.getTextOfLatestToast());
        Ui.click(all, R.id.confirm);
        PersonJobAfterFilterActivity list = Ui.next(all);
        Ui.settle(300);
        // The two distinct categories chosen give a list of 3 jobs.
        assertEquals("共3个岗位", text(list, R.id.title));

        Ui.click(guest, R.id.search_view);
        AllJobActivity all2 = Ui.next(guest);
        Ui.click(all2, R.id.job_filter);
        JobFilterActivity filter = Ui.next(all2);
        Ui.settle(300);
        // The filter shows six hot searches.
        assertEquals(6, ((AdapterView<?>) filter.findViewById(R.id.hot_search)).getCount());
        ((EditText) filter.findViewById(R.id.job)).setText("司");
        popupList(R.id.job_list).performItemClick(null, 0, 0);
        // Typing 司 raises the suggestion popup; picking row 0 ends the filter with a result, which
        // Ui.returnResult hands back to the search screen that started it for a result.
        Ui.returnResult(all2, shadowOf(all2).getNextStartedActivityForResult().intent, filter);
        PersonJobAfterFilterActivity drivers = Ui.next(all2);
        Ui.settle(300);
        assertEquals("共1个岗位", text(drivers, R.id.title));

        Ui.click(guest, R.id.search_view);
        AllJobActivity all3 = Ui.next(guest);
        Ui.click(all3, R.id.job_filter);
        JobFilterActivity again = Ui.next(all3);
        AdapterView<?> history = view(again, R.id.history_list_view);
        // The history list already has three past searches when the filter opens.
        assertEquals(3, history.getCount());
        history.performItemClick(null, 0, 0);
        // A history pick marks its result with the "sign" extra set to history.
        assertEquals("history", shadowOf(again).getResultIntent().getStringExtra("sign"));
        Ui.click(again, R.id.clear_all_history);
        // Clearing empties the local job history that selectJobList(1) reads.
        assertTrue(new BelviToDbService(again).selectJobList(1).isEmpty());
    }

    /** The jobs within 20 km, with load more, area and sort choices and the "more" welfare filter. */
    @Test
    public void filteredListPagesSortsAndFilters() throws Exception {
        PersonMainActivity guest = guest();
        Ui.click(guest, R.id.casual_look_more);
        PersonJobAfterFilterActivity list = Ui.next(guest);
        Ui.settle(300);
        AdapterView<?> jobs = view(list, R.id.job_list_view);
        assertEquals("共22个岗位", text(list, R.id.title));
        // 22 jobs in total but the first page shows 20; load more adds the other 2 and then hides
        // its button.
        assertEquals(20, jobs.getCount());
        assertEquals(JobWorld.FOOD, ((MapJob) jobs.getItemAtPosition(0)).getCompanyName());
        Ui.click(list, R.id.load_more);
        Ui.settle(300);
        assertEquals(22, jobs.getCount());
        assertEquals(View.GONE, list.findViewById(R.id.load_more).getVisibility());

        Ui.click(list, R.id.condition_view);
        popupList(R.id.condition_branches).performItemClick(null, 1, 1);
        Ui.settle(300);
        // Condition row 1 reorders the list so that a 司机 job comes first.
        assertEquals("司机", ((MapJob) jobs.getItemAtPosition(0)).getType());

        Ui.click(list, R.id.scope_view);
        AdapterView<?> areas = popupList(R.id.condition_branches);
        assertEquals("罗湖区", areas.getItemAtPosition(2));
        areas.performItemClick(null, 2, 2);
        Ui.settle(300);
        // Area row 2, 罗湖区, narrows the list to 19 jobs.
        assertEquals("共19个岗位", text(list, R.id.title));
        Ui.click(list, R.id.scope_view);
        popupList(R.id.condition_branches).performItemClick(null, 3, 3);
        // Area row 3 has no jobs, shown through the no_data text.
        Ui.waitFor(() -> "没有符合要求的数据".equals(text(list, R.id.no_data)));
        Ui.click(list, R.id.scope_view);
        // Row 0 resets the area so that the welfare filter applies to all areas.
        popupList(R.id.condition_branches).performItemClick(null, 0, 0);

        Ui.click(list, R.id.more_view);
        View more = popup();
        ((CheckBox) more.findViewById(R.id.is_provide_food)).setChecked(true);
        more.findViewById(R.id.confirm).performClick();
        Ui.settle(300);
        // Checking only the provide-food box leaves 3 jobs, of which the first is a 厨师.
        assertEquals("共3个岗位", text(list, R.id.title));
        jobs.performItemClick(null, 0, 0);
        MapJob opened = (MapJob) shadowOf(list).getNextStartedActivity().getSerializableExtra("mapJob");
        assertEquals("厨师", opened.getType());
    }

    /** A retry after a failed "load more" starts the list afresh. */
    @Test
    public void aRetryAfterAFailedPageStartsTheListAfresh() throws Exception {
        PersonMainActivity guest = guest();
        Ui.click(guest, R.id.casual_look_more);
        PersonJobAfterFilterActivity list = Ui.next(guest);
        AdapterView<?> jobs = view(list, R.id.job_list_view);
        Ui.waitFor(() -> jobs.getCount() == 20);
        // With the network off, the next page request fails and the retry view is shown.
        FavouriteFamousFairTest.network(false);
        Ui.click(list, R.id.load_more);
        Ui.waitFor(() -> list.findViewById(R.id.try_again).isShown());
        FavouriteFamousFairTest.network(true);
        Ui.click(list, R.id.try_again);
        // answered() is used to wait for the retry's reply; the list then holds the first 20 jobs
        // again rather than 40, and load more is shown again.
        FavouriteFamousFairTest.answered();
        assertEquals(20, jobs.getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.load_more).getVisibility());
    }

    /** The old filter (nothing starts it) returns the job and the place picked, and keeps the job in the history. */
    @Test
    public void oldFilterReturnsJobAndPlace() throws Exception {
        Activity welcome = guest();
        JobFilterActvity filter = Robolectric.buildActivity(JobFilterActvity.class,
                new Intent(welcome, JobFilterActvity.class)).setup().get();
        Ui.settle(300);
        // The screen fills in the current address after it starts.
        assertEquals("深圳市福田区福中三路1号", text(filter, R.id.address));

        ((EditText) filter.findViewById(R.id.job)).setText("销售");
        // Typing 销售 raises a suggestion popup whose row 0 is 销售代表; picking it writes that name
        // into the job field.
        AdapterView<?> suggestions = popupList(R.id.job_list);
        assertEquals("销售代表", suggestions.getItemAtPosition(0));
        suggestions.performItemClick(null, 0, 0);
        assertEquals("销售代表", text(filter, R.id.job));

        filter.findViewById(R.id.choose_job).performClick();
        ChooseJobOneActivity chooser = Ui.next(filter);
        ((AdapterView<?>) chooser.findViewById(R.id.list)).performItemClick(null, 1, 1);
        // Row 1 of the chooser is returned to the filter and replaces the job with 电话销售.
        Ui.returnResult(filter, shadowOf(filter).getNextStartedActivityForResult().intent, chooser);
        assertEquals("电话销售", text(filter, R.id.job));

        filter.findViewById(R.id.address_filter).performClick();
        PositionActivity position = Ui.next(filter);
        Ui.settle(200);
        position.findViewById(R.id.confirm).performClick();
        // The position screen is confirmed without changes, so its place is the one the latitude
        // below is checked against.
        Ui.returnResult(filter, shadowOf(filter).getNextStartedActivityForResult().intent, position);

        filter.findViewById(R.id.confirm).performClick();
        // Confirm ends the filter with result code 12, the picked job and the place's latitude,
        // which must be within 0.01 of 22.549.
        assertEquals(12, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("电话销售", result.getStringExtra("job"));
        assertEquals(22.549, result.getDoubleExtra("latitude", 0), 0.01);
        // The picked job is stored first in the local job history.
        assertEquals("电话销售", new BelviToDbService(filter).selectJobList(1).get(0).getJobName());
    }
}
