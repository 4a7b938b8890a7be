/*
 * Robolectric tests of the recruiter side of the app. Each test first seeds data on the local
 * StandInServer, either by posting as job seekers through Seekers' HTTP helpers or by editing its
 * state tables directly while holding the state object's lock. It then signs a recruiter in with
 * Accounts.recruiter and drives the screens with Ui.click, Ui.next and Ui.waitFor. Checks are made
 * on view texts, adapters, toasts, dialogs and started intents. A fixed location is set before
 * each test and cleared after it. The private helpers (open, pick, choose, popup, pullUp, offline)
 * hold the gesture and lookup steps the tests share.
 */
package com.belvito.entity.UiCompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belvito.entity.Accounts;
import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.UiPerson.PersonMainActivity;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.utils.AccountUtils;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The recruiter's main screen, "Me", the talents at home, search and filter, a resume and its actions. */
@RunWith(RobolectricTestRunner.class)
public class RecruiterTalentsTest {
    /** The device stands in Chengdu, so that the talents these tests save are the city's only ones. */
    @Before
    public void inChengdu() {
        // The values live in JVM-wide system properties, so they are set again before every test.
        // The city string matches the one saved writes into each resume.
        System.setProperty("baidu.city", "成都市");
        System.setProperty("baidu.district", "青羊区");
        System.setProperty("baidu.address", "人民南路一段1号");
        System.setProperty("baidu.latitude", "30.660");
        System.setProperty("baidu.longitude", "104.072");
    }

    /**
     * System properties outlive a test class, so clearing them here keeps this location from
     * reaching other tests that run in the same JVM.
     */
    @After
    public void backHome() {
        // The key list has to match the five keys set in inChengdu; a key added there but not here
        // would stay set after the test.
        for (String key : new String[]{"city", "district", "address", "latitude", "longitude"}) {
            System.clearProperty("baidu." + key);
        }
    }

    /** A seeker of Chengdu with these resume fields (and the ones every seeker fills in). */
    static String seeker(String telephone, String name, String sex, String type, String workYear, String area,
                         String... more) throws Exception {
        // Seekers.login signs in by SMS code and returns the session cookie, and saved hands that
        // same cookie back. Callers can therefore keep posting as the same seeker, as the home
        // test does when it hides a resume.
        return saved(Seekers.login(telephone), name, sex, type, workYear, area, more);
    }

