/*
 * Drives the older recruiter screens, each built directly from an explicit Intent by open, against
 * the test server. It covers posting, listing, editing and deleting job posts, the post form's
 * checks, and editing the company with logo and licence. Pickers are answered by helpers: pick and
 * tap click a row of the started picker and return its intent as the result. address waits for
 * PositionActivity's place, and picture plays the gallery-then-crop chain. Rows are read as
 * space-joined texts by items, and the new API's job list and company table are checked to hold
 * the same data.
 */
package com.belvito.entity.UiCompany;

import static com.belvito.entity.UiCompany.CompanyJobsTest.collect;
import static com.belvito.entity.UiCompany.CompanyJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvito.entity.Accounts;
import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.UiCommon.PositionActivity;
import com.belvito.entity.utils.AccountUtils;
import com.belvito.entity.utils.Bimp;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The older recruiter screens, each started by explicit Intent, on the old API. */
@RunWith(RobolectricTestRunner.class)
public class CompanyOldScreensTest {

    @Test
    public void oldPostsAreListedShownEditedAndDeleted() throws Exception {
        CompanyMainActivity main = Accounts.recruiter("oldposts");
        Activity empty = open(CompanyWantedListActivity.class);
        // With no posts yet, the list shows its empty-state toast and the no_msg view.
        Ui.waitFor(() -> "企业尚未发布岗位信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_msg).getVisibility());

        // two posts, the name from the suggestions and from the job picker
        Ui.click(empty, R.id.edit_com_msg);
        Activity post = Ui.next(empty);
        assertEquals("发布招聘信息", text(post, R.id.title));
        // The name is typed in two steps before the latest popup window, the suggestion list, is
        // read.
        Ui.type(post, R.id.job_name, "服");
        Ui.type(post, R.id.job_name, "服务");
        ListView suggestions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.job_list);
        shadowOf(suggestions).clickFirstItemContainingText("服务员");
        fillPost(post, "大专", "20-25岁", "1-3年", "3000-5000");
        Ui.click(post, R.id.choose_welfare);
        Activity welfare = Ui.next(post);
        for (String item : new String[]{"五险一金", "双休"}) {
            shadowOf((ListView) welfare.findViewById(R.id.welfare_list_view)).clickFirstItemContainingText(item);
        }
        Ui.click(welfare, R.id.confirm);
        // The picker's own intent is handed back as the form's result, carrying the chosen items.
        Ui.returnResult(post, welfare.getIntent(), welfare);
        Ui.click(post, R.id.save_publish_want);
        Ui.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // A post published from the empty list leads on to the main screen.
        assertEquals(CompanyMainActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

        Activity second = open(CompanyPublishWantActivity.class, "sign", "add");
        saveCookPost(second);
        // Opened with sign=add, a saved post finishes with result code 100.
        assertEquals(100, shadowOf(second).getResultCode());

        // the list, newest first; a row's detail
        Activity list = open(CompanyWantedListActivity.class);
        // Each row carries its post day in this yyyy-MM-dd form, so today's date is expected in
        // both rows.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Ui.waitFor(() -> rows(list).size() == 2);
        // Newest first: the cook post, saved second, is row 0.
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("厨师 5000-8000 ") && rows(list).get(0).contains(today));
        assertTrue(rows(list).get(1), rows(list).get(1).startsWith("服务员 3000-5000 ") && rows(list).get(1).contains(today));
        // Row 1, the waiter post, opens its detail screen.
        shadowOf(listView(list)).performItemClick(1);
        Activity detail = Ui.next(list);
        Ui.waitFor(() -> "服务员".equals(text(detail, R.id.job_name)));
        assertEquals(Arrays.asList("大专", "20-25岁", "1-3年", "3000-5000", "0288000001"), Arrays.asList(
                text(detail, R.id.education), text(detail, R.id.job_age_want), text(detail, R.id.work_long),
                text(detail, R.id.salary), text(detail, R.id.contact_tel)));
        assertEquals(Arrays.asList("五险一金", "双休"), items(detail.findViewById(R.id.welfare_grid_view)));

        // update from the detail: the stored name counts as picked, the new pay is kept
        Ui.click(detail, R.id.edit_wanted);
        Activity edit = Ui.next(detail);
        assertEquals("修改招聘信息", text(edit, R.id.title));
        Ui.waitFor(() -> "服务员".equals(text(edit, R.id.job_name)));
        // Only the pay changes; the name filled from the stored post passes the picked-name check.
        pick(edit, R.id.choose_pay_scope, "8000-10000");
        Ui.click(edit, R.id.save_publish_want);
        Ui.waitFor(edit::isFinishing);
        Activity again = open(CompanyWantedListActivity.class);
        Ui.waitFor(() -> rows(again).size() == 2);
        // The edited waiter post keeps row 1, so editing does not move it ahead of the newer cook
        // post.
        assertTrue(rows(again).get(1).startsWith("服务员 8000-10000"));

        // the same rows are the recruiter's jobs on the new API
        CompanyJobListActivity newList = CompanyJobsTest.jobList(main);
        Ui.waitFor(() -> CompanyJobsTest.rows(newList).equals(Arrays.asList("厨师", "服务员")));

        // delete: cancel keeps it; confirm removes it; a second list still showing it is refused
        delete(again, 0, R.id.cancel);
        assertEquals(2, rows(again).size());
        delete(again, 0, R.id.confirm);
        Ui.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(again).size());
        // list was loaded before the delete and still shows the cook post at row 0, so deleting it
        // again is refused.
        delete(list, 0, R.id.confirm);
        Ui.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        Activity last = open(CompanyWantedListActivity.class);
        Ui.waitFor(() -> rows(last).size() == 1);
        assertTrue(rows(last).get(0).startsWith("服务员"));

