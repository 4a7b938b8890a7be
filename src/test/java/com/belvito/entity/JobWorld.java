package com.belvito.entity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belvito.entity.UiPerson.PersonMainActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Test helper: the stand-in device placed in 深圳, away from other tests' jobs, where three recruiters publish jobs once
 * per run through the stand-in's paths (SMS code, register, company/save, job/save) as the company screens send them.
 */
public final class JobWorld {
    /** Company A (福田区, food and dorm, housing aid): 厨师, 服务员 5000, 服务员 4500 (published in this order). */
    public static final String FOOD = "蓉城饭店";
    /** Company B (罗湖区, no welfare): 18 快递员 and a 司机. */
    public static final String EXPRESS = "罗湖速运";
    /** Company C, 30 km out: 仓库管理员. */
    public static final String FAR = "龙泉果园";

    private JobWorld() {
    }

    /** Places the device in 深圳 (the Baidu stand-in's setting) and publishes the jobs when not yet there. */
    public static void enter() throws Exception {
        System.setProperty("baidu.latitude", "22.549");
        System.setProperty("baidu.longitude", "114.066");
        System.setProperty("baidu.city", "深圳市");
        System.setProperty("baidu.district", "福田区");
        System.setProperty("baidu.address", "福中三路1号");
        StandInServer.start();
        if (StandInServer.get().hasRecruiter("rc_far")) {
            return;
        }
        String cookie = company("rc_far", FAR, "宝安区", "113.800,22.700", "0", "0", "0", "0");
        job(cookie, "仓库管理员", 3000, 3500);
        cookie = company("rc_express", EXPRESS, "罗湖区", "114.080,22.545", "0", "0", "0", "0");
        for (int i = 0; i < 18; i++) {
            job(cookie, "快递员", 4000 + i * 100, 6000);
        }
        job(cookie, "司机", 6000, 9000);
        cookie = company("rc_food", FOOD, "福田区", "114.066,22.549", "1", "1", "0", "1");
        job(cookie, "厨师", 5000, 8000);
        job(cookie, "服务员", 3200, 5000);
        job(cookie, "服务员", 3000, 4500, "peopleNum", "2", "sex", "1", "ageMIN", "18", "ageMAX", "35", "education", "高中",
                "yearsWork", "1年", "weekend", "双休", "workStyle", "站着上班", "workWay", "1",
                "description", "点菜传菜", "requirement", "普通话流利");
    }

    /** A job seeker who signed up before (resume job 服务员) logging in again by SMS code: out through the settings, in through "me". */
    public static PersonMainActivity returning(String telephone) throws Exception {
        PersonMainActivity main = Accounts.person(telephone);
        Ui.click(main, R.id.myself);
        Ui.click(main, R.id.settings_view);
        Activity settings = Ui.next(main);
        Ui.click(settings, R.id.logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Activity role = Ui.next(settings);
        Ui.click(role, R.id.job_seeker);
        Activity guest = Ui.next(role);
        Ui.click(guest, R.id.myself);
        Ui.click(guest, R.id.login_view);
        Activity login = Ui.next(guest);
        Ui.type(login, R.id.telephone, telephone);
        Ui.type(login, R.id.author, Accounts.smsCode(login, telephone));
        Ui.click(login, R.id.login);
        Ui.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Ui.next(login);
    }

    public static void leave() {
        for (String key : new String[] {"latitude", "longitude", "city", "district", "address"}) {
            System.clearProperty("baidu." + key);
        }
    }

    /** Registers the recruiter and saves its company; returns the session cookie. */
    private static String company(String user, String name, String area, String loc, String eats, String wrap,
            String couple, String rental) throws Exception {
        String telephone = "1390909" + String.format("%04d", Math.abs(user.hashCode()) % 10000);
        call("/home/open/sendCode?telephone=" + telephone, null);
        String cookie = call("/home/mobile/company/recruiter/register", null, "username", user, "password", "secret1",
                "telephone", telephone, "securityCode", StandInServer.lastSmsCode(telephone));
        call("/home/mobile/company/save", cookie, "name", name, "address", "深圳市" + area + "1号", "city", "深圳市",
                "areaCode", area, "telephone", telephone, "linkman", "王先生", "loc", loc, "bagEats", eats, "wrap", wrap,
                "coupleRoom", couple, "rentalSubsidies", rental, "welfares", "五险一金,年底双薪");
        return cookie;
    }

    private static void job(String cookie, String type, int min, int max, String... more) throws Exception {
        String[] base = {"type", type, "salaryMIN", String.valueOf(min), "salaryMAX", String.valueOf(max)};
        String[] all = new String[base.length + more.length];
        System.arraycopy(base, 0, all, 0, base.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        call("/home/mobile/company/job/save", cookie, all);
    }

    /** A request (a POST when there are parameters); returns the session cookie. */
    private static String call(String path, String cookie, String... params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT + path).openConnection();
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        if (params.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
            }
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        conn.getInputStream().transferTo(answer);
        if (!answer.toString(StandardCharsets.UTF_8).matches("\\{\"result\":[13].*")) {
            throw new AssertionError(path + ": " + answer.toString(StandardCharsets.UTF_8));
        }
        String set = conn.getHeaderField("Set-Cookie");
        return set == null ? cookie : set.split(";")[0];
    }
}