    /** The signed-in seeker (session cookie) saves that resume. */
    static String saved(String cookie, String name, String sex, String type, String workYear, String area,
                         String[] more) throws Exception {
        // Entries go in name, value pairs, which Seekers.post reads two at a time. For area 武侯区
        // the address becomes 成都市武侯区. The fixed birthday is the date the resume view test passes
        // to StringUtil.getAgeByBirthday.
        String[] form = {"name", name, "sex", sex, "type", type, "workYear", workYear, "areaCode", area,
                "city", "成都市", "birthday", "1990.03.01", "education", "本科", "doneJob", "店员",
                "selfAssessment", "踏实", "address", "成都市" + area, "latitude", "30.66", "longitude", "104.07"};
        // The pairs in more are copied after the fixed fields, so they go last in the request
        // body; when more is empty, all is simply a copy of form.
        String[] all = new String[form.length + more.length];
        System.arraycopy(form, 0, all, 0, form.length);
        System.arraycopy(more, 0, all, form.length, more.length);
        Seekers.post("/home/mobile/jobSeeker/resume/save", cookie, all);
        return cookie;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no view with that id is found on the screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void mainShellOpensItsTabsLogsIntoChatAndExitsOnBackTwice() throws Exception {
        CompanyMainActivity main = Accounts.recruiter("rcshell");
        // Gives the chat sign-in time to finish before the current chat user is read.
        Ui.settle(300);
        // The expected chat user name is the prefix jc_company_ followed by the company user id
        // that AccountUtils holds after the recruiter signs in.
        assertEquals("jc_company_" + AccountUtils.getCompanyUserId(), EMChatManager.getInstance().getCurrentUser());
        // tabs and shown are parallel arrays: the fragment class at index i is the only one that
        // may be visible after clicking the tab at index i. Home comes last, so the screen ends on
        // its home tab.
        int[] tabs = {R.id.map, R.id.circle, R.id.myself, R.id.home};
        Class<?>[] shown = {CompanyMapFragment.class, CompanyCircleFragment.class, CompanyMyselfFragment.class,
                CompanyHomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            Ui.click(main, tabs[i]);
            for (Fragment f : main.getFragmentManager().getFragments()) {
                // For every fragment the manager holds, "visible" must equal "is the tab's class".
                // The simple class name is the failure message, so it shows which fragment broke
                // the rule.
                assertEquals(f.getClass().getSimpleName(), shown[i].isInstance(f), !f.isHidden());
            }
        }
        // The same key event is sent twice with no wait in between. The first press only shows the
        // toast and leaves the activity running; the second one finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void meShowsTheCompanyItsReviewAndCountsAndRefreshes() throws Exception {
        // A new recruiter starts with no jobs, no favourites and the unconfirmed status text.
        CompanyMainActivity main = Accounts.recruiter("rcmetab");
        Ui.click(main, R.id.myself);
        Ui.waitFor(() -> "rcmetab".equals(text(main, R.id.userinfo)));
        assertEquals("rcmetab公司", text(main, R.id.com_name));
        assertEquals("0", text(main, R.id.publish_num));
        assertEquals("0", text(main, R.id.favorite_count));
        assertEquals("未认证", text(main, R.id.status));
        // A job posted through the app's path (job/save), and the licence passed by the server's reviewer.
        Map<String, Object> job = new HashMap<>();
        job.put("type", "服务员");
        // Sent through the app's own RequestUtils rather than Seekers.post, so it goes out the way
        // the signed-in app sends requests. The empty callbacks ignore the answer, and the settle
        // gives the job time to be saved before the refresh.
        RequestUtils.requestData("http://www.company.example:8099/home/mobile/company/job/save", job, s -> { }, e -> { });
        Ui.settle(300);
        // Direct edits to the server's tables are made under the state object's monitor, as every
        // direct table edit in this file is.
        synchronized (StandInServer.get().state()) {
            StandInServer.get().state().table("company").find("name", "rcmetab公司").put("review", 1);
        }
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refresh_layout);
        // Calling the listener runs the same code a pull-down gesture would, without having to
        // simulate one.
        SwipeRefreshLayout.OnRefreshListener pull = listener(refresh);
        pull.onRefresh();
        Ui.waitFor(() -> "已认证".equals(text(main, R.id.status)));
        assertEquals("1", text(main, R.id.publish_num));
        // After the reload has shown the new values, the spinner must have been switched off.
        assertFalse(refresh.isRefreshing());
    }

    private static SwipeRefreshLayout.OnRefreshListener listener(SwipeRefreshLayout layout) throws Exception {
        // Reads a private field of the support library's SwipeRefreshLayout. If that field is
        // renamed, getDeclaredField throws NoSuchFieldException and the test fails here.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(layout);
    }