        // a post added from the list (started for its result) shows in it on the way back
        Ui.click(last, R.id.edit_com_msg);
        // A non-negative request code shows the form was started for a result, which is what lets
        // returnResult reach the list.
        assertTrue(shadowOf(last).peekNextStartedActivityForResult().requestCode >= 0);
        Activity third = Ui.next(last);
        saveCookPost(third);
        Ui.returnResult(last, third.getIntent(), third);
        Ui.waitFor(() -> rows(last).size() == 2);
        assertTrue(rows(last).get(0).startsWith("厨师"));
    }

    @Test
    public void oldPostNeedsAPickedNameAndAnAddress() throws Exception {
        Accounts.recruiter("oldpostcheck");
        Activity post = open(CompanyPublishWantActivity.class, "sign", "add");
        Ui.click(post, R.id.save_publish_want);
        // An empty name is rejected first.
        assertEquals("岗位名称不存在", ShadowToast.getTextOfLatestToast());
        // Free text that was never picked from the suggestions or the picker is still rejected.
        Ui.type(post, R.id.job_name, "随便");
        Ui.type(post, R.id.job_name, "随便写");
        Ui.click(post, R.id.save_publish_want);
        assertEquals("岗位名称不存在", ShadowToast.getTextOfLatestToast());
        Ui.click(post, R.id.choose_job_view);
        Activity jobs = Ui.next(post);
        shadowOf((ListView) jobs.findViewById(R.id.list)).clickFirstItemContainingText("收银员");
        Ui.returnResult(post, jobs.getIntent(), jobs);
        Ui.click(post, R.id.save_publish_want);
        // With a picked name, the next missing field reported is the work place.
        assertEquals("请填写工作地点", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldCompanyScreenEditsTheSameCompanyWithLogoAndLicence() throws Exception {
        Accounts.recruiter("oldinfo");
        // Kept to check that saving edits this company rather than creating another.
        int cid = AccountUtils.getCompanyId();
        // without "edit" the title is the creating one, which asks for a licence as well
        Activity create = open(CompanyEditMsgActivity.class);
        assertEquals("创建企业信息", text(create, R.id.title));
        Ui.waitFor(() -> "oldinfo公司".equals(text(create, R.id.com_name)));
        picture(create, R.id.com_avatar, 20, 20);
        Ui.click(create, R.id.save_com_msg);
        // A logo alone is not enough on the creating screen.
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());

        Activity edit = open(CompanyEditMsgActivity.class, "sign", "edit");
        assertEquals("修改企业信息", text(edit, R.id.title));
        Ui.waitFor(() -> "oldinfo公司".equals(text(edit, R.id.com_name)));
        Ui.click(edit, R.id.save_com_msg);
        // The edit screen starts without a picked logo, even for an existing company, so saving
        // asks for one.
        assertEquals("请选择公司logo", ShadowToast.getTextOfLatestToast());

        Ui.click(edit, R.id.com_type_view);
        tap(Ui.next(edit), edit, "民营企业");
        Ui.click(edit, R.id.firm_size_view);
        tap(Ui.next(edit), edit, "20-99人");
        picture(edit, R.id.com_avatar, 20, 20);
        // Logo and licence get different widths, 20 and 32, so the checks below can tell which
        // picture landed in which view.
        picture(edit, R.id.pick_licnese, 32, 18);
        Ui.click(edit, R.id.com_address_view);
        address(edit);
        Ui.type(edit, R.id.com_name, "老版企业");
        Ui.type(edit, R.id.com_mail, "hr@old.example");
        Ui.type(edit, R.id.com_tel, "0288000002");
        Ui.type(edit, R.id.com_discrible, "老版页面写的简介");
        Ui.click(edit, R.id.save_com_msg);
        // Saving goes through the server first; the next screen starts only after its answer,
        // hence the wait.
        Ui.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent first = shadowOf(edit).getNextStartedActivity();
        assertEquals(CompanyPublishWantActivity.class.getName(), first.getComponent().getClassName());
        // The post form receives the same company id, showing that the existing company row was
        // edited.
        assertEquals(cid, first.getIntExtra("cid", 0));

        // the same company row as the new API's, and the screen shows it back with its pictures
        Map<String, Object> company = StandInServer.get().state().table("company").find("id", cid);
        assertEquals(Arrays.asList("老版企业", "0288000002", "老版页面写的简介"),
                Arrays.asList(company.get("name"), company.get("telephone"), company.get("description")));
        Activity back = open(CompanyEditMsgActivity.class, "sign", "edit");
        Ui.waitFor(() -> "老版企业".equals(text(back, R.id.com_name)));
        // The address is compared with whatever the first edit screen showed, since its text comes
        // from PositionActivity.
        assertEquals(Arrays.asList("民营企业", "20-99人", "hr@old.example", text(edit, R.id.com_address)), Arrays.asList(
                text(back, R.id.com_type), text(back, R.id.firm_size), text(back, R.id.com_mail), text(back, R.id.com_address)));
        // Widths 20 and 32 show that each stored picture came back into its own view.
        Ui.waitFor(() -> width(back, R.id.com_avatar) == 20 && width(back, R.id.business_license_view) == 32);

    }

    /** Picks 厨师 in the job picker, fills the post and saves it. */
    private static void saveCookPost(Activity post) {
        Ui.click(post, R.id.choose_job_view);
        Activity names = Ui.next(post);
        shadowOf((ListView) names.findViewById(R.id.list)).clickFirstItemContainingText("厨师");
        Ui.returnResult(post, names.getIntent(), names);
        fillPost(post, "高中", "不限", "不限", "5000-8000");
        Ui.click(post, R.id.save_publish_want);
        // Waiting for the form to finish keeps the next step from starting before the save is
        // done.
        Ui.waitFor(post::isFinishing);
    }

    /** Education, age, years, pay, address, description, requirements and telephone of the old post form. */
    private static void fillPost(Activity post, String education, String age, String years, String pay) {
        pick(post, R.id.choose_edication, education);
        pick(post, R.id.choose_age_want, age);
        pick(post, R.id.choose_work_long, years);
        pick(post, R.id.choose_pay_scope, pay);
        Ui.click(post, R.id.job_address_view);
        address(post);
        Ui.type(post, R.id.job_describle, "招待客人");
        Ui.type(post, R.id.job_want, "能吃苦");
        Ui.type(post, R.id.com_tel, "0288000001");
    }

    /** One of the old picker screens: taps its row with that text and hands its result back. */
    private static void pick(Activity form, int button, String item) {
        Ui.click(form, button);
        tap(Ui.next(form), form, item);
    }

    private static void tap(Activity picker, Activity form, String item) {
        ListView list = picker.findViewById(R.id.list);
        // Some pickers hold a ListView with id list; the others are plain layouts whose option is
        // found by its exact text.
        if (list != null) {
            shadowOf(list).clickFirstItemContainingText(item);
        } else {
            find(picker.getWindow().getDecorView(), item).performClick();
        }
        // Returning the picker's intent as the result passes the choice to the form.
        Ui.returnResult(form, picker.getIntent(), picker);
    }

    /**
     * Searches the view tree depth first, a parent before its children, for a TextView whose whole
     * text equals text; returns null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** PositionActivity: waits for the place's name, confirms and hands it back. */
    private static void address(Activity form) {
        PositionActivity position = Ui.next(form);
        // The wait skips an empty address and any text starting with 正在, so only a looked-up place
        // name is confirmed.
        Ui.waitFor(() -> text(position, R.id.address).length() > 0 && !text(position, R.id.address).startsWith("正在"));
        Ui.click(position, R.id.confirm);
        Ui.returnResult(form, position.getIntent(), position);
    }

    /** Logo or licence: the popup's album item, the gallery's pick and the crop app's file, as the system hands them back. */
    private static void picture(Activity edit, int button, int width, int height) throws Exception {
        Ui.click(edit, button);
        // The popup's tick_picture item chooses the album.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tick_picture).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery's answer: a content URI for the chosen picture.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's output is written before its result is delivered, as a blank width-by-height
        // PNG at the path the screen reads.
        try (FileOutputStream out = new FileOutputStream(Bimp.getAvatarPath(edit) + CompanyEditMsgActivity.imageName)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop result carries no data; the screen takes the picture from the file just
        // written.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        // The logo button shows its picture in com_avatar; any other button, here the licence,
        // shows it in business_license_view.
        assertNotNull(((ImageView) edit.findViewById(button == R.id.com_avatar ? R.id.com_avatar : R.id.business_license_view)).getDrawable());
    }

    private static int width(Activity screen, int image) {
        android.graphics.drawable.Drawable shown = ((ImageView) screen.findViewById(image)).getDrawable();
        // Returns -1 when the view shows no BitmapDrawable, including when it has no drawable at
        // all.
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getWidth() : -1;
    }

    /** A row's delete card, then a button of the warning dialog. */
    private static void delete(Activity list, int row, int button) {
        // The row's view is built from the adapter, so the row need not be laid out on screen.
        View view = listView(list).getAdapter().getView(row, null, listView(list));
        view.findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Gives the delete request time to reach the server and the list time to update.
        Ui.settle(100);
    }

    static Activity open(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come as key, value pairs, and a trailing key without a value is ignored; for
        // example ("sign", "add") gives one extra.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup runs create, start, resume and visible, so the screen's first load starts here.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Ui.settle(100);
        return activity;
    }

    private static ListView listView(Activity list) {
        return list.findViewById(R.id.wanted_list_view);
    }

    private static List<String> rows(Activity list) {
        return items(listView(list));
    }

    /** The texts of each item of a list or grid, joined by a space. */
    static List<String> items(AdapterView<?> view) {
        List<String> out = new ArrayList<>();
        // Each item's view is made from the adapter and its texts are gathered by collect; for
        // example, a post row becomes name, pay and date joined by spaces.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(view.getAdapter().getView(i, null, view), texts);
            out.add(String.join(" ", texts));
        }
        return out;
    }
}
