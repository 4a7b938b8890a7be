/*
 * Runs the app's start, login, sign-up, password-reset and logout screens under Robolectric
 * against StandInServer. It drives the screens through the Ui helpers and checks the next started
 * activity, toasts, dialogs and the values AccountUtils keeps. Accounts sets up seeker and
 * recruiter accounts and returns the activity the app opens at start. Each test uses its own phone
 * numbers and user names. post calls server endpoints directly for steps that are checked without
 * the screens.
 */
package com.belvito.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.belvito.entity.UiCommon.ChooseRoleActivity;
import com.belvito.entity.UiCommon.WelcomeActivity;
import com.belvito.entity.UiCompany.CompanyAddBasicInformationActivity;
import com.belvito.entity.UiCompany.CompanyLoginActivity;
import com.belvito.entity.UiCompany.CompanyMainActivity;
import com.belvito.entity.UiCompany.CompanyRegisterActivity;
import com.belvito.entity.UiCompany.CompanyResetPassActivity;
import com.belvito.entity.UiCompany.CompanyStatementActivity;
import com.belvito.entity.UiPerson.PersonFindPassActivity;
import com.belvito.entity.UiPerson.PersonLoginActivity;
import com.belvito.entity.UiPerson.PersonMainActivity;
import com.belvito.entity.receiver.SMSBroadcastReceiver;
import com.belvito.entity.utils.AccountUtils;
import com.easemob.chat.EMChatManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.IntSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The start and account jobs of both sides, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Confirms the latest dialog, then calls Ui.settle(100) before callers look at the next
     * started activity.
     */
    private static void confirmTipDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Ui.settle(100);
    }

    @Test
    public void seekerLogsInBySmsCodeWithABasicResumeAndIsLoggedInAgainAtTheNextStart() throws Exception {
        // After Accounts.person, the login flag, a resume id and a chat login named from the user
        // id are all in place.
        Accounts.person("13800000011");
        assertEquals("true", AccountUtils.getIsLogin());
        assertNotNull(AccountUtils.getResumeId());
        assertEquals("jc_person_" + AccountUtils.getUserId(), EMChatManager.getInstance().getCurrentUser());
        assertTrue(Accounts.start() instanceof PersonMainActivity);
        // a relogin answered after the splash's 2 s: the splash waits for the answer
        Activity welcome;
        synchronized (StandInServer.get().state()) { // the stand-in answers nothing while this is held
            welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            Ui.settle(2100);
        }
        // Once the lock is released, the answer can arrive within this second, and the splash
        // moves on to the seeker's main screen.
        Ui.settle(1000);
        assertTrue(Ui.next(welcome) instanceof PersonMainActivity);
        // a stored number the server doesn't know: the relogin fails and the role choice opens
        AccountUtils.setUserInfo("13800000099");
        assertTrue(Accounts.start() instanceof ChooseRoleActivity);
    }

    @Test
    public void wrongSmsCodeIsRefusedAndTheAgreementOpens() throws Exception {
        Activity role = Accounts.start();
        Ui.click(role, R.id.job_seeker);
        Activity main = Ui.next(role);
        Ui.click(main, R.id.myself);
        Ui.click(main, R.id.login_view);
        Activity login = Ui.next(main);
        Ui.type(login, R.id.telephone, "13800000012");
        String code = Accounts.smsCode(login, "13800000012");
        // Types whichever of two codes differs from the real one, so the login is sure to be
        // wrong.
        Ui.type(login, R.id.author, code.equals("111111") ? "222222" : "111111");
        Ui.click(login, R.id.login);
        Ui.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
        Ui.click(login, R.id.open_terms);
        assertEquals(CompanyStatementActivity.class, Ui.next(login).getClass());
    }

    @Test
    public void recruiterRegistersLogsInAndIsLoggedInAgainAtTheNextStart() throws Exception {
        Accounts.recruiter("boss0011");
        assertEquals("company", AccountUtils.getCurrentRole());
        // A registered recruiter has a nonzero company id and starts on the company main screen.
        assertNotEquals(0, AccountUtils.getCompanyId());
        assertTrue(Accounts.start() instanceof CompanyMainActivity);
    }

    @Test
    public void takenCompanyNameIsRefusedAndARecruiterWithoutCompanyIsAskedForIt() throws Exception {
        Accounts.recruiter("boss0012");
        // A second account signs up and, on the company form, types a company name expected to be
        // taken: the tip shows, and next is refused with a toast.
        Activity basic = Accounts.userName(Accounts.signUp("13900000012"), "boss0012b", "secret1");
        Ui.type(basic, R.id.company_name, "boss0012公司");
        Ui.waitFor(() -> basic.findViewById(R.id.comany_name_tip).getVisibility() == View.VISIBLE);
        Ui.type(basic, R.id.linkman, "王");
        Ui.type(basic, R.id.phone, "13900000012");
        Ui.click(basic, R.id.next);
        assertEquals("企业名称已存在", ShadowToast.getTextOfLatestToast());

        // That account never finished the company form, so logging in leads to the company details
        // screen.
        Activity role = Accounts.startLoggedOut();
        Ui.click(role, R.id.recruiter);
        Activity login = Ui.next(role);
        Ui.type(login, R.id.username, "boss0012b");
        Ui.type(login, R.id.password, "secret1");
        Ui.click(login, R.id.login);
        Ui.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(CompanyAddBasicInformationActivity.class, Ui.next(login).getClass());
    }

    @Test
    public void wrongPasswordIsRefusedAndAForgottenOneIsResetBySmsCode() throws Exception {
        Accounts.recruiter("boss0013");
        // Builds the recruiter's phone from the user name: "139" plus abs(hashCode) % 100000000,
        // padded to 8 digits; for example, a remainder of 1234 gives 13900001234.
        String telephone = "139" + String.format("%08d", Math.abs("boss0013".hashCode()) % 100000000);
        Activity role = Accounts.startLoggedOut();
        Ui.click(role, R.id.recruiter);
        Activity login = Ui.next(role);
        Ui.type(login, R.id.username, "boss0013");
        Ui.type(login, R.id.password, "wrong11");
        Ui.click(login, R.id.login);
        Ui.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The forgotten-password route verifies the phone on the register screen before the reset
        // screen opens.
        Ui.click(login, R.id.lost_pass);
        Activity register = Ui.next(login);
        Ui.type(register, R.id.telephone, telephone);
        Ui.type(register, R.id.auth_code, Accounts.smsCode(register, telephone));
        Ui.click(register, R.id.next);
        Activity reset = Ui.next(register);
        Ui.type(reset, R.id.userinfo, "boss0013");
        Ui.type(reset, R.id.password, "newpass1");
        Ui.click(reset, R.id.finish);
        // The result dialog, not the loading one that shows while the request runs.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Confirming the result dialog opens the login screen, where the new password must log in.
        Activity again = Ui.next(reset);
        Ui.type(again, R.id.username, "boss0013");
        Ui.type(again, R.id.password, "newpass1");
        Ui.click(again, R.id.login);
        Ui.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(CompanyMainActivity.class, Ui.next(again).getClass());
    }

    @Test
    public void oldPasswordFlowsResetBothSidesThroughTheOldApi() throws Exception {
        Accounts.person("13800000014");
        Activity find = Robolectric.buildActivity(PersonFindPassActivity.class).setup().get();
        Ui.type(find, R.id.telephone, "13800000014");
        Ui.click(find, R.id.auth_button);
        // The test waits for focus on the code field before reading the sent code.
        Ui.waitFor(() -> find.findViewById(R.id.author_code).hasFocus());
        Ui.type(find, R.id.author_code, StandInServer.lastSmsCode("13800000014"));
        Ui.click(find, R.id.submit);
        Ui.waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        Activity reset = Ui.next(find);
        Ui.type(reset, R.id.pass_one, "pass123");
        Ui.type(reset, R.id.pass_two, "pass123");
        Ui.click(reset, R.id.submit);
        Ui.waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
        assertEquals(PersonLoginActivity.class, Ui.next(reset).getClass());

        Accounts.recruiter("boss0014");
        String telephone = "139" + String.format("%08d", Math.abs("boss0014".hashCode()) % 100000000);
        // The recruiter side gets its secretKey by calling the two endpoints directly and opens
        // the reset screen with it, skipping the verification screens.
        post("/jczpApi/ws/company/userService/securityCode", "telphone=" + telephone);
        JSONObject key = post("/jczpApi/ws/company/userService/validate",
                "telphone=" + telephone + "&securityCode=" + StandInServer.lastSmsCode(telephone));
        Intent intent = new Intent().putExtra("secretKey", key.getString("secretKey")).putExtra("comNameStr", "boss0014");
        // The intent names the activity class explicitly within the app's package.
        Activity company = Robolectric.buildActivity(CompanyResetPassActivity.class,
                intent.setClassName("com.belvito.entity", CompanyResetPassActivity.class.getName())).setup().get();
        Ui.type(company, R.id.pass_one, "pass456");
        Ui.type(company, R.id.pass_two, "pass456");
        Ui.click(company, R.id.submit);
        Ui.waitFor(() -> shadowOf(company).peekNextStartedActivity() != null);
        Activity login = Ui.next(company);
        assertEquals(CompanyLoginActivity.class, login.getClass());
        Ui.type(login, R.id.username, "boss0014");
        Ui.type(login, R.id.password, "pass456");
        Ui.click(login, R.id.login);
        Ui.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(CompanyMainActivity.class, Ui.next(login).getClass());
    }

    @Test
    public void logoutFromSettingsReturnsToTheRoleChoiceOnBothSides() throws Exception {
        Activity main = Accounts.person("13800000015");
        Ui.click(main, R.id.myself);
        Ui.click(main, R.id.settings_view);
        Activity settings = Ui.next(main);
        Ui.click(settings, R.id.logout);
        confirmTipDialog();
        assertEquals(ChooseRoleActivity.class, Ui.next(settings).getClass());
        // Logout clears the stored login flag.
        assertNotEquals("true", AccountUtils.getIsLogin());

        main = Accounts.recruiter("boss0015");
        Ui.click(main, R.id.myself);
        // The recruiter's settings row has a different id from the seeker's.
        Ui.click(main, R.id.settings);
        settings = Ui.next(main);
        Ui.click(settings, R.id.logout);
        confirmTipDialog();
        assertEquals(ChooseRoleActivity.class, Ui.next(settings).getClass());
        assertTrue(Accounts.start() instanceof ChooseRoleActivity);
    }

    @Test
    public void guestSeesEveryTabAndALoginGatedRowAsksToLogIn() throws Exception {
        Activity role = Accounts.start();
        Ui.click(role, R.id.job_seeker);
        Activity main = Ui.next(role);
        // Each tab is opened as a guest; an exception while switching would end the test.
        for (int tab : new int[]{R.id.map, R.id.circle, R.id.home, R.id.myself}) {
            Ui.click(main, tab);
        }
        // The resume row needs a login, so a guest is sent to the seeker login screen.
        Ui.click(main, R.id.resume_view);
        assertEquals(PersonLoginActivity.class, Ui.next(main).getClass());
    }

    @Test
    public void reloginChecksTheMd5OfTelephoneAndNumMinusOne() throws Exception {
        Accounts.person("13800000016");
        // The server expects the md5 of the telephone followed by num - 1, here "13800000016" +
        // "41", in lowercase hex; a wrong md5 gives result 0 and the right one gives 1.
        String form = "telephone=13800000016&num=42&md5=";
        assertEquals(0, post("/home/mobile/jobSeeker/relogin", form + "0123").getInt("result"));
        String md5 = com.belvito.entity.utils.MD5.getMessageDigest("1380000001641".getBytes()).toLowerCase();
        assertEquals(1, post("/home/mobile/jobSeeker/relogin", form + md5).getInt("result"));
    }

    @Test
    public void signUpKeepsOneSmsReceiverAndBackOnTheCompanyFormAsksFirst() throws Exception {
        Activity role = Accounts.startLoggedOut();
        Ui.click(role, R.id.recruiter);
        Activity login = Ui.next(role);
        Ui.click(login, R.id.company_register);
        ActivityController<?> screen = Robolectric.buildActivity(
                CompanyRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        Activity register = (Activity) screen.get();
        // Counts the SMSBroadcastReceiver instances registered on the application.
        IntSupplier receivers = () -> (int) shadowOf(RuntimeEnvironment.getApplication())
                .getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof SMSBroadcastReceiver).count();
        int before = receivers.getAsInt();
        // The user looks at the messages app and comes back.
        screen.pause().stop().start().resume();
        // Pausing and resuming must not register another receiver.
        assertEquals(before, receivers.getAsInt());
        Ui.type(register, R.id.telephone, "13900007101");
        Ui.type(register, R.id.auth_code, Accounts.smsCode(register, "13900007101"));
        Ui.click(register, R.id.next);
        Activity basic = Accounts.userName(Ui.next(register), "boss7101", "secret1");
        // A full back press (down and up) on the company form opens a confirm dialog instead of
        // leaving.
        basic.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        basic.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(basic.isFinishing());
        confirmTipDialog();
        // Confirming leaves the form for the company login screen.
        assertTrue(basic.isFinishing());
        assertEquals(CompanyLoginActivity.class, Ui.next(basic).getClass());
    }

    /**
     * Sends the form as a UTF-8 request body (setDoOutput makes the request a POST) and parses the
     * whole response as a JSON object; an error response throws and fails the test.
     */
    private static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://www.recruit.example:8099" + path).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
