/*
 * Checks a job seeker's favourites, famous companies and recruitment fairs under Robolectric, with
 * JobWorld.enter before the class and JobWorld.leave after it. network points http.proxyPort at
 * StandInServer.PORT or at port 1, and answered waits on the latest dialog; CircleTest reuses
 * both. guestIsSentToLogin checks that a home tile demands a login. List counts include the
 * pull-to-refresh header and footer, so 2 + 2 means two items and position 1 is the first item.
 * aFailedPageIsAskedForAgain adds rows to server tables and removes the added companies in a
 * finally.
 */
package com.belvito.entity.UiPerson;

import static com.belvito.entity.UiPerson.JobSearchTest.text;
import static com.belvito.entity.UiPerson.JobSearchTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvito.entity.Accounts;
import com.belvito.entity.JobWorld;
import com.belvito.entity.Maps;
import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Company;
import com.belvito.entity.pojo.MapJob;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FavouriteFamousFairTest {

    @BeforeClass
    public static void world() throws Exception {
        JobWorld.enter();
    }

    @AfterClass
    public static void away() {
        JobWorld.leave();
    }

    static ListView list(Activity screen, int id) {
        // Returns the inner ListView, whose positions include the pull-to-refresh header, so item
        // 1 is the first data row.
        return ((PullToRefreshListView) view(screen, id)).getRefreshableView();
    }

    /** The device's network on, or off as with no connection: every request then goes to a closed port. */
    static void network(boolean on) {
        // A JVM-wide system property, so it affects every later request, including in other tests,
        // until it is set back; callers restore it in finally blocks.
        System.setProperty("http.proxyPort", on ? String.valueOf(StandInServer.PORT) : "1");
    }

    /** Waits until the screen's loading dialog is gone, i.e. the answer to the last request is in. */
    static void answered() {
        // Checks only the most recent dialog, so a dialog must have been shown for the request
        // being waited on, or getLatestDialog returns null.
        Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens a home tile that needs a login: a guest gets "请登录" and the login screen. */
    static void guestIsSentToLogin(int tile) throws Exception {
        PersonMainActivity guest = JobSearchTest.guest();
        Ui.click(guest, tile);
        // A guest gets both the toast and a started PersonLoginActivity.
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(PersonLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    /** The favourites: none at first, then the collected jobs, the latest first; a row opens the job. */
    @Test
    public void favourites() throws Exception {
        guestIsSentToLogin(R.id.favorite_view);
        PersonMainActivity main = Accounts.person("13709050851");
        Ui.click(main, R.id.myself);
        Ui.click(main, R.id.favorite_view);
        PersonFavoriteActivity none = Ui.next(main);
        Ui.settle(300);
        // With nothing collected, the favourites screen shows its no-data text.
        assertEquals("您还没有收藏岗位", text(none, R.id.no_data));

        // Collects the jobs at home indexes 0 and 2 through JobDetailTest.open and the detail
        // screen's colletion button.
        for (int index : new int[] {0, 2}) {
            Ui.click(JobDetailTest.open(main, index), R.id.colletion);
            Ui.settle(300);
        }
        Ui.click(main, R.id.favorite_view);
        PersonFavoriteActivity favourites = Ui.next(main);
        Ui.settle(300);
        ListView jobs = list(favourites, R.id.person_favorite_list_view);
        assertEquals(2 + 2, jobs.getCount());
        // Latest first: position 1 is the job collected second, a 厨师 job; position 2 is the first
        // one, paying 3000 to 4500.
        assertEquals("厨师", ((MapJob) jobs.getItemAtPosition(1)).getType());
        assertEquals("3000~4500", ((MapJob) jobs.getItemAtPosition(2)).getSalaryMIN() + "~"
                + ((MapJob) jobs.getItemAtPosition(2)).getSalaryMAX());
        jobs.performItemClick(null, 2, 2);
        // Clicking position 2 starts the job detail with that MapJob in its "mapJob" extra.
        MapJob opened = (MapJob) shadowOf(favourites).getNextStartedActivity().getSerializableExtra("mapJob");
        assertEquals("服务员", opened.getType());
    }

    /** The famous companies of the stand-in's reference data with their posters, a page with its jobs, a job. */
    @Test
    public void famousCompanies() throws Exception {
        guestIsSentToLogin(R.id.recruiting_fair_view);
        PersonMainActivity main = Accounts.person("13709050861");
        // The recruiting_fair_view tile opens PersonFamousCompanyActivity.
        Ui.click(main, R.id.recruiting_fair_view);
        PersonFamousCompanyActivity famous = Ui.next(main);
        Ui.settle(300);
        ListView companies = list(famous, R.id.famous_company_list_view);
        assertEquals(2 + 2, companies.getCount());
        assertEquals("珠江大酒店", ((Company) companies.getItemAtPosition(1)).getName());
        View row = companies.getAdapter().getView(2, null, companies);
        assertEquals("羊城快运", ((TextView) row.findViewById(R.id.com_name)).getText().toString());
        ImageView poster = row.findViewById(R.id.picture_poster);
        // The poster is loaded after the row is built, so the test waits until it is a
        // BitmapDrawable.
        Ui.waitFor(() -> poster.getDrawable() instanceof BitmapDrawable);

        companies.performItemClick(null, 1, 1);
        PersonFamousCompanyJobListActivity page = Ui.next(famous);
        // The job count in brackets appears once the company's jobs have loaded: 公司职位 (2).
        Ui.waitFor(() -> text(page, R.id.other_job_text).contains("("));
        assertEquals("珠江大酒店", text(page, R.id.company_name));
        assertEquals("公司职位 (2)", text(page, R.id.other_job_text));
        ((AdapterView<?>) view(page, R.id.job_list_view)).performItemClick(null, 1, 1);
        PersonJobDetailActivity detail = Ui.next(page);
        assertEquals("厨师", text(detail, R.id.job));
        // The detail screen gets the company name in its "name" extra.
        assertEquals("珠江大酒店", detail.getIntent().getStringExtra("name"));
    }

    /** Fairs running or ended with head counts; a sign-up that counts once, entering an online fair. */
    @Test
    public void fairsSignUpAndEnter() throws Exception {
        guestIsSentToLogin(R.id.famous_company_view);
        PersonMainActivity main = Accounts.person("13709050871");
        // The famous_company_view tile opens the fairs screen.
        Ui.click(main, R.id.famous_company_view);
        PersonRecruitmentFairActivity fairs = Ui.next(main);
        Ui.settle(300);
        ListView rows = list(fairs, R.id.find_list_view);
        View ended = rows.getAdapter().getView(1, null, rows);
        assertTrue(((TextView) ended.findViewById(R.id.find_title)).getText().toString().startsWith("优职招聘第2期"));
        assertEquals("已结束", ((TextView) ended.findViewById(R.id.status)).getText().toString());
        View spring = rows.getAdapter().getView(3, null, rows);
        assertEquals("进行中", ((TextView) spring.findViewById(R.id.status)).getText().toString());
        assertEquals("招聘人数：100人", ((TextView) spring.findViewById(R.id.recruiting_numbers)).getText().toString());
        // Keeps only the digits of the sign-up text, so before is the current head count.
        String before = ((TextView) spring.findViewById(R.id.sign_up_number)).getText().toString().replaceAll("\\D", "");

        rows.performItemClick(null, 3, 3);
        PersonFindDetailActivity detail = Ui.next(fairs);
        Ui.settle(300);
        assertEquals("(" + before + "人已报名)", text(detail, R.id.sign_up_number));
        Ui.click(detail, R.id.sign_up);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Ui.settle(300);
        assertEquals("报名成功!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        // After confirming, the success dialog shows and the count on the same detail screen goes
        // up by one.
        assertEquals("(" + (Integer.parseInt(before) + 1) + "人已报名)", text(detail, R.id.sign_up_number));
        rows.performItemClick(null, 3, 3);
        PersonFindDetailActivity again = Ui.next(fairs);
        Ui.settle(300);
        assertEquals("已报名", text(again, R.id.sign_up_text));
        // Reopening the fair shows it as signed up with the sign-up button disabled, so a second
        // sign-up cannot count.
        assertFalse(again.findViewById(R.id.sign_up).isEnabled());

        rows.performItemClick(null, 2, 2);
        PersonFindDetailActivity online = Ui.next(fairs);
        Ui.settle(300);
        // Entering the fair at position 2 starts PersonFamousCompanyActivity.
        Ui.click(online, R.id.come_in);
        Ui.settle(300);
        assertEquals(PersonFamousCompanyActivity.class.getName(),
                shadowOf(online).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(null, 1, 1);
        PersonFindDetailActivity over = Ui.next(fairs);
        Ui.settle(300);
        assertEquals("已结束", text(over, R.id.sign_up_text));
        // For the ended fair at position 1, come_in is disabled.
        assertFalse(over.findViewById(R.id.come_in).isEnabled());
    }

    /** Favourites and famous companies when a page fails: a retry starts the list afresh, "load more" asks for that page again. */
    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        PersonMainActivity main = Accounts.person("13709050881");
        // For a while the operator has 21 famous companies, and 羊城快运 has 21 jobs
        Map<String, Object> express = StandInServer.get().state().table("company").find("name", "羊城快运");
        for (int i = 0; i < 20; i++) {
            StandInServer.get().state().table("job").insert("companyId", express.get("id"), "type", "快递员", "recruiting", 1);
        }
        for (int i = 0; i < 19; i++) {
            StandInServer.get().state().table("company").insert("name", "名企" + i, "famous", 1);
        }
        try {
            Ui.click(main, R.id.recruiting_fair_view);
            PersonFamousCompanyActivity famous = Ui.next(main);
            ListView rows = list(famous, R.id.famous_company_list_view);
            // A first page of twenty companies plus the header and footer rows.
            Ui.waitFor(() -> rows.getCount() == 20 + 2);
            network(false);
            Maps.pullUp(view(famous, R.id.famous_company_list_view));
            Ui.waitFor(() -> famous.findViewById(R.id.try_again).isShown());
            network(true);
            // After the failed pull-up, the retry reloads page one, so the count stays 22 rather
            // than growing to 23.
            Ui.click(famous, R.id.try_again);
            answered();
            assertEquals(20 + 2, rows.getCount());

            // Position 2 is 羊城快运, the second famous company.
            rows.performItemClick(null, 2, 2);
            PersonFamousCompanyJobListActivity page = Ui.next(famous);
            AdapterView<?> jobs = view(page, R.id.job_list_view);
            Ui.waitFor(() -> jobs.getCount() == 20);
            network(false);
            // Load more fails with the network off; with it back on, the same page is asked for
            // again and the list reaches 21.
            Ui.click(page, R.id.load_more);
            answered();
            network(true);
            Ui.click(page, R.id.load_more);
            answered();
            assertEquals(21, jobs.getCount());
        } finally {
            // Restores the network and removes the added companies; the twenty added jobs stay in
            // the job table.
            network(true);
            StandInServer.get().state().table("company").remove(c -> String.valueOf(c.get("name")).startsWith("名企"));
        }

        // 21 favourites, collected through the app's own request with the seeker's session
        List<Map<String, Object>> all = StandInServer.get().state().table("job").rows;
        // Collects the first 21 jobs on the server through the app's own request. The flag flips
        // on any response, failed or not.
        for (int i = 0; i < 21; i++) {
            Map<String, Object> values = new HashMap<>();
            values.put("jobId", String.valueOf(all.get(i).get("id")));
            boolean[] done = {false};
            RequestUtils.personCollectJob(values, response -> done[0] = true, null);
            Ui.waitFor(() -> done[0]);
        }
        Ui.click(main, R.id.myself);
        Ui.click(main, R.id.favorite_view);
        PersonFavoriteActivity favourites = Ui.next(main);
        ListView saved = list(favourites, R.id.person_favorite_list_view);
        // The first page of twenty favourites plus the header and footer rows.
        Ui.waitFor(() -> saved.getCount() == 20 + 2);
        network(false);
        Maps.pullUp(view(favourites, R.id.person_favorite_list_view));
        Ui.waitFor(() -> favourites.findViewById(R.id.try_again).isShown());
        network(true);
        // The retry after the failed pull-up reloads page one and shows the list again.
        Ui.click(favourites, R.id.try_again);
        answered();
        assertEquals(20 + 2, saved.getCount());
        assertTrue(saved.isShown());
    }
}
