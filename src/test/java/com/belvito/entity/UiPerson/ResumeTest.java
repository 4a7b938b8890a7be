/*
 * Walks the job seeker's own screens under Robolectric: the Me tab as guest and logged in, sign-up
 * through the basic-info and basic-resume screens and their pickers, editing and saving the
 * resume, uploading the avatar and photos, and hiding the resume across logins. Accounts starts
 * the app and logs users in, Ui clicks, opens the next screen and hands results back, and the
 * helpers at the end find the Me fragment's views, popups and image widths. Results from child
 * screens are delivered explicitly with Ui.returnResult or receiveResult, so each test passes them
 * back in the order the app would receive them.
 */
package com.belvito.entity.UiPerson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.belvito.entity.Accounts;
import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.UiCommon.AllJobActivity;
import com.belvito.entity.UiCommon.PositionActivity;
import com.belvito.entity.UiCommon.SettingsActivity;
import com.belvito.entity.UiCompany.CompanyAddOtherWelfareActivity;
import com.belvito.entity.utils.AccountUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** "Me", the resume from sign-up to edit, its pickers, uploads and hiding. */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

    @Test
    public void meTabAsksAGuestToLogInAndShowsTheAccountAfterwards() throws Exception {
        Activity role = Accounts.start();
        Ui.click(role, R.id.job_seeker);
        PersonMainActivity guest = Ui.next(role);
        Ui.click(guest, R.id.myself);
        View me = myself(guest);
        // A guest sees the login row and no name.
        assertEquals(View.VISIBLE, me.findViewById(R.id.login_view).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.name).getVisibility());

        PersonMainActivity main = Accounts.person("13800006006");
        Ui.click(main, R.id.myself);
        View mine = myself(main);
        TextView name = (TextView) mine.findViewById(R.id.name);
        // The name arrives after the account loads, so it is awaited.
        Ui.waitFor(() -> "张三".equals(name.getText().toString()));
        assertEquals(View.GONE, mine.findViewById(R.id.login_view).getVisibility());
        assertEquals("0个", ((TextView) mine.findViewById(R.id.favorite_count)).getText().toString());
        mine.findViewById(R.id.settings_view).performClick();
        SettingsActivity settings = Ui.next(main);
        // Settings gets the account uuid as an extra and shows it as the barcode text.
        String uuid = settings.getIntent().getStringExtra("uuid");
        assertNotNull(uuid);
        assertEquals(uuid, text(settings, R.id.barcode_2d));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.my_invite_code).getVisibility());
    }

    @Test
    public void signUpFillsTheBasicResumeThroughItsPickers() throws Exception {
        Activity role = Accounts.start();
        Ui.click(role, R.id.job_seeker);
        Activity main = Ui.next(role);
        Ui.click(main, R.id.myself);
        myself(main).findViewById(R.id.login_view).performClick();
        Activity login = Ui.next(main);
        Ui.type(login, R.id.telephone, "13800006025");
        // Accounts.smsCode supplies the code sent to that number.
        Ui.type(login, R.id.author, Accounts.smsCode(login, "13800006025"));
        Ui.click(login, R.id.login);
        // Login answers later; waiting for the next activity keeps the toast check from running
        // too early.
        Ui.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // A number without basic info is sent to fill it in first.
        assertEquals("请完善基本资料", ShadowToast.getTextOfLatestToast());
        PersonAddBasicinfoActivity basic = Ui.next(login);
        Ui.click(basic, R.id.next);
        // next checks the name first, then the education.
        assertEquals("请填写姓名!", ShadowToast.getTextOfLatestToast());
        Ui.type(basic, R.id.person_name, "王五");
        Ui.click(basic, R.id.man);
        Ui.click(basic, R.id.birthday_view);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 2 is March, as months count from 0, so the birthday reads 1990.03.15.
        date.updateDate(1990, 2, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle(0);
        Ui.click(basic, R.id.next);
        assertEquals("请选择学历!", ShadowToast.getTextOfLatestToast());
        Ui.click(basic, R.id.education_view);
        // Education and work experience are picked from a NumberPicker popup, not a dialog.
        pickFromPopup("大专");
        Ui.click(basic, R.id.work_exp_view);
        pickFromPopup("3-5年");
        assertEquals("1990.03.15", text(basic, R.id.birthday));
        Ui.click(basic, R.id.next);

        PersonAddBasicResumeActivity resume = Ui.next(basic);
        Ui.click(resume, R.id.finish);
        assertEquals("请选择岗位!", ShadowToast.getTextOfLatestToast());
        Ui.click(resume, R.id.job_view);
        AllJobActivity jobs = Ui.next(resume);
        AdapterView<?> second = (AdapterView<?>) jobs.findViewById(R.id.second_catalogue);
        // The second catalogue loads later; a count over 1 makes sure position 1 exists.
        Ui.waitFor(() -> second.getAdapter().getCount() > 1);
        second.performItemClick(null, 1, 1);
        // The picked job's name is read from the adapter, so the later checks do not depend on the
        // catalogue's contents.
        String job = ((com.belvito.entity.pojo.Job) second.getAdapter().getItem(1)).getName();
        Ui.click(jobs, R.id.confirm);
        Ui.returnResult(resume, jobs.getIntent(), jobs);
        Ui.click(resume, R.id.donejob_view);
        PersonAddDonejobActivity done = Ui.next(resume);
        Ui.type(done, R.id.donejob, "厨师，配菜");
        Ui.click(done, R.id.confirm);
        Ui.returnResult(resume, done.getIntent(), done);
        Ui.click(resume, R.id.selfappraisal_view);
        PersonAddSelfAppraisalActivity self = Ui.next(resume);
        tag(self, "肯干");
        tag(self, "给钱就干");
        Ui.type(self, R.id.self_appraisal, "能吃苦");
        Ui.click(self, R.id.confirm);
        // The appraisal screen returns result code 2.
        assertEquals(2, shadowOf(self).getResultCode());
        Ui.returnResult(resume, self.getIntent(), self);
        Ui.click(resume, R.id.address_view);
        PositionActivity position = Ui.next(resume);
        ((MapView) position.findViewById(R.id.map_view)).getMap()
                .setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.236, 121.480)));
        Ui.waitFor(() -> text(position, R.id.address).contains("上海"));
        Ui.click(position, R.id.confirm);
        Ui.returnResult(resume, position.getIntent(), position);
        assertEquals(job, text(resume, R.id.job));
        // Tags and free text are joined with a full-width comma in the order picked.
        assertEquals("肯干，给钱就干，能吃苦", text(resume, R.id.selfappraisal));
        Ui.click(resume, R.id.finish);
        // finish saves and then starts the main screen, so the next activity is awaited.
        Ui.waitFor(() -> shadowOf(resume).peekNextStartedActivity() != null);
        PersonMainActivity home = Ui.next(resume);
        // The logged-in flag is stored as the string true.
        assertEquals("true", AccountUtils.getIsLogin());

        PersonResumeActivity shown = openResume(home);
        assertEquals("王五", text(shown, R.id.person_name));
        // The info line reads gender, age and experience; the age depends on today's date, so only
        // digits are matched.
        assertTrue(text(shown, R.id.info_view).matches("男 / \\d+岁 / 3-5年"));
        assertEquals("期望工作：" + job, text(shown, R.id.job));
        assertTrue(text(shown, R.id.address).contains("上海市"));
        assertEquals("厨师，配菜", text(shown, R.id.donejob));
    }

    @Test
    public void editedResumeIsSavedAndShownAgain() throws Exception {
        PersonMainActivity main = Accounts.person("13800006027");
        for (int i = 1; i <= 6; i++) {
            // Six posts are made under this account; the newest must head the resume's post
            // section before and after saving.
            CircleTest.post("简历下的动态" + i);
        }
        PersonResumeActivity resume = openResume(main);
        assertEquals("简历下的动态6", CircleTest.postsUnder(resume, 6).get(0));
        assertEquals("张三", text(resume, R.id.person_name));
        assertEquals("期望工作：服务员", text(resume, R.id.job));
        // Unset salary and skill show a placeholder, and the photo section stays hidden while
        // there are no photos.
        assertEquals("未设置", text(resume, R.id.salary));
        assertEquals("未设置", text(resume, R.id.skill));
        assertEquals(View.GONE, resume.findViewById(R.id.mien_view).getVisibility());
        Ui.click(resume, R.id.edit_resume_button);
        PersonEditResumeActivity edit = Ui.next(resume);
        assertEquals("张三", text(edit, R.id.person_name));
        Ui.type(edit, R.id.person_name, "");
        Ui.click(edit, R.id.confirm);
        // An empty name blocks saving.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        Ui.type(edit, R.id.person_name, "李四");
        Ui.click(edit, R.id.man);
        Ui.type(edit, R.id.salary, "4500");

        Ui.click(edit, R.id.skill_view);
        CompanyAddOtherWelfareActivity skill = Ui.next(edit);
        // Skills reuse the company welfare screen under another title.
        assertEquals("职业技能", text(skill, R.id.title));
        Ui.type(skill, R.id.other_welfare, "会做川菜");
        // The counter shows characters typed out of 50: four here.
        assertEquals("4/50", text(skill, R.id.word_count));
        Ui.click(skill, R.id.confirm);
        Ui.returnResult(edit, skill.getIntent(), skill);
        Ui.click(edit, R.id.donejob_view);
        PersonAddDonejobActivity done = Ui.next(edit);
        assertEquals("餐厅服务员", text(done, R.id.donejob));
        Ui.type(done, R.id.donejob, "餐厅服务员，传菜员");
        Ui.click(done, R.id.confirm);
        Ui.returnResult(edit, done.getIntent(), done);
        Ui.click(edit, R.id.self_appraisal_view);
        PersonAddSelfAppraisalActivity self = Ui.next(edit);
        // The appraisal screen opens prefilled with the saved text.
        assertEquals("勤快", text(self, R.id.self_appraisal));
        tag(self, "工作狂");
        tag(self, "爱干净");
        // A second tap on the same tag unselects it, so only the first new tag stays.
        tag(self, "爱干净");
        Ui.type(self, R.id.self_appraisal, "");
        Ui.click(self, R.id.confirm);
        Ui.returnResult(edit, self.getIntent(), self);
        // With the free text cleared, the result is the single tag followed by a full stop.
        assertEquals("工作狂。", text(edit, R.id.self_appraisal));

        save(edit, resume);
        Ui.waitFor(() -> "李四".equals(text(resume, R.id.person_name)));
        // Saving leaves the post section as it was.
        assertEquals("简历下的动态6", CircleTest.postsUnder(resume, 6).get(0));
        assertTrue(text(resume, R.id.info_view).startsWith("男 / "));
        assertEquals("4500元/月", text(resume, R.id.salary));
        assertEquals("会做川菜", text(resume, R.id.skill));
        assertEquals("餐厅服务员，传菜员", text(resume, R.id.donejob));
        assertEquals("工作狂。", text(resume, R.id.self_appraisal));
        // The saved name also replaces the stored account name.
        assertEquals("李四", AccountUtils.getName());
    }

    @Test
    public void avatarAndPhotosAreUploadedSavedAndServedBack() throws Exception {
        PersonResumeActivity resume = openResume(Accounts.person("13800006031"));
        Ui.click(resume, R.id.edit_resume_button);
        PersonEditResumeActivity edit = Ui.next(resume);

        Ui.click(edit, R.id.person_avatar_view);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        popup(R.id.take_photo);
        // With storage removed, taking a photo is refused with a toast.
        assertEquals("SD卡不可用，无法拍照", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Ui.click(edit, R.id.person_avatar_view);
        popup(R.id.take_photo);
        // The test writes the photo where the camera intent's EXTRA_OUTPUT points and answers
        // RESULT_OK with no data, as the camera gives no data when it writes to EXTRA_OUTPUT.
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        picture(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 320, 240);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        // A finished capture leads to a crop request whose output, 200 pixels wide, becomes the
        // avatar.
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        picture(crop.getParcelableExtra("output"), 200, 200);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(200, bitmapWidth((ImageView) edit.findViewById(R.id.person_avatar)));

        Ui.click(edit, R.id.icon_one);
        popup(R.id.tick_picture);
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File chosen = new File(edit.getCacheDir(), "gallery.png");
        picture(Uri.fromFile(chosen), 64, 48);
        // The gallery answer carries the picked file's uri as its data.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        Ui.click(edit, R.id.icon_two);
        popup(R.id.take_photo);
        camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        picture(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 48, 64);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Ui.click(edit, R.id.icon_thr);
        popup(R.id.tick_picture);
        gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri gone = Uri.fromFile(new File(edit.getCacheDir(), "deleted.png"));
        // This uri names a file never written, so the upload fails with a toast while the first
        // photo keeps its 64-pixel image.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(gone));
        Ui.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(64, bitmapWidth((ImageView) edit.findViewById(R.id.icon_one)));

        save(edit, resume);
        AdapterView<?> photos = (AdapterView<?>) resume.findViewById(R.id.mien_grid_view);
        // Two photos are saved, the gallery one and the camera one; the failed third is not among
        // them.
        Ui.waitFor(() -> photos.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, resume.findViewById(R.id.mien_view).getVisibility());
        ImageView avatar = (ImageView) resume.findViewById(R.id.person_avatar);
        Ui.waitFor(() -> bitmapWidth(avatar) == 200);
        String first = (String) photos.getAdapter().getItem(0);
        // Photos come back as server paths under /upload/mien/.
        assertTrue(first, first.startsWith("/upload/mien/"));
        photos.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(resume).getNextStartedActivity();
        assertEquals(CirclePriPhotoActivity.class.getName(), viewer.getComponent().getClassName());
        // Tapping a photo opens the viewer with the list of both photos.
        assertEquals(2, viewer.getStringArrayListExtra("priImgList").size());
        // the next start: "Me" shows the uploaded avatar too
        PersonMainActivity again = (PersonMainActivity) Accounts.start();
        Ui.click(again, R.id.myself);
        ImageView icon = (ImageView) myself(again).findViewById(R.id.person_avatar);
        Ui.waitFor(() -> bitmapWidth(icon) == 200);
    }

    @Test
    public void hidingTheResumeShowsTheTipAndSurvivesTheNextLogin() throws Exception {
        PersonMainActivity main = Accounts.person("13800006032");
        View tip = main.findViewById(R.id.tip_view);
        // The tip stays hidden while the resume is visible.
        assertEquals(View.GONE, tip.getVisibility());
        Ui.click(main, R.id.myself);
        myself(main).findViewById(R.id.settings_view).performClick();
        SettingsActivity settings = Ui.next(main);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.person_setting).getVisibility());
        // The checkbox click sends the change, and the toast appears once it is accepted.
        Ui.click(settings, R.id.hidding);
        Ui.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("true", AccountUtils.getIsPersonHidden());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("您的简历已隐藏，企业无法查看", ((TextView) ((android.view.ViewGroup) tip).getChildAt(0)).getText());

        logOut(settings);
        PersonMainActivity again = Accounts.person("13800006032");
        // After logout and a new login the hidden flag reads true again and the tip shows.
        assertEquals("true", AccountUtils.getIsPersonHidden());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tip_view).getVisibility());
        Ui.click(again, R.id.tip_switch);
        SettingsActivity shown = Ui.next(again);
        // The tip's switch opens settings with the box already checked.
        assertTrue(((CheckBox) shown.findViewById(R.id.hidding)).isChecked());
        // Clearing toast history keeps the wait below from matching the earlier toast with the
        // same text.
        ShadowToast.reset();
        Ui.click(shown, R.id.hidding);
        Ui.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("false", AccountUtils.getIsPersonHidden());
        logOut(shown);
        Accounts.person("13800006032");
        assertEquals("false", AccountUtils.getIsPersonHidden());
    }

    private static void logOut(SettingsActivity settings) {
        // Logout asks for confirmation in a dialog; settle lets it finish.
        Ui.click(settings, R.id.logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Ui.settle(0);
    }

    /** The "Me" tab's views. */
    static View myself(Activity main) {
        // Searches the activity's fragments for the Me fragment and returns its root view; fails
        // if that tab was never shown.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof PersonMyselfFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    /** "Me", then the resume row; waits for the resume to load. */
    static PersonResumeActivity openResume(PersonMainActivity main) {
        Ui.click(main, R.id.myself);
        myself(main).findViewById(R.id.resume_view).performClick();
        PersonResumeActivity resume = Ui.next(main);
        // The job row gains its prefix only once the resume data is shown.
        Ui.waitFor(() -> text(resume, R.id.job).startsWith("期望工作"));
        return resume;
    }

    /** Confirms the editor's save dialog and hands its result back to the resume screen. */
    private static void save(PersonEditResumeActivity edit, PersonResumeActivity resume) {
        Ui.click(edit, R.id.confirm);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("保存当前所有修改?", ((TextView) tip.findViewById(R.id.content)).getText().toString());
        tip.findViewById(R.id.confirm).performClick();
        Ui.waitFor(edit::isFinishing);
        // Result code 1 marks a saved edit.
        assertEquals(1, shadowOf(edit).getResultCode());
        // the result comes as the screen returns to the front, and the user scrolls its list before the reload answers
        shadowOf(resume).receiveResult(edit.getIntent(), 1, shadowOf(edit).getResultIntent());
        ((ListView) resume.findViewById(R.id.resume_list_view)).scrollListBy(3000);
        // settle runs the reload started by the result after the scroll.
        Ui.settle(0);
    }

    private static void pickFromPopup(String item) {
        // Finds the NumberPicker in the latest popup and selects the entry whose displayed value
        // equals item; if none matches, the picker keeps its value.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        NumberPicker picker = find(content, NumberPicker.class);
        String[] items = picker.getDisplayedValues();
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(item)) {
                picker.setValue(i);
            }
        }
        ArrayList<View> confirm = new ArrayList<>();
        content.findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        // The first view carrying the confirm label is clicked to close the popup with the choice.
        confirm.get(0).performClick();
    }

    private static void popup(int id) {
        // Clicks the view with this id in the latest popup, then runs the work it posts.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        Ui.settle(0);
    }

    private static void tag(PersonAddSelfAppraisalActivity self, String word) {
        // Clicks every grid item whose word equals word; with unique words that is one click, and
        // a second call unselects it.
        AdapterView<?> grid = (AdapterView<?>) self.findViewById(R.id.word_grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (word.equals(((com.belvito.entity.pojo.SelfAppraisalWord) grid.getAdapter().getItem(i)).getWord())) {
                grid.performItemClick(null, i, i);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that returns the first view of the type, root included, or null when
        // none is found.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Writes a PNG where the camera, the gallery or the crop screen (devices) would. */
    private static void picture(Uri where, int width, int height) throws Exception {
        // Writes a PNG of the given size at the uri's path, creating parent folders, so the app
        // decodes a real image of known width.
        File file = new File(where.getPath());
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    private static int bitmapWidth(ImageView view) {
        // Gives -1 while the view has no bitmap, so waits on a width keep polling instead of
        // throwing.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null
                ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