    @Test
    public void homeListsTheCitysVisibleTalentsAndOpensOne() throws Exception {
        // A person account signs in, opens settings and logs out, confirming in the dialog; after
        // that the role chooser has to be the next screen.
        PersonMainActivity person = Accounts.person("13900000601");
        Ui.click(person, R.id.myself);
        Ui.click(person, R.id.settings_view);
        Activity settings = Ui.next(person);
        Ui.click(settings, R.id.logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(com.belvito.entity.UiCommon.ChooseRoleActivity.class, Ui.next(settings).getClass());
        seeker("13900000602", "李小四", "0", "厨师", "3-5年", "武侯区");
        // The second seeker hides its resume with its own cookie (status 1), so it must be missing
        // from the grids at the name checks below.
        String hidden = seeker("13900000603", "王小五", "1", "厨师", "1-2年", "武侯区");
        Seekers.post("/home/mobile/jobSeeker/resume/hide", hidden, "status", "1");
        // The banner shows the fairs under way (activity rows: the stand-in's reference data).
        long now = System.currentTimeMillis();
        int fairs;
        synchronized (StandInServer.get().state()) {
            fairs = StandInServer.get().state().table("activity").where(a -> ((Number) a.get("endDate")).longValue() >= now).size();
        }

        CompanyMainActivity main = Accounts.recruiter("rchomes");
        CompanyHomeFragment home = Seekers.fragment(main, CompanyHomeFragment.class);
        GridView fit = (GridView) home.getView().findViewById(R.id.fit_talents_list_view);
        GridView casual = (GridView) home.getView().findViewById(R.id.casual_talents_list_view);
        // Both grids have to be filled before either one is read; two is the number of visible
        // Chengdu talents this test adds itself.
        Ui.waitFor(() -> fit.getAdapter().getCount() >= 2 && casual.getAdapter().getCount() >= 2);
        List<String> names = Seekers.names(fit);
        // 王小五 was saved after 李小四 but is hidden, so 李小四 is the newest visible talent and comes
        // first.
        assertEquals("newest first", "李小四", names.get(0));
        assertTrue(names.contains("张三"));
        assertFalse(names.contains("王小五"));
        // The casual grid must list the same names in the same order as the grid that fits the
        // recruiter.
        assertEquals(names, Seekers.names(casual));
        Ui.waitFor(() -> home.getView().findViewById(R.id.banner_view).getVisibility() == View.VISIBLE);
        // The counter shows the first slide out of all fairs still running, for example 1/3 when
        // three rows end after now.
        assertEquals("1/" + fairs, ((TextView) home.getView().findViewById(R.id.banner_length)).getText().toString());
        // Clicks with a null view and id 0; only the position matters, and 0 is the newest talent.
        fit.performItemClick(null, 0, 0);
        Activity resume = Ui.next(main);
        assertEquals(CompanyResumeActivity.class, resume.getClass());
        assertEquals("李小四", ((Resume) resume.getIntent().getSerializableExtra("resume")).getName());
    }

    /** Opens the resume at this position of the home's "fits me" grid, once it holds at least count talents. */
    private static CompanyResumeActivity open(CompanyMainActivity main, int position, int count) {
        // The home fragment is looked up again on every call, so open works after any earlier
        // screen has been stacked on main.
        GridView fit = (GridView) Seekers.fragment(main, CompanyHomeFragment.class).getView()
                .findViewById(R.id.fit_talents_list_view);
        // Waiting for count rows keeps a click from landing before the position exists. Ui.next
        // returns the activity the click started, and the settle lets the resume screen finish
        // loading.
        Ui.waitFor(() -> fit.getAdapter().getCount() >= count);
        fit.performItemClick(null, position, 0);
        CompanyResumeActivity resume = Ui.next(main);
        Ui.settle(200);
        return resume;
    }

    @Test
    public void resumeViewShowsTheResumeItsPhotosAndOpensTheChat() throws Exception {
        String cookie = Seekers.login("13900000611");
        // The two uploads are both 30 pixels wide, in two colours. Their served paths, joined by a
        // comma, become the images field of the resume.
        String photos = Seekers.upload(cookie, Seekers.png(30, 20, 0xcc3333)) + ","
                + Seekers.upload(cookie, Seekers.png(30, 20, 0x33cc33));
        saved(cookie, "赵小六", "0", "文员", "5-10年", "青羊区",
                new String[]{"salary", "4500", "skill", "打字", "images", photos});
        // Two circle posts by the same seeker; the circle list under the resume has to count
        // exactly two.
        Seekers.post("/home/mobile/jobSeeker/placard/save", cookie, "content", "今天面试了");
        Seekers.post("/home/mobile/jobSeeker/placard/save", cookie, "content", "找一份文员的工作");
        CompanyResumeActivity resume = open(Accounts.recruiter("rcviewer"), 0, 1);
        assertEquals("赵小六", text(resume, R.id.person_name));
        // Sex "0" is shown as 女. The expected age comes from the same birthday that saved writes,
        // so the check holds whatever today's date is.
        assertEquals("女 / " + com.belvito.entity.utils.StringUtil.getAgeByBirthday("1990.03.01") + "岁 / 5-10年",
                text(resume, R.id.info_view));
        assertEquals("期望工作：文员", text(resume, R.id.job));
        assertEquals("4500元/月", text(resume, R.id.salary));
        assertEquals("成都市青羊区", text(resume, R.id.address));
        assertEquals("打字", text(resume, R.id.skill));
        assertEquals("踏实", text(resume, R.id.self_appraisal));
        GridView mien = (GridView) resume.findViewById(R.id.mien_grid_view);
        assertEquals(2, mien.getAdapter().getCount());
        // Builds the row for the second photo. The wait below passes only once the uploaded
        // bitmap, 30 pixels wide, has been loaded into its ImageView.
        android.widget.ImageView photo = (android.widget.ImageView) mien.getAdapter().getView(1, null, mien)
                .findViewById(R.id.icon);
        Ui.waitFor(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 30);
        // The seeker's circle under the resume.
        android.widget.HeaderViewListAdapter circle = (android.widget.HeaderViewListAdapter)
                ((android.widget.ListView) resume.findViewById(R.id.resume_list_view)).getAdapter();
        Ui.waitFor(() -> circle.getWrappedAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, resume.findViewById(R.id.my_circle_text).getVisibility());
        Ui.click(resume, R.id.send_message);
        android.content.Intent chat = shadowOf(resume).getNextStartedActivity();
        Resume shown = (Resume) resume.getIntent().getSerializableExtra("resume");
        // The chat target is the prefix jc_person_ followed by the userId of the resume the screen
        // was opened with.
        assertEquals("jc_person_" + shown.getUserId(), chat.getStringExtra("imname"));
        assertEquals("赵小六", chat.getStringExtra("nickname"));
    }

    @Test
    public void searchByCategoryPagesByTwentyAndFiltersByAreaWorkYearsAndSex() throws Exception {
        // Seekers i = 0..20 get numbers ending 00..20. Even i get sex "1" and odd i get "0". Years
        // cycle every 4, and i divisible by 3 live in 武侯区, which makes 7 of them: i = 0, 3, 6, 9,
        // 12, 15, 18.
        String[] years = {"应届生", "1-2年", "3-5年", "10年以上"};
        for (int i = 0; i < 21; i++) {
            seeker(String.format("139000062%02d", i), "测试" + i, i % 2 == 0 ? "1" : "0", "测试工程师", years[i % 4],
                    i % 3 == 0 ? "武侯区" : "青羊区");
        }
        CompanyMainActivity main = Accounts.recruiter("rcsearch");
        Ui.click(main, R.id.search_view);
        Activity jobs = Ui.next(main);
        pick((android.widget.ListView) jobs.findViewById(R.id.first_catalogue), "计算机/互联网");
        pick((android.widget.ListView) jobs.findViewById(R.id.second_catalogue), "测试工程师");
        Ui.click(jobs, R.id.confirm);
        CompanyTalentsAfterFilterActivity found = Ui.next(jobs);
        // All 21 seekers match the job, but the first page below holds only 20.
        Ui.waitFor(() -> "21位求职者".equals(text(found, R.id.title)));
        com.belvito.entity.view.PullToRefresh.PullToRefreshListView rows =
                (com.belvito.entity.view.PullToRefresh.PullToRefreshListView) found.findViewById(R.id.talents_list_view);
        // One pull-up loads the second page, which holds the single remaining seeker.
        assertEquals(20, Seekers.names(rows.getRefreshableView()).size());
        pullUp(rows, 21);
        assertEquals(21, Seekers.names(rows.getRefreshableView()).size());

        choose(found, R.id.scope_view, "武侯区");
        Ui.waitFor(() -> "7位求职者".equals(text(found, R.id.title)));
        choose(found, R.id.condition_view, "工作经验由多到少");
        Ui.waitFor(() -> Seekers.names(rows.getRefreshableView()).size() == 7);
        List<String> byYears = Seekers.names(rows.getRefreshableView());
        // The 武侯区 years are: 3 and 15 with 10年以上, 6 and 18 with 3-5年, 9 with 1-2年, and 0 and 12
        // with 应届生. So 3 and 15 take the first two places and 0 and 12 the last two.
        assertTrue(byYears.toString(), byYears.indexOf("测试3") < 2 && byYears.indexOf("测试15") < 2);
        assertTrue(byYears.indexOf("测试0") > 4 && byYears.indexOf("测试12") > 4);
        choose(found, R.id.more_view, "只看女性");
        // Of the seven, only odd i have sex "0": 3, 9 and 15.
        Ui.waitFor(() -> "3位求职者".equals(text(found, R.id.title)));
        Ui.waitFor(() -> Seekers.names(rows.getRefreshableView()).size() == 3);
        assertTrue(Seekers.names(rows.getRefreshableView()).containsAll(java.util.Arrays.asList("测试3", "测试9", "测试15")));
        // Position 1 has to open the first resume that names lists, so position 0 of the
        // refreshable list holds a row that is not a resume.
        rows.getRefreshableView().performItemClick(null, 1, 0);
        Activity resume = Ui.next(found);
        assertEquals(Seekers.names(rows.getRefreshableView()).get(0),
                ((Resume) resume.getIntent().getSerializableExtra("resume")).getName());

        // the whole city again: the next page's pull loads it and closes its indicator
        choose(found, R.id.scope_view, "成都市");
        choose(found, R.id.more_view, "男女不限");
        Ui.waitFor(() -> "21位求职者".equals(text(found, R.id.title)));
        pullUp(rows, 21);
        android.widget.ListView list = rows.getRefreshableView();
        List<String> footer = new java.util.ArrayList<>();
        // CompanyJobsTest.collect gathers the texts of the last row's view tree. That row is the
        // footer, which must show the idle pull-up label again once loading ends.
        CompanyJobsTest.collect(list.getAdapter().getView(list.getCount() - 1, null, list), footer);
        assertEquals(21, Seekers.names(list).size());
        assertEquals("上拉加载更多", footer.get(0));
    }

    @Test
    public void aRecycledRowShowsOnlyWhatItsResumeHas() throws Exception {
        seeker("13900000661", "全填", "1", "厨师", "3-5年", "青羊区");
        // The second seeker saves only its name, sex, city, area and coordinates, so its row has
        // nothing to fill in the other fields.
        Seekers.post("/home/mobile/jobSeeker/resume/save", Seekers.login("13900000662"), "name", "只填名", "sex", "0",
                "city", "成都市", "areaCode", "青羊区", "latitude", "30.66", "longitude", "104.07");
        CompanyMainActivity main = Accounts.recruiter("rcrecycle");
        GridView fit = (GridView) Seekers.fragment(main, CompanyHomeFragment.class).getView()
                .findViewById(R.id.fit_talents_list_view);
        Ui.waitFor(() -> Seekers.names(fit).size() > 1);
        // 只填名 was saved last, so it is the newest and comes first.
        assertEquals(java.util.Arrays.asList("只填名", "全填"), Seekers.names(fit).subList(0, 2));
        // The row built for the full resume is passed back as the convertView for position 0. The
        // texts collected afterwards must be just the name, with nothing left over from the full
        // resume.
        View row = fit.getAdapter().getView(1, null, fit);
        List<String> shown = new java.util.ArrayList<>();
        CompanyJobsTest.collect(fit.getAdapter().getView(0, row, fit), shown);
        assertEquals(java.util.Arrays.asList("只填名"), shown);
    }

    private static void pick(android.widget.ListView list, String name) {
        // The category lists load asynchronously, so the search waits for at least one item before
        // looking for the name.
        Ui.waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are Job objects compared by name. A missing name fails with an AssertionError
            // that names it, instead of going on with nothing picked.
            if (name.equals(((com.belvito.entity.pojo.Job) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, 0);
                Ui.settle(100);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Opens one of the filter's drop-downs and taps the option. */
    private static void choose(Activity screen, int filter, String option) {
        // Clicking the filter opens its drop-down. The options are read from the content of the
        // latest popup window.
        Ui.click(screen, filter);
        GridView options = (GridView) popup()
                .getContentView().findViewById(R.id.condition_branches);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Options are matched with equals against the adapter items, so the items have to be
            // the option strings themselves.
            if (option.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(null, i, 0);
                Ui.settle(100);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    private static android.widget.PopupWindow popup() {
        // Robolectric's shadow of the application keeps track of the latest PopupWindow shown,
        // which is the one the last click opened.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A finger drags the list up, again and again: it scrolls to its end, and then the drag pulls for more. */
    private static void pullUp(com.belvito.entity.view.PullToRefresh.PullToRefreshListView view, int rows) {
        // Each drag is one gesture: touch near the bottom edge, move 50 pixels up, move to the
        // top, lift. Event times are 500 ms apart.
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        // Stops as soon as the list holds rows resumes. Otherwise it stops after 30 drags, so a
        // load that never arrives makes the following assertion fail instead of looping forever.
        for (int drag = 0; drag < 30 && Seekers.names(view.getRefreshableView()).size() < rows; drag++) {
            float h = view.getHeight() - 1;
            // For a view 800 pixels tall, h is 799 and the y values are 799, 749, 1 and 1;
            // subtracting 1 keeps the first touch inside the view.
            float[] ys = {h, h - 50, 1, 1};
            long t = android.os.SystemClock.uptimeMillis();
            for (int i = 0; i < ys.length; i++) {
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 500, actions[i], 100, ys[i], 0));
            }
            Ui.settle(300);
        }
    }

    @Test
    public void collectUncollectAndTheFavouritesList() throws Exception {
        seeker("13900000631", "收藏甲", "1", "司机", "3-5年", "青羊区");
        seeker("13900000632", "收藏乙", "0", "司机", "1-2年", "青羊区");
        CompanyMainActivity main = Accounts.recruiter("rcfavour");
        // A new recruiter has no favourites, so the list screen has to show its empty text.
        Ui.click(main, R.id.company_favorite);
        Activity empty = Ui.next(main);
        Ui.waitFor(() -> Ui.texts(empty).contains("您还没有收藏个人简历"));

        // Newest first, so 收藏甲, the older of the two, is at position 1.
        CompanyResumeActivity first = open(main, 1, 2);
        assertEquals("收藏甲", text(first, R.id.person_name));
        Ui.click(first, R.id.colletion);
        Ui.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // 收藏乙 is opened twice, on two separate screens. The toast count is taken before the next
        // click, because the text expected next is the same as the one already showing.
        CompanyResumeActivity second = open(main, 0, 2);
        CompanyResumeActivity again = open(main, 0, 2);
        int toasts = ShadowToast.shownToastCount();
        Ui.click(second, R.id.colletion);
        Ui.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The second screen for the same resume tries to collect it again. It gets the
        // already-collected toast and its box ends up checked.
        Ui.click(again, R.id.colletion);
        Ui.waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.colletion_check)).isChecked());

        Ui.click(main, R.id.myself);
        Ui.waitFor(() -> "2".equals(text(main, R.id.favorite_count)));
        Ui.click(main, R.id.company_favorite);
        Activity favourites = Ui.next(main);
        android.widget.ListView list = ((com.belvito.entity.view.PullToRefresh.PullToRefreshListView)
                favourites.findViewById(R.id.company_favorite_list_view)).getRefreshableView();
        Ui.waitFor(() -> Seekers.names(list).size() == 2);
        // The most recently collected resume comes first.
        assertEquals(java.util.Arrays.asList("收藏乙", "收藏甲"), Seekers.names(list));
        // As in the search list, position 1 opens the first name, 收藏乙. That is why 收藏甲 is the one
        // left at the end.
        list.performItemClick(null, 1, 0);
        Activity shown = Ui.next(favourites);
        android.widget.CheckBox box = (android.widget.CheckBox) shown.findViewById(R.id.colletion_check);
        Ui.waitFor(box::isChecked);
        Ui.click(shown, R.id.colletion);
        Ui.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(box.isChecked());
        // The other screen still shows it collected: taking it out again is refused and the box stays checked.
        Ui.click(again, R.id.colletion);
        Ui.waitFor(() -> "没有收藏该简历".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.colletion_check)).isChecked());
        Ui.click(main, R.id.company_favorite);
        Activity after = Ui.next(main);
        android.widget.ListView left = ((com.belvito.entity.view.PullToRefresh.PullToRefreshListView)
                after.findViewById(R.id.company_favorite_list_view)).getRefreshableView();
        Ui.waitFor(() -> Seekers.names(left).size() == 1);
        assertEquals("收藏甲", Seekers.names(left).get(0));
    }

