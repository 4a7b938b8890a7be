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

/** J58-J63b: the recruiter's main screen, "Me", the talents at home, search and filter, a resume and its actions. */
@RunWith(RobolectricTestRunner.class)
public class RecruiterTalentsTest {
    /** The device stands in Chengdu, so that the talents these tests save are the city's only ones. */
    @Before
    public void inChengdu() {
        System.setProperty("baidu.city", "成都市");
        System.setProperty("baidu.district", "青羊区");
        System.setProperty("baidu.address", "人民南路一段1号");
        System.setProperty("baidu.latitude", "30.660");
        System.setProperty("baidu.longitude", "104.072");
    }

    @After
    public void backHome() {
        for (String key : new String[]{"city", "district", "address", "latitude", "longitude"}) {
            System.clearProperty("baidu." + key);
        }
    }

    /** A seeker of Chengdu with these resume fields (and the ones every seeker fills in). */
    static String seeker(String telephone, String name, String sex, String type, String workYear, String area,
                         String... more) throws Exception {
        String[] form = {"name", name, "sex", sex, "type", type, "workYear", workYear, "areaCode", area,
                "city", "成都市", "birthday", "1990.03.01", "education", "本科", "doneJob", "店员",
                "selfAssessment", "踏实", "address", "成都市" + area, "latitude", "30.66", "longitude", "104.07"};
        String[] all = new String[form.length + more.length];
        System.arraycopy(form, 0, all, 0, form.length);
        System.arraycopy(more, 0, all, form.length, more.length);
        return Seekers.save(telephone, all);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void mainShellOpensItsTabsLogsIntoChatAndExitsOnBackTwice() throws Exception {
        CompanyMainActivity main = Accounts.recruiter("rcshell");
        Ui.settle(300);
        assertEquals("jc_company_" + AccountUtils.getCompanyUserId(), EMChatManager.getInstance().getCurrentUser());
        int[] tabs = {R.id.map, R.id.circle, R.id.myself, R.id.home};
        Class<?>[] shown = {CompanyMapFragment.class, CompanyCircleFragment.class, CompanyMyselfFragment.class,
                CompanyHomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            Ui.click(main, tabs[i]);
            for (Fragment f : main.getFragmentManager().getFragments()) {
                assertEquals(f.getClass().getSimpleName(), shown[i].isInstance(f), !f.isHidden());
            }
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void meShowsTheCompanyItsReviewAndCountsAndRefreshes() throws Exception {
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
        RequestUtils.requestData("http://www.company.example:8099/home/mobile/company/job/save", job, s -> { }, e -> { });
        Ui.settle(300);
        synchronized (StandInServer.get().state()) {
            StandInServer.get().state().table("company").find("name", "rcmetab公司").put("review", 1);
        }
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refresh_layout);
        SwipeRefreshLayout.OnRefreshListener pull = listener(refresh);
        pull.onRefresh();
        Ui.waitFor(() -> "已认证".equals(text(main, R.id.status)));
        assertEquals("1", text(main, R.id.publish_num));
        assertFalse(refresh.isRefreshing());
    }

    private static SwipeRefreshLayout.OnRefreshListener listener(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(layout);
    }

    @Test
    public void homeListsTheCitysVisibleTalentsAndOpensOne() throws Exception {
        PersonMainActivity person = Accounts.person("13900000601");
        Ui.click(person, R.id.myself);
        Ui.click(person, R.id.settings_view);
        Activity settings = Ui.next(person);
        Ui.click(settings, R.id.logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        seeker("13900000602", "李小四", "0", "厨师", "3-5年", "武侯区");
        String hidden = seeker("13900000603", "王小五", "1", "厨师", "1-2年", "武侯区");
        Seekers.post("/home/mobile/jobSeeker/resume/hide", hidden, "status", "1");

        CompanyMainActivity main = Accounts.recruiter("rchomes");
        CompanyHomeFragment home = Seekers.fragment(main, CompanyHomeFragment.class);
        GridView fit = (GridView) home.getView().findViewById(R.id.fit_talents_list_view);
        GridView casual = (GridView) home.getView().findViewById(R.id.casual_talents_list_view);
        Ui.waitFor(() -> fit.getAdapter().getCount() >= 2 && casual.getAdapter().getCount() >= 2);
        List<String> names = Seekers.names(fit);
        assertEquals("newest first", "李小四", names.get(0));
        assertTrue(names.contains("张三"));
        assertFalse(names.contains("王小五"));
        assertEquals(names, Seekers.names(casual));
        fit.performItemClick(null, 0, 0);
        Activity resume = Ui.next(main);
        assertEquals(CompanyResumeActivity.class, resume.getClass());
        assertEquals("李小四", ((Resume) resume.getIntent().getSerializableExtra("resume")).getName());
    }
}
