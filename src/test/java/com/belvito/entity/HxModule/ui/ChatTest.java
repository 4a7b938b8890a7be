/*
 * Runs one conversation end to end through the app's own screens. A recruiter is logged in and
 * saves a job through RequestUtils. A guest is then refused the chat, the seeker logs in and
 * writes from the job screen, and the recruiter reaches the same conversation from the seeker's
 * resume. The helpers find a job row by company name, open a chat through send_message, send text,
 * and turn the chat list into one marker string, so a single assertEquals checks both order and
 * side. Expected IM names come from rows read out of StandInServer's state.
 */
package com.belvito.entity.HxModule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvito.entity.Accounts;
import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.UiCompany.CompanyMainActivity;
import com.belvito.entity.UiCompany.CompanyResumeActivity;
import com.belvito.entity.UiPerson.PersonCommsgAndJobmsgActivity;
import com.belvito.entity.UiPerson.PersonLoginActivity;
import com.belvito.entity.db.BelviToDbService;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.MapJob;
import com.belvito.entity.pojo.Resume;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A job seeker writes to a job's recruiter from the job screen; the recruiter answers from the seeker's resume. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Both seeker logins use this number, so the second one reaches the same person row and
     * conversation; the name 张三 that Accounts.person types for a new number is the title the
     * recruiter's chat shows later.
     */
    private static final String SEEKER = "13811100007";

    /** The device stands in Guangzhou, where only this test's recruiter posts and only its seeker lives. */
    @Before
    public void inGuangzhou() {
        System.setProperty("baidu.city", "广州市");
        System.setProperty("baidu.district", "越秀区");
        System.setProperty("baidu.address", "府前路1号");
        System.setProperty("baidu.latitude", "23.135");
        System.setProperty("baidu.longitude", "113.271");
    }

    /**
     * Clearing the properties keeps this location out of later tests in the same JVM that read the
     * same keys.
     */
    @After
    public void backHome() {
        for (String key : new String[]{"city", "district", "address", "latitude", "longitude"}) {
            System.clearProperty("baidu." + key);
        }
    }

    /** Home tab of a seeker's main screen: the job of the given company; returns the job screen. */
    private static Activity openJob(Activity main, String company) {
        AdapterView<?> jobs = (AdapterView<?>) main.findViewById(R.id.casual_job_list_view);
        // The list fills after the screen opens, so the test waits for the row; position is
        // computed again afterwards because the lambda keeps no result.
        Ui.waitFor(() -> position(jobs, company) >= 0);
        int at = position(jobs, company);
        jobs.performItemClick(null, at, at);
        return Ui.next(main);
    }

    /**
     * Returns the first index whose MapJob has exactly this company name, or -1 when no row
     * matches; each item is cast to MapJob.
     */
    private static int position(AdapterView<?> jobs, String company) {
        for (int i = 0; i < jobs.getCount(); i++) {
            if (company.equals(((MapJob) jobs.getItemAtPosition(i)).getCompanyName())) {
                return i;
            }
        }
        return -1;
    }

    private static ChatActivity chat(Activity from) {
        Ui.click(from, R.id.send_message);
        return Ui.next(from);
    }

    private static void send(ChatActivity chat, String text) {
        Ui.type(chat, R.id.chat_input, text);
        Ui.click(chat, R.id.send);
        // The pause lets the send handler run and clear the input before the caller asserts on it.
        Ui.settle(100);
    }

    /** The shown messages, each marked "<" (the other side's, on the left) or ">" (mine, on the right). */
    private static String shown(ChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView, so no recycled row carries a
            // previous gravity or text.
            LinearLayout row = (LinearLayout) list.getAdapter().getView(i, null, list);
            // Masking keeps only the horizontal bits, so LEFT|CENTER_VERTICAL still counts as left
            // and gives "<"; any other horizontal gravity gives ">". Every entry ends in '|', so
            // one message of mine reads ">text|".
            boolean left = (row.<LinearLayout>findViewById(R.id.msg_bubble).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
            out.append(left ? "<" : ">").append(((TextView) row.findViewById(R.id.msg_content)).getText()).append('|');
        }
        return out.toString();
    }

    @Test
    public void seekerAndRecruiterTalkAboutAJob() throws Exception {
        Accounts.recruiter("chat11");
        Map<String, Object> job = new HashMap<>();
        job.put("type", "导购");
        job.put("salaryMIN", "4000");
        job.put("salaryMAX", "6000");
        // Both callbacks are empty, so a failed save shows up only later, when openJob waits for
        // the company's row; the settle gives the request time to finish.
        RequestUtils.requestData("http://www.company.example:8099/home/mobile/company/job/save", job, s -> { }, e -> { });
        Ui.settle(300);

        // a guest may read the job but is sent to log in to write
        Activity role = Accounts.startLoggedOut();
        Ui.click(role, R.id.job_seeker);
        Activity guestJob = openJob(Ui.next(role), "chat11公司");
        Ui.click(guestJob, R.id.send_message);
        assertEquals("请登录后进行操作!", ShadowToast.getTextOfLatestToast());
        assertEquals(PersonLoginActivity.class, Ui.next(guestJob).getClass());

        // the seeker writes from the job screen; the recruiter is cached as a contact
        Activity jobScreen = openJob(Accounts.person(SEEKER), "chat11公司");
        assertEquals(PersonCommsgAndJobmsgActivity.class, jobScreen.getClass());
        ChatActivity seekerChat = chat(jobScreen);
        assertEquals("chat11公司", ((TextView) seekerChat.findViewById(R.id.title)).getText().toString());
        String recruiterIm = seekerChat.getIntent().getStringExtra("imname");
        Map<String, Object> recruiterRow = StandInServer.get().state().table("recruiter").find("username", "chat11");
        // The recruiter's IM name is derived from its row id, so with id 5 the chat intent must
        // carry "jc_company_5".
        assertEquals("jc_company_" + recruiterRow.get("id"), recruiterIm);
        try (Cursor contact = new BelviToDbService(seekerChat).getReadableDatabase()
                .rawQuery("SELECT nickName FROM contacts WHERE imName = ?", new String[]{recruiterIm})) {
            assertTrue(contact.moveToFirst());
            assertEquals("chat11公司", contact.getString(0));
        }
        send(seekerChat, "你好，导购还招人吗？");
        assertEquals("", ((TextView) seekerChat.findViewById(R.id.chat_input)).getText().toString());
        // If the blank input were sent, shown() would list a second entry and the assertion below
        // would fail.
        send(seekerChat, "   ");   // blanks are not sent
        assertEquals(">你好，导购还招人吗？|", shown(seekerChat));

        // the recruiter opens the seeker's resume from the home talents and finds the message there
        Map<String, Object> person = StandInServer.get().state().table("person").find("telephone", SEEKER);
        CompanyMainActivity again = Accounts.recruiter("chat11");
        AdapterView<?> talents = (AdapterView<?>) again.findViewById(R.id.casual_talents_list_view);
        Ui.waitFor(() -> talents.getCount() > 0);
        // The ids are compared as strings because the person row's id and Resume.getUserId() need
        // not share a type; when several rows match, the last one is kept.
        int at = -1;
        for (int i = 0; i < talents.getCount(); i++) {
            if (String.valueOf(person.get("id")).equals(String.valueOf(((Resume) talents.getItemAtPosition(i)).getUserId()))) {
                at = i;
            }
        }
        talents.performItemClick(null, at, at);
        Activity resume = Ui.next(again);
        assertEquals(CompanyResumeActivity.class, resume.getClass());
        ChatActivity recruiterChat = chat(resume);
        assertEquals("张三", ((TextView) recruiterChat.findViewById(R.id.title)).getText().toString());
        assertEquals("jc_person_" + person.get("id"), recruiterChat.getIntent().getStringExtra("imname"));
        assertEquals("<你好，导购还招人吗？|", shown(recruiterChat));
        send(recruiterChat, "还招，明天来面试吧");
        // The recruiter's conversation has no unread messages left once its chat screen has shown
        // the seeker's message.
        assertEquals(0, EMChatManager.getInstance().getConversation(recruiterChat.getIntent().getStringExtra("imname")).getUnreadMsgCount());

        // back on the seeker's side the answer shows under the question
        ChatActivity seekerAgain = chat(openJob(Accounts.person(SEEKER), "chat11公司"));
        // A fresh login and chat screen must show the seeker's question on the right and then the
        // recruiter's answer on the left, in the order they were sent.
        assertEquals(">你好，导购还招人吗？|<还招，明天来面试吧|", shown(seekerAgain));
    }
}