    @Test
    public void callASeekerFromTheResumeAndFromItsRow() throws Exception {
        seeker("13900000641", "电话丙", "1", "快递员", "1-2年", "青羊区");
        CompanyMainActivity main = Accounts.recruiter("rccaller");
        CompanyResumeActivity resume = open(main, 0, 1);
        Ui.click(resume, R.id.call_phone);
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.call_phone) != null);
        android.app.Dialog tip = ShadowDialog.getLatestDialog();
        // The dialog text includes the seeker's name, and the dial intent carries that seeker's
        // own number.
        assertEquals("拨打电话丙的电话 ", ((TextView) tip.findViewById(R.id.content)).getText().toString());
        tip.findViewById(R.id.call_phone).performClick();
        android.content.Intent dial = shadowOf(resume).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000641", dial.getDataString());

        GridView fit = (GridView) Seekers.fragment(main, CompanyHomeFragment.class).getView()
                .findViewById(R.id.fit_talents_list_view);
        // The call button on the home grid's row opens a new dialog. The wait compares it with the
        // earlier one, tip, so the old dialog is not taken for the new one.
        fit.getAdapter().getView(0, null, fit).findViewById(R.id.call_phone).performClick();
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != tip
                && ShadowDialog.getLatestDialog().findViewById(R.id.call_phone) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.call_phone).performClick();
        assertEquals("tel:13900000641", shadowOf(main).getNextStartedActivity().getDataString());

        // A resume whose seeker is gone: the server gives no number.
        Resume gone = new com.google.gson.Gson().fromJson("{\"name\":\"无名\",\"userId\":999999}", Resume.class);
        android.content.Intent intent = new android.content.Intent(main, CompanyResumeActivity.class);
        intent.putExtra("resume", gone);
        Activity lost = org.robolectric.Robolectric.buildActivity(CompanyResumeActivity.class, intent).setup().get();
        Ui.settle(200);
        Ui.click(lost, R.id.call_phone);
        // With no number from the server, tapping call must only show the failure toast.
        Ui.waitFor(() -> "获取对方电话信息失败!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareAResumeThroughTheShareSheet() throws Exception {
        seeker("13900000651", "分享丁", "1", "前台", "1-2年", "青羊区");
        CompanyResumeActivity resume = open(Accounts.recruiter("rcsharer"), 0, 1);
        // Each share target shows one toast and closes the sheet, so two shares add exactly two
        // toasts to the count taken here.
        int toasts = ShadowToast.shownToastCount();
        Ui.click(resume, R.id.share);
        android.widget.PopupWindow sheet = popup();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.share_wxfriend).performClick();
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
        Ui.click(resume, R.id.share);
        popup().getContentView()
                .findViewById(R.id.share_qq).performClick();
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    /** Runs the steps with the network down (no request reaches the server), then brings it back. */
    private static void offline(Runnable steps) {
        // With the proxy port pointed at port 1, requests that go through the configured proxy
        // cannot connect. The finally block restores the port even when steps throws, so later
        // steps and tests can reach the server again.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void favouritesRetryAfterAFailedPageShowsTheFirstPageOnce() throws Exception {
        CompanyMainActivity main = Accounts.recruiter("rcfavpages");
        // Adds 21 favourites straight into the tables, for the recruiter row found by username,
        // which is one more than a page.
        standin.State state = StandInServer.get().state();
        synchronized (state) {
            Object me = state.table("recruiter").find("username", "rcfavpages").get("id");
            for (int i = 0; i < 21; i++) {
                Object resume = state.table("resume").insert("name", "收藏页" + i, "type", "保安").get("id");
                state.table("resumeCollect").insert("recruiterId", me, "resumeId", resume);
            }
        }
        Ui.click(main, R.id.myself);
        Ui.click(main, R.id.company_favorite);
        Activity favourites = Ui.next(main);
        com.belvito.entity.view.PullToRefresh.PullToRefreshListView view = favourites.findViewById(R.id.company_favorite_list_view);
        // The first page shows 20 of the 21 favourites.
        Ui.waitFor(() -> Seekers.names(view.getRefreshableView()).size() == 20);
        // The next page fails while offline, and the screen offers its reload text.
        offline(() -> {
            com.belvito.entity.Maps.pullUp(view);
            Ui.waitFor(() -> Ui.texts(favourites).contains("重新加载"));
        });
        Ui.click(favourites, R.id.try_again);
        // The retry has to bring the list back, and the settle gives any second answer time to
        // arrive. Exactly 20 rows means the first page was shown once and not added twice.
        Ui.waitFor(() -> view.isShown() && !Seekers.names(view.getRefreshableView()).isEmpty());
        Ui.settle(300);
        assertEquals(20, Seekers.names(view.getRefreshableView()).size());
    }

    @Test
    public void circleRetryAfterAFailedPageAndAPullDownShowEachPostOnce() throws Exception {
        String cookie = Seekers.login("13900007102");
        // Eleven posts: the circle's first page shows ten of them.
        for (int i = 1; i <= 11; i++) {
            Seekers.post("/home/mobile/jobSeeker/placard/save", cookie, "content", "圈子动态" + i);
        }
        CompanyMainActivity main = Accounts.recruiter("rccircles");
        Ui.click(main, R.id.circle);
        View tab = Seekers.fragment(main, CompanyCircleFragment.class).getView();
        com.belvito.entity.view.PullToRefresh.PullToRefreshListView list = tab.findViewById(R.id.circle_state_list_view);
        android.widget.ListView rows = list.getRefreshableView();
        // Counts only post rows, leaving out the header and footer views the list adds.
        java.util.function.IntSupplier posts = () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount()
                - rows.getFooterViewsCount();
        Ui.waitFor(() -> posts.getAsInt() == 10);
        offline(() -> {
            com.belvito.entity.Maps.pullUp(list);
            // A failed page load hides the list until the retry.
            Ui.waitFor(() -> !list.isShown());
        });
        tab.findViewById(R.id.try_again).performClick();
        Ui.waitFor(() -> posts.getAsInt() > 0);
        Ui.settle(300);
        assertEquals(10, posts.getAsInt());

        // A finger pulls the list down from its top and lets go: the first page again.
        rows.setSelection(0);
        Ui.settle(100);
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            // Touches at y = 10 and moves 40 pixels per step to y = 410 at i = 10. The lift at i =
            // 11 stays at 410 because Math.min caps the step at 10. Events are 10 ms apart.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, action, 10, 10 + 40 * Math.min(i, 10), 0));
        }
        // Emptied at once, and the list view knows it before the answer comes.
        assertEquals(0, posts.getAsInt());
        assertEquals(rows.getAdapter().getCount(), rows.getCount());
        Ui.waitFor(() -> posts.getAsInt() > 0);
        Ui.settle(300);
        // Ten again, not twenty: the reload replaces the rows instead of adding to them.
        assertEquals(10, posts.getAsInt());
    }
}
