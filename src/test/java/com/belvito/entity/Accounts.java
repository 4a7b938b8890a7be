package com.belvito.entity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.belvito.entity.UiCommon.WelcomeActivity;
import com.belvito.entity.UiCompany.CompanyMainActivity;
import com.belvito.entity.UiCompany.CompanySetUserinfoActivity;
import com.belvito.entity.UiPerson.PersonMainActivity;
import com.belvito.entity.utils.AccountUtils;

import org.robolectric.Robolectric;

import standin.StandInServer;

/** Test helper: logs a job seeker or a recruiter in from the app's start, through its own screens. */
public final class Accounts {
    private Accounts() {
    }

    /** WelcomeActivity until the splash ends; returns the screen it opens. */
    public static Activity start() throws Exception {
        StandInServer.start();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Ui.settle(2100);
        return Ui.next(welcome);
    }

    /** The start with nobody logged in, as after a logout: the role choice. */
    public static Activity startLoggedOut() throws Exception {
        AccountUtils.logout();
        return start();
    }

    /** Role choice, "Me", SMS code login, and for a new number the basic resume; returns the main screen. */
    public static PersonMainActivity person(String telephone) throws Exception {
        Activity role = startLoggedOut();
        Ui.click(role, R.id.job_seeker);
        Activity main = Ui.next(role);
        Ui.click(main, R.id.myself);
        Ui.click(main, R.id.login_view);
        Activity login = Ui.next(main);
        Ui.type(login, R.id.telephone, telephone);
        Ui.type(login, R.id.author, smsCode(login, telephone));
        Ui.click(login, R.id.login);
        Ui.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity next = Ui.next(login);
        if (next instanceof PersonMainActivity) {
            return (PersonMainActivity) next;
        }
        Ui.type(next, R.id.person_name, "张三");
        Ui.type(next, R.id.birthday, "1995.05.20");
        Ui.type(next, R.id.education, "本科");
        Ui.type(next, R.id.work_exp, "1-2年");
        Ui.click(next, R.id.next);
        Activity resume = Ui.next(next);
        Ui.type(resume, R.id.job, "服务员");
        Ui.type(resume, R.id.donejob, "餐厅服务员");
        Ui.type(resume, R.id.selfappraisal, "勤快");
        Ui.click(resume, R.id.finish);
        Ui.waitFor(() -> shadowOf(resume).peekNextStartedActivity() != null);
        return Ui.next(resume);
    }

    /** Taps "get code" and reads the code the stand-in printed once the screen's countdown has started. */
    public static String smsCode(Activity screen, String telephone) {
        Ui.click(screen, R.id.timer_view);
        TextView timer = screen.findViewById(R.id.timer_view);
        Ui.waitFor(() -> timer.getText().toString().startsWith("剩余"));
        return StandInServer.lastSmsCode(telephone);
    }

    /** Registers the recruiter and the company when the name is new, then logs in; returns the main screen. */
    public static CompanyMainActivity recruiter(String username) throws Exception {
        String password = "secret1";
        if (!StandInServer.start().hasRecruiter(username)) {
            String telephone = "139" + String.format("%08d", Math.abs(username.hashCode()) % 100000000);
            Activity basic = userName(signUp(telephone), username, password);
            Ui.click(company(basic, username + "公司", telephone), R.id.jump_this);
        }
        Activity role = startLoggedOut();
        Ui.click(role, R.id.recruiter);
        Activity login = Ui.next(role);
        Ui.type(login, R.id.username, username);
        Ui.type(login, R.id.password, password);
        Ui.click(login, R.id.login);
        Ui.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Ui.next(login);
    }

    /** A recruiter signing up from the start: role, login screen, register, SMS code; returns the user-name step. */
    public static CompanySetUserinfoActivity signUp(String telephone) throws Exception {
        Activity role = startLoggedOut();
        Ui.click(role, R.id.recruiter);
        Activity login = Ui.next(role);
        Ui.click(login, R.id.company_register);
        Activity register = Ui.next(login);
        Ui.type(register, R.id.telephone, telephone);
        Ui.type(register, R.id.auth_code, smsCode(register, telephone));
        Ui.click(register, R.id.next);
        return Ui.next(register);
    }

    /** The user-name step filled and sent; returns the company form that follows. */
    public static Activity userName(Activity userinfo, String username, String password) {
        Ui.type(userinfo, R.id.userinfo, username);
        Ui.type(userinfo, R.id.password, password);
        Ui.click(userinfo, R.id.finish);
        Ui.waitFor(() -> shadowOf(userinfo).peekNextStartedActivity() != null);
        return Ui.next(userinfo);
    }

    /** The company form and its welfare step filled and sent; returns publishing step one, which follows. */
    public static Activity company(Activity basic, String name, String telephone) {
        Ui.type(basic, R.id.company_name, name);
        Ui.type(basic, R.id.linkman, "李");
        Ui.type(basic, R.id.phone, telephone);
        Ui.click(basic, R.id.man);
        Ui.settle(300);
        Ui.click(basic, R.id.next);
        Activity welfare = Ui.next(basic);
        Ui.type(welfare, R.id.is_provide_food, "是");
        Ui.type(welfare, R.id.is_provide_dormitory, "是");
        Ui.type(welfare, R.id.is_have_housing_supplement, "否");
        Ui.type(welfare, R.id.is_have_couple_room, "否");
        Ui.type(welfare, R.id.welfare, "五险一金");
        Ui.click(welfare, R.id.finish);
        Ui.waitFor(() -> shadowOf(welfare).peekNextStartedActivity() != null);
        return Ui.next(welfare);
    }
}
