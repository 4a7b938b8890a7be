/*
 * Robolectric tests of the seeker's job screens: the two-tab job-and-company screen, the second
 * detail screen, the appraisal popup and list, and the older company-and-job screen. Every test
 * runs in the world that JobWorld.enter sets up once for the class, so all tests share one server
 * state. The static helpers here and those imported from JobSearchTest drive the UI through Ui
 * clicks, waits and settles. Server-side effects are checked by reading the "appraise" and "job"
 * tables while holding the state object's lock. Toasts, dialogs, popups and started intents are
 * read through Robolectric shadows.
 */
package com.belvito.entity.UiPerson;

import static com.belvito.entity.UiPerson.JobSearchTest.popup;
import static com.belvito.entity.UiPerson.JobSearchTest.text;
import static com.belvito.entity.UiPerson.JobSearchTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvito.entity.Accounts;
import com.belvito.entity.JobWorld;
import com.belvito.entity.Maps;
import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.UiCommon.JobEvaluateActivity;
import com.belvito.entity.pojo.JobAppraise;
import com.belvito.entity.pojo.MapJob;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Tests that log in each use a different phone number; because the world is entered once per
 * class, a shared number would carry collections and appraisals from one test into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class JobDetailTest {

    @BeforeClass
    public static void world() throws Exception {
        // Runs once before all tests, not before each one, so rows a test writes to the server
        // state are still there for later tests.
        JobWorld.enter();
    }

    @AfterClass
    public static void away() {
        // Runs once after the last test of the class, whether or not tests failed.
        JobWorld.leave();
    }

    /** Taps the home list's job at the index (0: 服务员 4500, 1: 服务员 5000, 2: 厨师, all of 蓉城饭店). */
    static PersonCommsgAndJobmsgActivity open(Activity main, int index) {
        // The item click passes the index as both position and id; Ui.next then gives the job
        // screen that the click started, and the 300 ms settle gives its loading time to finish
        // before callers read its views.
        AdapterView<?> casual = view(main, R.id.casual_job_list_view);
        casual.performItemClick(null, index, index);
        PersonCommsgAndJobmsgActivity job = Ui.next(main);
        Ui.settle(300);
        return job;
    }

    /** The job tab of the two-tab screen (the company tab's job grid has views of the same ids). */
    static View jobTab(Activity screen) {
        // The pager's children are searched rather than taken by position, because only the job
        // tab holds a comment_number view; the first child that has one is returned.
        ViewPager pager = view(screen, R.id.content);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.comment_number) != null) {
                return pager.getChildAt(i);
            }
        }
        // Fails the test here rather than returning null, so a missing tab is reported at this
        // call instead of as a later NullPointerException.
        throw new AssertionError("no job tab");
    }

    static String tv(View root, int id) {
        // The cast is unchecked: the id must name a TextView under root, or a ClassCastException
        // or NullPointerException follows.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Calls the company from the job screen: the tip names the contact, its button opens the dialer. */
    static Intent call(Activity screen) {
        // The first click only raises the tip dialog; the dialer intent is started by the dialog's
        // own call_phone button, so the intent is read only after that second click.
        Ui.click(screen, R.id.call_phone);
        Ui.settle(200);
        Dialog tip = ShadowDialog.getLatestDialog();
        // The trailing space belongs to the expected text.
        assertEquals("拨打王先生的电话 ", tv(tip.getWindow().getDecorView(), R.id.content));
        tip.findViewById(R.id.call_phone).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // Callers read the appraisal popup with popup() right after this returns, so the longer
        // settle gives it time to be raised.
        Ui.settle(600);
        return dial;
    }

    static String jobId(Activity screen) {
        // Reads the MapJob the screen was started with under the "mapJob" extra; a screen started
        // without that extra gives a NullPointerException here.
        return ((MapJob) screen.getIntent().getSerializableExtra("mapJob")).getId();
    }

    static List<Map<String, Object>> appraisals(String jobId) {
        // The read holds the state object's lock, the same lock the pagination test holds while
        // inserting rows.
        synchronized (StandInServer.get().state()) {
            // String.valueOf lets a stored Integer jobId match the String from MapJob.getId; a row
            // with no jobId becomes "null" and is never matched.
            return StandInServer.get().state().table("appraise").where(a -> jobId.equals(String.valueOf(a.get("jobId"))));
        }
    }

    /**
     * The job's details, its company and the company's other jobs, which open the second detail screen;
     * that screen started without a job closes.
     */
    @Test
    public void jobAndCompanyTabs() throws Exception {
        PersonCommsgAndJobmsgActivity job = open(JobSearchTest.guest(), 0);
        View tab = jobTab(job);
        assertEquals("3000~4500元/月", tv(tab, R.id.salary));
        assertEquals("招2人", tv(tab, R.id.recruiting_numbers));
        assertEquals("要求：男/18~35岁/高中/1年", tv(tab, R.id.job_requirements));
        assertEquals("点菜传菜", tv(tab, R.id.work_content));
        assertEquals("五险一金,年底双薪", tv(tab, R.id.welfare));
        // No appraisal exists yet for this job, and for a guest the collect box starts unchecked.
        assertEquals("评论(0)", tv(tab, R.id.comment_number));
        assertFalse(((CheckBox) tab.findViewById(R.id.colletion_check)).isChecked());

        Ui.click(job, R.id.company);
        // The company tab fills in its other jobs after loading, and the "(" appears only once the
        // count is written.
        Ui.waitFor(() -> text(job, R.id.other_job_text).contains("("));
        assertEquals(JobWorld.FOOD, text(job, R.id.company_name));
        // The company has three jobs; leaving out the one on screen gives 2.
        assertEquals("该公司其他职位 (2)", text(job, R.id.other_job_text));
        AdapterView<?> others = view(job, R.id.job_list_view);
        // Row 1 of the company's other jobs is the 厨师 job.
        others.performItemClick(null, 1, 1);
        PersonJobDetailActivity detail = Ui.next(job);
        assertEquals("厨师", text(detail, R.id.job));
        assertEquals(JobWorld.FOOD, detail.getIntent().getStringExtra("name"));
        // Built with no intent extras, so the screen has no job: it shows a toast and finishes
        // itself.
        PersonJobDetailActivity noJob = Robolectric.buildActivity(PersonJobDetailActivity.class).setup().get();
        assertEquals("你是从哪来的?", ShadowToast.getTextOfLatestToast());
        assertTrue(noJob.isFinishing());
    }

    /** Collect and uncollect, kept by the server across visits; a guest is sent to the login. */
    @Test
    public void collectAndUncollect() throws Exception {
        PersonCommsgAndJobmsgActivity asGuest = open(JobSearchTest.guest(), 1);
        Ui.click(asGuest, R.id.colletion);
        assertEquals("请登录...", ShadowToast.getTextOfLatestToast());
        // For a guest, the collect click starts the login screen instead of sending a collect
        // request.
        assertEquals(PersonLoginActivity.class.getName(), shadowOf(asGuest).getNextStartedActivity().getComponent().getClassName());

        PersonMainActivity main = Accounts.person("13709050811");
        Ui.settle(300);
        // The same logged-in main screen is used to open job 1 twice, so the second open must read
        // the collect state back from the server.
        PersonCommsgAndJobmsgActivity job = open(main, 1);
        Ui.click(job, R.id.colletion);
        Ui.settle(300);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        PersonCommsgAndJobmsgActivity again = open(main, 1);
        CheckBox box = jobTab(again).findViewById(R.id.colletion_check);
        // A checked box on a fresh screen shows that the earlier collect was stored.
        assertTrue(box.isChecked());
        Ui.click(again, R.id.colletion);
        Ui.settle(300);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        // The box read before the uncollect click is unchecked afterwards, so the screen updates
        // that same view rather than replacing it.
        assertFalse(box.isChecked());
    }

    /** A call opens the dialer, then the appraisal; its required choices, the comment rule and a repeat. */
    @Test
    public void callThenAppraise() throws Exception {
        PersonCommsgAndJobmsgActivity asGuest = open(JobSearchTest.guest(), 2);
        Ui.click(asGuest, R.id.call_phone);
        // A guest's call stops at a toast, before any tip dialog is shown.
        assertEquals("请登录后进行此操作!", ShadowToast.getTextOfLatestToast());

        PersonCommsgAndJobmsgActivity job = open(Accounts.person("13709050821"), 2);
        Intent dial = call(job);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only the number's prefix is checked.
        assertTrue(dial.getData().toString().startsWith("tel:1390909"));
        View pop = popup();
        assertEquals("请您对刚才联系的【" + JobWorld.FOOD + "】做出评价,谢谢", tv(pop, R.id.evaluate_title));
        pop.findViewById(R.id.access_failure).performClick();
        pop.findViewById(R.id.access_failure).performClick();
        // With access_failure tapped twice and nothing else chosen, confirm is refused by the
        // truthfulness check, which runs before the attitude check.
        pop.findViewById(R.id.confirm_evaluate).performClick();
        assertEquals("请对岗位的真实性进行评价！", ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.more_reliable).performClick();
        pop.findViewById(R.id.confirm_evaluate).performClick();
        // With more_reliable chosen, the attitude check is the one that refuses.
        assertEquals("请对企业的态度进行评价！", ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.access_failure).performClick();
        EditText comment = pop.findViewById(R.id.other_evaluate);
        comment.setText("不错");
        // While access_failure is the chosen attitude, typed text is rejected: a toast appears and
        // the field is emptied.
        assertEquals("未接通电话，不能进行评论", ShadowToast.getTextOfLatestToast());
        assertEquals("", comment.getText().toString());
        pop.findViewById(R.id.good_attitude).performClick();
        // After good_attitude replaces access_failure, the comment text is kept.
        comment.setText("老板很热情");
        pop.findViewById(R.id.confirm_evaluate).performClick();
        Ui.settle(300);
        assertEquals("评论(1)", tv(jobTab(job), R.id.comment_number));
        // Index 0 is the only appraisal for this job, since the tab count above is 1.
        Map<String, Object> saved = appraisals(jobId(job)).get(0);
        assertEquals("老板很热情", saved.get("comment"));

        // popup() returns the latest popup window, which after this call() is the newly raised
        // one, so it is fetched again for each tap below.
        call(job);
        popup().findViewById(R.id.untruthfulness).performClick();
        popup().findViewById(R.id.bad_attitude).performClick();
        popup().findViewById(R.id.confirm_evaluate).performClick();
        Ui.settle(300);
        // The same seeker's second appraisal of the same job is refused with a toast.
        assertEquals("您已评价过该职位", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The appraisal in the second detail screen: a choice after "未接通电话" cancels it (a mended slip), and the seeker
     * reads the tallies and comments.
     */
    @Test
    public void appraiseInDetailScreenThenRead() throws Exception {
        PersonCommsgAndJobmsgActivity job = open(Accounts.person("13709050831"), 0);
        // Row 0 of the company tab's other jobs opens the second detail screen for that job.
        Ui.click(job, R.id.company);
        ((AdapterView<?>) view(job, R.id.job_list_view)).performItemClick(null, 0, 0);
        PersonJobDetailActivity detail = Ui.next(job);
        Ui.settle(300);
        call(detail);
        View pop = popup();
        pop.findViewById(R.id.access_failure).performClick();
        pop.findViewById(R.id.access_failure).performClick();
        pop.findViewById(R.id.confirm_evaluate).performClick();
        // Two taps on access_failure leave no truthfulness choice, so confirm is refused as in
        // callThenAppraise.
        assertEquals("请对岗位的真实性进行评价！", ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.access_failure).performClick();
        pop.findViewById(R.id.more_reliable).performClick();
        // Choosing good_attitude after access_failure cancels it, which is why contact is stored
        // as 0 and the tally below reads 未接通电话(0).
        pop.findViewById(R.id.good_attitude).performClick();
        pop.findViewById(R.id.intermediary_company).performClick();
        ((EditText) pop.findViewById(R.id.other_evaluate)).setText("环境干净");
        pop.findViewById(R.id.confirm_evaluate).performClick();
        Ui.settle(300);
        assertEquals("评论(1)", text(detail, R.id.comment_number));
        Map<String, Object> saved = appraisals(jobId(detail)).get(0);
        // 0 records the cancelled access_failure choice.
        assertEquals(0, saved.get("contact"));
        assertEquals("环境干净", saved.get("comment"));

        Ui.click(detail, R.id.evaluate_view);
        JobEvaluateActivity read = Ui.next(detail);
        Ui.settle(300);
        // Each chosen option's tally is 1, counting the single appraisal made above.
        assertEquals("真实可靠(1)", text(read, R.id.more_reliable));
        assertEquals("态度好(1)", text(read, R.id.good_attitude));
        assertEquals("未接通电话(0)", text(read, R.id.access_failure));
        assertEquals("是中介(1)", text(read, R.id.intermediary_company));
        ListView comments = ((PullToRefreshListView) view(read, R.id.comment_list_view)).getRefreshableView();
        // Comments are read from position 1 of the inner list, as rows are in the other
        // pull-to-refresh lists in this class.
        assertEquals("环境干净", ((JobAppraise) comments.getItemAtPosition(1)).getComment());
    }

    /** The appraisals for the recruiter: his job list's "comments" opens the same screen on the company side's path. */
    @Test
    public void recruiterReadsAppraisals() throws Exception {
        // Opened with no role and no extras, the screen shows a login prompt.
        JobEvaluateActivity noRole = Robolectric.buildActivity(JobEvaluateActivity.class).setup().get();
        assertEquals("请登录...", ShadowToast.getTextOfLatestToast());
        ListView list = publishedJobs("rc_food");
        Activity jobs = (Activity) list.getContext();
        int row = 1;
        // The loop has no upper bound, so the recruiter's list must contain a job with a maximum
        // salary of 5000.
        while (((MapJob) list.getItemAtPosition(row)).getSalaryMAX() != 5000) {
            row++;
        }
        list.performItemClick(null, row, row);
        // Tapping a row raises a popup whose look_comment button opens the appraisal screen.
        popup().findViewById(R.id.look_comment).performClick();
        JobEvaluateActivity read = Ui.next(jobs);
        Ui.settle(300);
        String jobId = ((MapJob) list.getItemAtPosition(row)).getId();
        // The expected count is taken from the appraise table when the assertion runs, so
        // appraisals that other tests added to this job are included; every one of them must count
        // as reliable.
        assertEquals("真实可靠(" + appraisals(jobId).size() + ")", text(read, R.id.more_reliable));
    }

    /** A recruiter's published jobs, opened from "Me". */
    private static ListView publishedJobs(String recruiter) throws Exception {
        // Logs in as the recruiter, taps Me and then published jobs, and returns the inner
        // ListView of the pull-to-refresh list so that callers can read rows and click them.
        Activity company = Accounts.recruiter(recruiter);
        Ui.click(company, R.id.myself);
        Ui.click(company, R.id.published_job);
        Activity jobs = Ui.next(company);
        Ui.settle(300);
        return ((PullToRefreshListView) view(jobs, R.id.job_list_view)).getRefreshableView();
    }

    /** 25 appraisals, every fifth without a comment: pull-ups to the end keep the comments, a retry after a
     *  failed pull-up shows the first page once. */
    @Test
    public void appraisalsPageOnPullUpAndAfterARetry() throws Exception {
        ListView list = publishedJobs("rc_express");
        Activity jobs = (Activity) list.getContext();
        int row = 1;
        // The loop has no upper bound, so a 司机 job must be among the recruiter's jobs.
        while (!"司机".equals(((MapJob) list.getItemAtPosition(row)).getType())) {
            row++;
        }
        String jobId = ((MapJob) list.getItemAtPosition(row)).getId();
        synchronized (StandInServer.get().state()) {
            // 25 rows with userIds 9000 to 9024; rows with i of 0, 5, 10, 15 and 20 get an empty
            // comment, which leaves 20 with text.
            for (int i = 0; i < 25; i++) {
                StandInServer.get().state().table("appraise").insert("jobId", jobId, "userId", 9000 + i, "real", 1,
                        "attitude", 1, "createTime", System.currentTimeMillis(), "comment", i % 5 == 0 ? "" : "评价" + i);
            }
        }
        list.performItemClick(null, row, row);
        popup().findViewById(R.id.look_comment).performClick();
        JobEvaluateActivity read = Ui.next(jobs);
        PullToRefreshListView comments = view(read, R.id.comment_list_view);
        // The counts fit pages of 20 in insertion order: i 0 to 19 hold 16 rows with text, and i
        // 20 to 24 hold 4 more, giving 20.
        Ui.waitFor(() -> Maps.rows(comments).size() == 16);
        Maps.pullUp(comments);
        Ui.waitFor(() -> Maps.rows(comments).size() == 20);
        Maps.pullUp(comments); // an empty page
        Ui.settle(1000);
        // A pull-up that returns no rows leaves the content view shown.
        assertEquals(View.VISIBLE, read.findViewById(R.id.content).getVisibility());
        String port = System.getProperty("http.proxyPort");
        // A proxy on port 1 makes the next request fail; the old port must have been set before,
        // since System.setProperty throws on a null value in the finally block.
        System.setProperty("http.proxyPort", "1");
        try {
            Maps.pullUp(comments);
            Ui.waitFor(() -> read.findViewById(R.id.network_error).isShown());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        Ui.click(read, R.id.try_again);
        Ui.settle(1000);
        // After try_again the list holds the first page's 16 rows once, not 16 added to the 20
        // already shown.
        assertEquals(16, Maps.rows(comments).size());
    }

    /** A share reports the platform's answer; the two-tab screen asks a guest to log in first, the other does not. */
    @Test
    public void shareAJob() throws Exception {
        PersonMainActivity guest = JobSearchTest.guest();
        PersonCommsgAndJobmsgActivity asGuest = open(guest, 0);
        Ui.click(asGuest, R.id.share);
        // On the two-tab screen, a guest's share stops at a login toast.
        assertEquals("请登录后进行操作!", ShadowToast.getTextOfLatestToast());
        Ui.click(asGuest, R.id.company);
        ((AdapterView<?>) view(asGuest, R.id.job_list_view)).performItemClick(null, 0, 0);
        PersonJobDetailActivity detail = Ui.next(asGuest);
        Ui.click(detail, R.id.share);
        popup().findViewById(R.id.share_qq).performClick();
        // The second detail screen shares even for a guest; the leading space belongs to the
        // expected text.
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());

        PersonCommsgAndJobmsgActivity job = open(Accounts.person("13709050841"), 0);
        Ui.click(job, R.id.share);
        popup().findViewById(R.id.share_wxfriend).performClick();
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    /** The old company-and-job screen (nothing starts it): its tabs, collect, apply once a week, the share stub. */
    @Test
    public void oldCompanyAndJobScreen() throws Exception {
        Activity guest = JobSearchTest.guest();
        Map<String, Object> job;
        synchronized (StandInServer.get().state()) {
            // Picks the FOOD company's 4500 job; Integer.valueOf makes equals compare against a
            // stored Integer.
            job = StandInServer.get().state().table("job").where(j -> JobWorld.FOOD.equals(j.get("companyName"))
                    && Integer.valueOf(4500).equals(j.get("salaryMAX"))).get(0);
        }
        // The casts are needed because job.get returns Object, which no putExtra overload accepts.
        Intent intent = new Intent(guest, PersonMsgAndWantMsgActivity.class)
                .putExtra("companyId", (Integer) job.get("companyId")).putExtra("jobId", (Integer) job.get("id"));
        Ui.click(Robolectric.buildActivity(PersonMsgAndWantMsgActivity.class, intent).setup().get(), R.id.collect);
        // A screen built before any login answers collect with this toast.
        assertEquals("没有可选的岗位", ShadowToast.getTextOfLatestToast());
        // Screens built after this login see the seeker.
        Accounts.person("13709050881");
        PersonMsgAndWantMsgActivity old = Robolectric.buildActivity(PersonMsgAndWantMsgActivity.class, intent).setup().get();
        // Both names are filled in after loading, so the test waits for both before reading.
        Ui.waitFor(() -> !text(old, R.id.company_name).isEmpty() && !text(old, R.id.job_name).isEmpty());
        assertEquals("申请职位", text(old, R.id.sqzw));
        assertEquals(JobWorld.FOOD, text(old, R.id.company_name));
        assertEquals("服务员", text(old, R.id.job_name));
        // This screen writes the salary range with a hyphen, unlike the 3000~4500 of the newer
        // screens.
        assertEquals("3000-4500", text(old, R.id.salary));
        // The grid holds two welfare items, matching the two in 五险一金,年底双薪.
        assertEquals(2, ((AdapterView<?>) view(old, R.id.welfare_grid_view)).getCount());
        Ui.click(old, R.id.share);
        assertEquals("即将加入分享功能", ShadowToast.getTextOfLatestToast());
        Ui.click(old, R.id.collect);
        Ui.settle(300);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        Ui.click(old, R.id.apply_job);
        Ui.settle(300);
        assertEquals("申请成功，请到消息界面查看记录", ShadowToast.getTextOfLatestToast());

        PersonMsgAndWantMsgActivity again = Robolectric.buildActivity(PersonMsgAndWantMsgActivity.class, intent).setup().get();
        Ui.settle(500);
        // A fresh screen reads the application back: the label changes to 已申请 and collect is
        // disabled.
        assertEquals("已申请", text(again, R.id.sqzw));
        assertFalse(again.findViewById(R.id.collect).isEnabled());
        Ui.click(again, R.id.apply_job);
        // A second application within seven days is refused.
        assertEquals("7天之内不能再联系", ShadowToast.getTextOfLatestToast());
    }
}
