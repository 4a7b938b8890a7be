/*
 * Tests the downloaded-resumes screen and the J-money records screen on the old API. The app never
 * creates these records, so each test inserts rows straight into the test server's state while
 * holding its lock. It then opens the screen afresh with open and reads the rows back through
 * items. Two touch helpers build MotionEvent sequences: one swipes a row aside and taps its menu,
 * and the other drags a list slowly to its end so the next page loads.
 */
package com.belvito.entity.UiCompany;

import static com.belvito.entity.UiCompany.CompanyOldScreensTest.items;
import static com.belvito.entity.UiCompany.CompanyOldScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvito.entity.Accounts;
import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.utils.AccountUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.State;

/**
 * Downloaded resumes and J-money records, other-version screens on the old API. The app buys no
 * J-money and downloads nothing, so only this test gives the company records, as the server's state would hold them.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyRecordsTest {

    @Test
    public void downloadedResumesOpenAndAreDeleted() throws Exception {
        // Two seekers are registered first so each has a resume that can be downloaded.
        Accounts.person("13700001001");
        Accounts.person("13700001002");
        Accounts.recruiter("olddownloads");
        int cid = AccountUtils.getCompanyId();
        // Before any rows exist, the screen shows its empty toast.
        Activity none = open(CompanyDownloadActivity.class);
        Ui.waitFor(() -> "没有下载记录".equals(ShadowToast.getTextOfLatestToast()));

        State state = StandInServer.get().state();
        // Insertions hold the state's lock because the server may read the state from its own
        // thread meanwhile.
        synchronized (state) {
            for (String telephone : new String[]{"13700001001", "13700001002"}) {
                Object resumeId = state.table("person").find("telephone", telephone).get("resumeId");
                // charAt(10) is the phone's last digit, so the two rows get collect days 1 and 2.
                state.table("download").insert("companyId", cid, "resumeId", resumeId, "collectTime", "2026-12-0" + telephone.charAt(10));
            }
            // Resume 9999 belongs to no person, making a download whose resume is gone; with the
            // latest collect time it is expected as row 0.
            state.table("download").insert("companyId", cid, "resumeId", 9999, "collectTime", "2026-12-03");
        }
        Activity list = open(CompanyDownloadActivity.class);
        ListView rows = list.findViewById(R.id.company_download_list_view);
        Ui.waitFor(() -> rows.getAdapter().getCount() == 3);
        // the distance from here (the device's place, where the seeker also signed up) to the resume
        assertTrue(items(rows).get(1), items(rows).get(1).matches("张三 0\\.0m 服务员 .* 2026-12-02"));
        assertTrue(items(rows).get(2), items(rows).get(2).contains("2026-12-01"));

        // a resume that is gone gives the screen's own message; the others open in the resume view
        shadowOf(rows).performItemClick(0);
        Ui.waitFor(() -> "该用户信息不完整".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(rows).performItemClick(1);
        Ui.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent open = shadowOf(list).peekNextStartedActivity();
        Resume resume = (Resume) open.getSerializableExtra("resume");
        // The resume's id is a string, so the stored id is compared in text form.
        assertEquals(String.valueOf(state.table("person").find("telephone", "13700001002").get("resumeId")), resume.getId());
        Activity shown = Ui.next(list);
        assertEquals(CompanyResumeActivity.class, shown.getClass());
        assertEquals("张三", ((TextView) shown.findViewById(R.id.person_name)).getText().toString());
        assertEquals("期望工作：服务员", ((TextView) shown.findViewById(R.id.job)).getText().toString());

        // swipe a row aside and tap its delete item: a question first, then the row goes, here and on the server
        swipeAndTapMenu(rows, 0);
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The count is still three while the question is open; the row goes only on the positive
        // answer.
        assertEquals(3, rows.getAdapter().getCount());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle(300);
        assertEquals(2, rows.getAdapter().getCount());
        // A fresh screen loads from the server, showing that the delete was made there too.
        Activity again = open(CompanyDownloadActivity.class);
        ListView left = again.findViewById(R.id.company_download_list_view);
        Ui.waitFor(() -> left.getAdapter().getCount() == 2);

        // Twelve more: a page of ten, and the next page once scrolled to the end, also when the first try fails.
        synchronized (state) {
            // Twelve more rows with older collect times bring the total to 14: a page of 10, then
            // a page of 4.
            for (int i = 10; i < 22; i++) {
                state.table("download").insert("companyId", cid, "resumeId", 9999, "collectTime", "2026-11-" + i);
            }
        }
        Activity paged = open(CompanyDownloadActivity.class);
        ListView pages = paged.findViewById(R.id.company_download_list_view);
        Ui.waitFor(() -> pages.getAdapter().getCount() == 10);
        // Pointing the proxy port at 1 makes the page request fail, so the screen shows its server
        // error. The old port is restored in finally before the retry.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            scrollToEnd(pages);
            Ui.waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        scrollToEnd(pages);
        // The second drag loads the remaining 4, so a failed page does not stop later paging.
        Ui.waitFor(() -> pages.getAdapter().getCount() == 14);
    }

    /** A finger drags the list up from its last rows and lets go slowly, so that it rests at its end. */
    private static void scrollToEnd(ListView list) {
        // Selecting the last row first puts the list near its end before the drag.
        list.setSelection(list.getCount() - 1);
        Ui.settle(100);
        long t = SystemClock.uptimeMillis();
        float y = list.getHeight() - 10;
        // Seven events, 100 ms apart: DOWN at y, then MOVEs rising 40 px each to y-200 at i=5,
        // then UP at i=6 still at y-200. The finger rests before lifting, so no fling follows.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + 100 * i, action, 10, y - 40 * Math.min(i, 5), 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        Ui.settle(100);
    }

    @Test
    public void jMoneyRecordsAreOnlyWhatTheServerHolds() throws Exception {
        Accounts.recruiter("oldjmoney");
        int cid = AccountUtils.getCompanyId();
        TabActivity empty = (TabActivity) open(CompanyAddIconRecordActivity.class);
        // Switching to tab 1 brings up the spending list, so both lists can be checked as empty.
        empty.getTabHost().setCurrentTab(1);
        Ui.settle(500);
        assertEquals(0, ((ListView) empty.findViewById(R.id.add_record_list_view)).getAdapter().getCount());
        assertEquals(0, ((ListView) empty.findViewById(R.id.cut_record_list_view)).getAdapter().getCount());

        State state = StandInServer.get().state();
        synchronized (state) {
            // Type, status and amount map to the labels in the expected rows: type 1 with status 1
            // and money 50 becomes its pay channel, 成功 and +50.0.
            state.table("recharge").insert("companyId", cid, "rechargeType", 1, "money", 50, "resultStatus", 1,
                    "orderId", "A1001", "atTime", "2026-11-30 10:00");
            state.table("recharge").insert("companyId", cid, "rechargeType", 2, "money", 20, "resultStatus", 0,
                    "orderId", "W2002", "atTime", "2026-12-01 11:00");
            state.table("consume").insert("companyId", cid, "spend", 1, "resouce", 1, "atTime", "2026-12-01 12:00");
            state.table("consume").insert("companyId", cid, "spend", 2.5, "resouce", 3, "atTime", "2026-12-02 09:30");
        }
        TabActivity records = (TabActivity) open(CompanyAddIconRecordActivity.class);
        ListView added = records.findViewById(R.id.add_record_list_view);
        Ui.waitFor(() -> added.getAdapter().getCount() == 2);
        // Newest first: the later recharge is row 0, and each row ends with its order id and time.
        assertEquals(Arrays.asList("微信 失败 +20.0 W2002 2026-12-01 11:00", "支付宝 成功 +50.0 A1001 2026-11-30 10:00"),
                items(added));
        records.getTabHost().setCurrentTab(1);
        ListView spent = records.findViewById(R.id.cut_record_list_view);
        Ui.waitFor(() -> spent.getAdapter().getCount() == 2);
        List<String> cut = items(spent);
        // Spends show as negatives with one decimal, 2.5 as -2.5 and 1 as -1.0, each labelled by
        // its resouce value, 3 or 1.
        assertTrue(cut.toString(), cut.get(0).contains("邀请") && cut.get(0).contains("-2.5"));
        assertTrue(cut.toString(), cut.get(1).contains("下载简历") && cut.get(1).contains("-1.0"));

        // A recharge without order number and time, and a spending without time: listed with what they have.
        synchronized (state) {
            // Records lacking fields are still listed; the new recharge is expected at row 0, with
            // nothing after its amount.
            state.table("recharge").insert("companyId", cid, "rechargeType", 3, "money", 10, "resultStatus", 1);
            state.table("consume").insert("companyId", cid, "spend", 1, "resouce", 2);
        }
        TabActivity more = (TabActivity) open(CompanyAddIconRecordActivity.class);
        ListView moreAdded = more.findViewById(R.id.add_record_list_view);
        Ui.waitFor(() -> moreAdded.getAdapter().getCount() == 3);
        assertEquals("银联 成功 +10.0", items(moreAdded).get(0));
        more.getTabHost().setCurrentTab(1);
        ListView moreSpent = more.findViewById(R.id.cut_record_list_view);
        Ui.waitFor(() -> moreSpent.getAdapter().getCount() == 3);
        assertTrue(items(moreSpent).toString(), items(moreSpent).get(0).contains("个人申请"));
    }

    /** A finger drags the row to the left until its menu shows, lifts, then taps the menu's first item. */
    private static void swipeAndTapMenu(ListView list, int position) {
        // getChildAt counts from the first visible row, so the position is offset by
        // getFirstVisiblePosition.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getRight() - 5;
        long t = SystemClock.uptimeMillis();
        // Starting 5 px inside the right edge, the finger moves 40 px and then 300 px left and
        // lifts, opening the menu. A tap 20 px inside the right edge then hits the menu's first
        // item.
        float[][] moves = {{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x - 40}, {MotionEvent.ACTION_MOVE, x - 300},
                {MotionEvent.ACTION_UP, x - 300}, {MotionEvent.ACTION_DOWN, x - 20}, {MotionEvent.ACTION_UP, x - 20}};
        for (float[] move : moves) {
            // Arguments are evaluated left to right, so downTime is the old t and eventTime is t
            // after += 20, putting the events 20 ms apart.
            MotionEvent event = MotionEvent.obtain(t, t += 20, (int) move[0], move[1], y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        Ui.settle(100);
    }
}
