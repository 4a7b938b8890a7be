/*
 * Robolectric tests of two "Me" rows shared by the job seeker and recruiter main screens: system
 * messages and feedback. fromMe switches a main screen to its Me tab and opens the screen behind
 * the given row. The message test deletes the seeker's welcome message by a synthetic swipe. It
 * then reopens the messages as a recruiter and again as the same seeker, to show the deletion
 * belongs to one account. The feedback test checks the toast for empty text, then reads both
 * submissions, with their role, from StandInServer's feedback table.
 */
package com.belvito.entity.UiCommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belvito.entity.Accounts;
import com.belvito.entity.R;
import com.belvito.entity.Ui;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedbackTest {

    /**
     * Exact texts of each side's welcome row; each side's screen must show its own and must not
     * show the other's.
     */
    private static final String PERSON_WELCOME = "欢迎使用招聘助手！完善您的简历，附近的好工作主动来找您。";
    private static final String COMPANY_WELCOME = "欢迎使用招聘助手！发布岗位，附近的求职者马上就能看到。";

    /** The "Me" tab of a main screen, then one of its rows; returns the screen that row opens. */
    private static Activity fromMe(Activity main, int row) {
        Ui.click(main, R.id.myself);
        // 300 ms of looper time lets the Me tab load before its row is tapped.
        Ui.settle(300);
        Ui.click(main, row);
        return Ui.next(main);
    }

    /** Slides the list's first row left to uncover its delete button, then taps the button. */
    private static void swipeDeleteFirst(ListView list) {
        // getChildAt(0) is the first laid-out child, so the list must already hold rows on screen.
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        // The finger moves 60 px left and then 400 px left of where it went down, and lets go at
        // the far point, so the row is slid well past a short drag.
        touch(list, MotionEvent.ACTION_MOVE, right - 60, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 400, y);
        touch(list, MotionEvent.ACTION_UP, right - 400, y);
        // A tap back at the right edge, where the delete button is expected once the row has slid.
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_UP, right, y);
        Ui.settle(100);
    }

    private static void touch(View view, int action, float x, float y) {
        // Each event gets the current uptime as both down and event time; it is recycled after
        // dispatch because obtain hands it out from a pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Each side's "Me" → messages shows its own welcome message; swiping it away leaves "无系统消息". */
    @Test
    public void systemMessagesOfEachSideShowAndSwipeAway() throws Exception {
        Activity news = fromMe(Accounts.person("13811100001"), R.id.news_view);
        assertEquals(SystemNewsActivty.class, news.getClass());
        List<String> texts = Ui.texts(news);
        assertTrue(texts.contains(PERSON_WELCOME));
        assertFalse(texts.contains(COMPANY_WELCOME));
        swipeDeleteFirst((ListView) news.findViewById(R.id.system_news_list_view));
        // Once the only message is gone, the list shows "无系统消息" in its place.
        assertTrue(Ui.texts(news).contains("无系统消息"));
        assertFalse(Ui.texts(news).contains(PERSON_WELCOME));

        // the recruiter's message is still there, and the seeker's stays deleted
        Activity companyNews = fromMe(Accounts.recruiter("news11"), R.id.company_news);
        assertEquals(SystemNewsActivty.class, companyNews.getClass());
        assertTrue(Ui.texts(companyNews).contains(COMPANY_WELCOME));
        assertFalse(Ui.texts(companyNews).contains("无系统消息"));
        // A fresh login as the same seeker must still see "无系统消息", so the deletion outlives the
        // screen it was made on.
        Activity again = fromMe(Accounts.person("13811100001"), R.id.news_view);
        assertTrue(Ui.texts(again).contains("无系统消息"));
    }

    /** "Me" → feedback on each side; an empty text gets the app's message, a text is kept by the server per role. */
    @Test
    public void feedbackOfEachSideIsKept() throws Exception {
        Activity feedback = fromMe(Accounts.person("13811100002"), R.id.feedback_view);
        assertEquals(FeedbackActivity.class, feedback.getClass());
        Ui.click(feedback, R.id.submit);
        // Submitting before any text is typed gives this toast and leaves the screen open for the
        // typed retry.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        Ui.type(feedback, R.id.feedback_content, "希望多一些夜班岗位");
        Ui.click(feedback, R.id.submit);
        // The screen finishes once the server accepts the text; waitFor runs the looper until
        // then, for up to 30 s.
        Ui.waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        Activity companyFeedback = fromMe(Accounts.recruiter("feedback11"), R.id.feedback_view);
        Ui.type(companyFeedback, R.id.feedback_content, "希望能批量导出简历");
        Ui.click(companyFeedback, R.id.submit);
        Ui.waitFor(companyFeedback::isFinishing);

        // Rows are read directly from StandInServer's feedback table, where role is "person" for
        // the seeker's text and "company" for the recruiter's.
        List<Map<String, Object>> kept = StandInServer.get().state().table("feedback").rows;
        assertTrue(kept.stream().anyMatch(f -> "person".equals(f.get("role")) && "希望多一些夜班岗位".equals(f.get("content"))));
        assertTrue(kept.stream().anyMatch(f -> "company".equals(f.get("role")) && "希望能批量导出简历".equals(f.get("content"))));
    }
}
