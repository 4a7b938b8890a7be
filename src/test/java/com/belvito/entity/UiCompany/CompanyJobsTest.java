/*
 * Drives the recruiter's job screens and checks the job list, the edit flow and what a job
 * seeker's search finds. Publishing runs three step screens and a success screen: fillSteps fills
 * the steps, and publish and back hand each finished screen's result down to the list. rows reads
 * the list through its adapter and joins each row's visible texts, so assertions compare strings
 * such as "服务员 已停招". operate taps a row and an item of its popup, and returns the screen that item
 * started, if any. Server rows are changed under the StandInServer state's lock to reach cases the
 * screens cannot set up.
 */
package com.belvito.entity.UiCompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvito.entity.Accounts;
import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.UiCommon.AllJobActivity;
import com.belvito.entity.UiCommon.JobEvaluateActivity;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A recruiter publishes jobs in three steps, lists them, stops and restarts one and edits one. */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {

    @Test
    public void publishFromTheJobListThenStopRestartAndEdit() throws Exception {
        CompanyJobListActivity list = jobList(Accounts.recruiter("jobsalice"));
        // A new account has no jobs, so the list shows only its empty text.
        Ui.waitFor(() -> Ui.texts(list).contains("暂未发布岗位"));

        publish(list, "销售", "电话销售", "3000", "5000");
        publish(list, "餐饮", "服务员", "2500", "3500");
        // The job published last comes first in the list.
        assertEquals(Arrays.asList("服务员", "电话销售"), rows(list));

        // stop the first, the label shows; start it again, it goes
        operate(list, "服务员", R.id.stop_use);
        // The stopped label is a separate visible text in the row, so rows joins it onto the name
        // with a space.
        Ui.waitFor(() -> rows(list).contains("服务员 已停招"));
        assertEquals(Arrays.asList("服务员 已停招", "电话销售"), rows(list));
        // The same popup item starts the job again, and the row goes back to the bare name.
        operate(list, "服务员", R.id.stop_use);
        Ui.waitFor(() -> rows(list).contains("服务员"));

        // the same steps with the job filled in; the name stays
        Activity one = operate(list, "电话销售", R.id.edit_job);
        assertEquals("修改岗位信息", text(one, R.id.title));
        assertEquals(Arrays.asList("电话销售", "3", "3000", "5000"), Arrays.asList(text(one, R.id.job),
                text(one, R.id.recruiting_numbers), text(one, R.id.salary_start), text(one, R.id.salary_end)));
        Ui.click(one, R.id.job_view);
        // The job name cannot be edited; tapping it only shows a toast.
        assertEquals("不支持修改岗位名称", ShadowToast.getTextOfLatestToast());
        Ui.type(one, R.id.salary_end, "6000");
        Ui.click(one, R.id.next);
        Activity two = Ui.next(one);
        // Step two is prefilled with the values fillSteps saved.
        assertEquals(Arrays.asList("男", "18", "35", "高中", "1-2年"), Arrays.asList(text(two, R.id.sex),
                text(two, R.id.age_start), text(two, R.id.age_end), text(two, R.id.education), text(two, R.id.job_requirements)));
        Ui.click(two, R.id.next);
        Activity thr = Ui.next(two);
        assertEquals("修改职位(3/3)", text(thr, R.id.finish));
        assertEquals("是", text(thr, R.id.is_day_shift));
        Ui.click(thr, R.id.finish);
        Ui.waitFor(thr::isFinishing);
        // Hands the finished screens' results down from step three to the list.
        back(list, one, two, thr);
        // Editing does not add a row, so the count stays at two.
        Ui.waitFor(() -> rows(list).size() == 2);
        Activity again = operate(list, "电话销售", R.id.edit_job);
        assertEquals("6000", text(again, R.id.salary_end));

        // its comments open the appraisals of that job
        operate(list, "电话销售", R.id.look_comment);
        // operate only peeked at this intent, so it is still queued and is consumed here.
        Intent comments = shadowOf(list).getNextStartedActivity();
        assertEquals(JobEvaluateActivity.class.getName(), comments.getComponent().getClassName());
        // The job's id is passed as a string extra.
        assertEquals(String.valueOf(jobId(list, "电话销售")), comments.getStringExtra("jobId"));

        // back from step two of an edit keeps step one filled, so the edit goes on
        Activity edit = operate(list, "电话销售", R.id.edit_job);
        Ui.click(edit, R.id.next);
        Activity second = Ui.next(edit);
        Ui.click(second, R.id.back);
        // Step two's back result returns to step one, which keeps its fields filled in an edit.
        Ui.returnResult(edit, second.getIntent(), second);
        assertEquals(Arrays.asList("电话销售", "3", "3000", "6000"), Arrays.asList(text(edit, R.id.job),
                text(edit, R.id.recruiting_numbers), text(edit, R.id.salary_start), text(edit, R.id.salary_end)));
        Ui.click(edit, R.id.next);
        assertEquals("修改岗位信息", text(Ui.next(edit), R.id.title));

        // a job that comes without its recruiting state stops as one recruiting; a row tapped while
        // a pull-down reloads the list opens nothing
        synchronized (StandInServer.get().state()) {
            // Deletes the recruiting key from the server row under the same lock the helpers use.
            StandInServer.get().state().table("job").find("id", jobId(list, "电话销售")).remove("recruiting");
        }
        PullToRefreshListView pulled = (PullToRefreshListView) list.findViewById(R.id.job_list_view);
        // Down at 5, a move to 30, then up at 400 pulls the list down far enough to start a
        // reload.
        drag(pulled, 5, 30, 400, 400);
        // getChildAt counts on-screen children, so the first visible position is subtracted to
        // reach list position 2; the following down and up at the same height are a tap.
        View row = listView(list).getChildAt(2 - listView(list).getFirstVisiblePosition());
        drag(pulled, row.getTop() + 5, row.getTop() + 5);
        // Two rows after the reload show that the tap opened nothing and the list came back whole.
        Ui.waitFor(() -> rows(list).size() == 2);
        // Stopping the job whose recruiting state was removed still yields the stopped label.
        operate(list, "电话销售", R.id.stop_use);
        Ui.waitFor(() -> rows(list).contains("电话销售 已停招"));
    }

    /** A finger on the list: down at the first height, through the others, up at the last. */
    private static void drag(PullToRefreshListView view, float... ys) {
        // Every event shares the down time t, and event times step by 50 ms per point at a fixed x
        // of 10.
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first point is DOWN, the last is UP and any between are MOVE; with a single
            // point only DOWN is sent.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < ys.length - 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 10, ys[i], 0));
        }
    }

    @Test
    public void jobSeekersFindAPublishedJobUntilItIsStopped() throws Exception {
        CompanyJobListActivity list = jobList(Accounts.recruiter("jobsdave"));
        publish(list, "物流", "快递员", "4100", "6100");
        // A job seeker's search by the same category and job finds the row as name plus pay range.
        List<String> found = seekerSearch("13700002001", "物流", "快递员");
        assertTrue(found.toString(), found.contains("快递员 4100~6100元/月"));

        CompanyJobListActivity again = jobList(Accounts.recruiter("jobsdave"));
        Ui.waitFor(() -> rows(again).size() == 1);
        operate(again, "快递员", R.id.stop_use);
        Ui.waitFor(() -> rows(again).contains("快递员 已停招"));
        // After the job is stopped, the same search no longer lists it.
        assertFalse(seekerSearch("13700002001", "物流", "快递员").contains("快递员 4100~6100元/月"));
    }

    /** A job seeker's search by category from the home tab; the result rows as type and pay. */
    private static List<String> seekerSearch(String telephone, String category, String job) throws Exception {
        Activity main = Accounts.person(telephone);
        Ui.click(main, R.id.home);
        Ui.click(main, R.id.search_view);
        AllJobActivity all = Ui.next(main);
        shadowOf((ListView) all.findViewById(R.id.first_catalogue)).clickFirstItemContainingText(category);
        shadowOf((ListView) all.findViewById(R.id.second_catalogue)).clickFirstItemContainingText(job);
        Ui.click(all, R.id.confirm);
        Activity found = Ui.next(all);
        // Waits until the result screen shows either a title starting with "共" or its empty-result
        // text.
        Ui.waitFor(() -> text(found, R.id.title).startsWith("共") || Ui.texts(found).contains("没有符合要求的数据"));
        List<String> out = new ArrayList<>();
        for (String row : CompanyOldScreensTest.items(found.findViewById(R.id.job_list_view))) {
            // Keeps the first two space-separated tokens, the job type and the pay; a row with
            // fewer tokens would throw.
            out.add(row.split(" ")[0] + " " + row.split(" ")[1]);
        }
        return out;
    }

    @Test
    public void publishAtTheEndOfRegistrationOpensTheMainScreen() throws Exception {
        Activity basic = Accounts.userName(Accounts.signUp("13600001010"), "jobscarol", "secret1");
        Activity one = Accounts.company(basic, "卡罗餐饮", "13600001010");
        // The skip option is visible only when publishing as part of registration.
        assertEquals(View.VISIBLE, one.findViewById(R.id.jump_this).getVisibility());
        Activity[] steps = fillSteps(one, "餐饮", "厨师", "4000", "6000");
        Activity finish = Ui.next(steps[1]);
        Ui.click(finish, R.id.finish);
        // Finishing the last step at the end of registration finishes all four screens and opens
        // the main screen.
        for (Activity step : new Activity[]{one, steps[0], steps[1], finish}) {
            assertTrue(step.isFinishing());
        }
        CompanyMainActivity main = Ui.next(finish);
        CompanyJobListActivity list = jobList(main);
        Ui.waitFor(() -> rows(list).equals(Arrays.asList("厨师")));
    }

    @Test
    public void publishingStepsRefuseWhatIsMissing() throws Exception {
        // Each refusal below shows a toast and keeps the same step open, in the order the checks
        // run.
        CompanyJobListActivity list = jobList(Accounts.recruiter("jobsbob"));
        Ui.click(list, R.id.publish_new_job);
        Activity one = Ui.next(list);
        assertEquals("发布岗位", text(one, R.id.title));
        Ui.click(one, R.id.next);
        assertEquals("请选择岗位", ShadowToast.getTextOfLatestToast());
        chooseJob(one, "销售", "销售代表");
        Ui.click(one, R.id.next);
        assertEquals("请输入招聘人数", ShadowToast.getTextOfLatestToast());
        Ui.type(one, R.id.recruiting_numbers, "2");
        Ui.type(one, R.id.salary_start, "5000");
        Ui.click(one, R.id.next);
        assertEquals("请输入薪资范围", ShadowToast.getTextOfLatestToast());
        Ui.type(one, R.id.salary_end, "4000");
        Ui.click(one, R.id.next);
        // A maximum salary below the minimum is refused.
        assertEquals("薪资范围不符合要求", ShadowToast.getTextOfLatestToast());
        Ui.type(one, R.id.salary_end, "6000");
        Ui.click(one, R.id.next);

        Activity two = Ui.next(one);
        Ui.click(two, R.id.next);
        assertEquals("设置性别要求", ShadowToast.getTextOfLatestToast());
        Ui.click(two, R.id.sex_view);
        pick("不限");
        Ui.type(two, R.id.age_start, "40");
        Ui.type(two, R.id.age_end, "20");
        Ui.click(two, R.id.next);
        // A start age above the end age is refused.
        assertEquals("年龄范围不符合要求", ShadowToast.getTextOfLatestToast());
        Ui.type(two, R.id.age_end, "45");
        Ui.click(two, R.id.next);
        assertEquals("设置学历要求", ShadowToast.getTextOfLatestToast());
        Ui.click(two, R.id.education_view);
        pick("大专");
        Ui.click(two, R.id.next);
        assertEquals("设置工作经验要求", ShadowToast.getTextOfLatestToast());
        Ui.click(two, R.id.job_requirements_view);
        pick("不限");
        Ui.click(two, R.id.next);

        Activity thr = Ui.next(two);
        Ui.click(thr, R.id.finish);
        assertEquals("请选择休息方式", ShadowToast.getTextOfLatestToast());
        Ui.click(thr, R.id.rest_type_view);
        pick("轮休");
        Ui.click(thr, R.id.stand_or_sit_view);
        pick("站着上班");
        Ui.click(thr, R.id.is_day_shift_view);
        pick("否");
        Ui.click(thr, R.id.finish);
        assertEquals("请填写工作内容", ShadowToast.getTextOfLatestToast());
        // back from step two keeps nothing of step one
        thr.finish();
        two.finish();
        Ui.returnResult(one, two.getIntent(), two);
        assertEquals("", text(one, R.id.job));
        assertEquals("", text(one, R.id.salary_end));
    }

    /** "Me" tab, "published jobs". */
    static CompanyJobListActivity jobList(CompanyMainActivity main) {
        Ui.click(main, R.id.myself);
        Ui.click(main, R.id.published_job);
        return Ui.next(main);
    }

    /** The three steps and the success screen, from the list's "publish" button back to the reloaded list. */
    static void publish(CompanyJobListActivity list, String category, String job, String min, String max) {
        // The count before publishing lets the wait below work whether or not the list already had
        // rows.
        int before = rows(list).size();
        Ui.click(list, R.id.publish_new_job);
        Activity one = Ui.next(list);
        Activity[] steps = fillSteps(one, category, job, min, max);
        Activity finish = Ui.next(steps[1]);
        // The message carries the screen class and its texts, so a wrong screen is easy to spot.
        assertTrue(finish.getClass() + " " + Ui.texts(finish), Ui.texts(finish).contains("发布成功"));
        Ui.click(finish, R.id.finish);
        // The list reloads only after every step's result has reached it.
        back(list, one, steps[0], steps[1], finish);
        Ui.waitFor(() -> rows(list).size() == before + 1);
        assertFalse(list.isFinishing());
    }

    /** Fills steps one to three (male, 18-35, 高中, 1-2年; 双休, sitting, day shift) and saves; returns steps two and three. */
    static Activity[] fillSteps(Activity one, String category, String job, String min, String max) {
        chooseJob(one, category, job);
        Ui.type(one, R.id.recruiting_numbers, "3");
        Ui.type(one, R.id.salary_start, min);
        Ui.type(one, R.id.salary_end, max);
        Ui.click(one, R.id.next);
        Activity two = Ui.next(one);
        Ui.click(two, R.id.sex_view);
        pick("男");
        Ui.type(two, R.id.age_start, "18");
        Ui.type(two, R.id.age_end, "35");
        Ui.click(two, R.id.education_view);
        pick("高中");
        Ui.click(two, R.id.job_requirements_view);
        pick("1-2年");
        Ui.click(two, R.id.next);
        Activity thr = Ui.next(two);
        Ui.click(thr, R.id.rest_type_view);
        pick("双休");
        Ui.click(thr, R.id.stand_or_sit_view);
        pick("坐着上班");
        Ui.click(thr, R.id.is_day_shift_view);
        pick("是");
        Ui.click(thr, R.id.work_content_view);
        Activity content = Ui.next(thr);
        assertEquals("工作内容", text(content, R.id.title));
        // The work-content screen reuses the other_welfare id for its input.
        Ui.type(content, R.id.other_welfare, "接待客户, " + job);
        Ui.click(content, R.id.confirm);
        Ui.returnResult(thr, content.getIntent(), content);
        Ui.click(thr, R.id.finish);
        // Saving is asynchronous, so this waits until step three has started the success screen;
        // callers fetch that screen with Ui.next on steps[1].
        Ui.waitFor(() -> shadowOf(thr).peekNextStartedActivity() != null);
        return new Activity[]{two, thr};
    }

    static void chooseJob(Activity one, String category, String job) {
        Ui.click(one, R.id.job_view);
        AllJobActivity all = Ui.next(one);
        shadowOf((ListView) all.findViewById(R.id.first_catalogue)).clickFirstItemContainingText(category);
        shadowOf((ListView) all.findViewById(R.id.second_catalogue)).clickFirstItemContainingText(job);
        Ui.click(all, R.id.confirm);
        Ui.returnResult(one, all.getIntent(), all);
        assertEquals(job, text(one, R.id.job));
    }

    /** Hands each finished screen's result to the one below it, from the top down to the list. */
    static void back(Activity list, Activity... steps) {
        // Works from the top down: steps[i] answers steps[i-1], and steps[0] answers the list, so
        // for publish the order is success, step three, step two, step one, list; each must
        // already be finishing.
        for (int i = steps.length - 1; i >= 0; i--) {
            assertTrue(steps[i].getClass().getSimpleName() + " is finished", steps[i].isFinishing());
            Ui.returnResult(i == 0 ? list : steps[i - 1], steps[i].getIntent(), steps[i]);
        }
    }

    /** The bottom picker (PickerPopupWindow): turns the wheel to the item and taps 确定. */
    static void pick(String item) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup content = (ViewGroup) popup.getContentView();
        NumberPicker wheel = (NumberPicker) content.getChildAt(1);
        // indexOf gives a position in the displayed values, which equals the wheel value only when
        // the wheel's minimum is 0.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(item));
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick();
    }

    /** Taps a row of the job list, then an item of its popup; returns the screen that item opened, if any. */
    static Activity operate(CompanyJobListActivity list, String job, int item) {
        shadowOf(listView(list)).clickFirstItemContainingText(job);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        // Settles before peeking, so a screen the item starts is already queued.
        Ui.settle(100);
        Intent next = shadowOf(list).peekNextStartedActivity();
        // Peeking leaves the intent queued; comments return null so the caller reads that intent
        // itself, while other items yield the opened screen.
        return next == null || item == R.id.look_comment ? null : Ui.next(list);
    }

    static int jobId(CompanyJobListActivity list, String job) {
        for (int i = 0; i < adapter(list).getCount(); i++) {
            com.belvito.entity.pojo.MapJob row = (com.belvito.entity.pojo.MapJob) adapter(list).getItem(i);
            if (job.equals(row.getType())) {
                // The row's id is a string and is parsed to an int; a job not in the adapter
                // throws AssertionError.
                return Integer.parseInt(row.getId());
            }
        }
        throw new AssertionError(job);
    }

    /** Each row of the list as its shown texts, joined by a space. */
    static List<String> rows(Activity list) {
        List<String> out = new ArrayList<>();
        Adapter adapter = adapter(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            // Asks the adapter for each row's view with nothing to reuse, so every item is read,
            // not only those on screen.
            collect(adapter.getView(i, null, listView(list)), texts);
            out.add(String.join(" ", texts));
        }
        return out;
    }

    private static Adapter adapter(Activity list) {
        Adapter adapter = listView(list).getAdapter();
        // Unwrapping the header adapter keeps counts and positions free of the list's header and
        // footer rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static ListView listView(Activity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.job_list_view)).getRefreshableView();
    }

    static void collect(View view, List<String> out) {
        // Hidden and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and texts are collected depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
