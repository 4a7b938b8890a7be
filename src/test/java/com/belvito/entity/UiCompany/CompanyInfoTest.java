/*
 * Drives the recruiter's company screens under Robolectric and checks both what they show and what
 * the StandInServer "company" table holds afterwards. Each test opens the info screen through
 * info(), which returns only once the contact line has loaded. The edit screen is then rebuilt by
 * started() from the intent the info screen launched for a result. Sub-screens such as the welfare
 * list, text entry, map, camera, gallery and crop are driven the same way, and their answers go
 * back through Ui.returnResult or receiveResult. save() closes the edit and feeds its result to
 * the info screen, after which the tests wait for the reloaded texts.
 */
package com.belvito.entity.UiCompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.belvito.entity.Accounts;
import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.utils.Bimp;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The recruiter's company info, its edit screen and its pickers, and the logo, licence and photo uploads. */
@RunWith(RobolectricTestRunner.class)
public class CompanyInfoTest {

    /**
     * The id must name a TextView, or a subclass such as an EditText, in that screen; any other
     * view fails the cast.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The stand-in's row of the company (what the server keeps). */
    private static Map<String, Object> row(String name) {
        // Holds the state object's monitor during the lookup, so server code that locks the same
        // object cannot change the table halfway through the read.
        synchronized (StandInServer.get().state()) {
            return StandInServer.get().state().table("company").find("name", name);
        }
    }

    /** "Me", then the company info row: the screen once it has loaded. */
    private static CompanyMessageActivity info(CompanyMainActivity main) {
        Ui.click(main, R.id.myself);
        Ui.click(main, R.id.company_message);
        CompanyMessageActivity info = Ui.next(main);
        // Only the prefix is checked because the screen fills this line once the company has
        // loaded, and the telephone after it differs for each account.
        Ui.waitFor(() -> text(info, R.id.linkman).startsWith("联系电话："));
        return info;
    }

    /** The screen that the caller started for a result, started as the host would. */
    private static <T extends Activity> T started(Activity caller, ShadowActivity.IntentForResult[] out) throws Exception {
        // The shadow hands each started-for-result intent out once, so each sub-screen must be
        // fetched exactly once and in launch order; it is kept in out[0] so its result can later
        // be delivered against the same request.
        out[0] = shadowOf(caller).getNextStartedActivityForResult();
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(out[0].intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, out[0].intent).setup().get();
        Ui.settle(100);
        return screen;
    }

    /** Saves the edit screen through its confirm dialog and hands its result to the info screen, which reloads. */
    private static void save(CompanyMessageActivity info, ShadowActivity.IntentForResult editing, Activity edit) {
        Ui.click(edit, R.id.confirm);
        // The latest dialog is the one opened by the confirm click just above, and its own confirm
        // button is looked up inside the dialog, not in the edit screen.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("保存当前所有修改?", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        // Saving finishes the edit screen only after the server has answered, so the success toast
        // can be read only after this wait.
        Ui.waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The result is delivered against the intent captured when the edit was started, so the
        // info screen sees the request code it used.
        Ui.returnResult(info, editing.intent, edit);
    }

    @Test
    public void companyInfoShowsWhatTheCompanySaved() throws Exception {
        CompanyMessageActivity info = info(Accounts.recruiter("rcinfoview"));
        Map<String, Object> company = row("rcinfoview公司");
        assertEquals("rcinfoview公司", text(info, R.id.company_name));
        // The telephone comes from the server row and the parenthesised contact suffix is fixed,
        // so only the number varies from one account to another.
        assertEquals("联系电话：" + company.get("telephone") + " (李先生)", text(info, R.id.linkman));
        assertEquals(company.get("address"), text(info, R.id.address));
        // A fixed text is expected here, not a value from the row.
        assertEquals("填写公司简介，关注度立即上升!", text(info, R.id.company_profile));
        assertEquals("包吃、包住、五险一金、", text(info, R.id.company_welfare));
        // With no licence uploaded, the placeholder is shown and the licence view is hidden.
        assertEquals(View.VISIBLE, info.findViewById(R.id.no_license).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.license_view).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.no_brochure_view).getVisibility());
    }

    @Test
    public void editCompanyInfoWithItsPickersThenInfoShowsTheChange() throws Exception {
        CompanyMessageActivity info = info(Accounts.recruiter("rceditor"));
        Ui.click(info, R.id.edit_message_button);
        ShadowActivity.IntentForResult[] editing = new ShadowActivity.IntentForResult[1];
        CompanyEditMessageActivity edit = started(info, editing);
        assertEquals("李", text(edit, R.id.linkman));
        // A blank telephone makes confirm show a toast and keeps the edit open; a valid number is
        // typed before going on.
        Ui.type(edit, R.id.telephone, "");
        Ui.click(edit, R.id.confirm);
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
        Ui.type(edit, R.id.telephone, "02887654321");

        Ui.click(edit, R.id.is_have_couple_room_view);
        // The picker's content holds a header group at child 0, whose child 2 is the confirm
        // button, and the NumberPicker at child 1; value 0 selects the wheel's first entry, which
        // this screen shows as "有".
        ViewGroup picker = (ViewGroup) popup().getContentView();
        ((NumberPicker) picker.getChildAt(1)).setValue(0);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
        assertEquals("有", text(edit, R.id.is_have_couple_room));

        ShadowActivity.IntentForResult[] out = new ShadowActivity.IntentForResult[1];
        Ui.click(edit, R.id.welfare_view);
        Activity welfare = started(edit, out);
        ListView items = (ListView) welfare.findViewById(R.id.welfare_grid_view);
        // A click toggles an item, so only unchecked items among the first two are clicked;
        // welfareList is a static list read directly, so its current state is checked rather than
        // assumed fresh.
        for (int i = 0; i < 2; i++) {
            if (!CompanyChooseWelfareActivity.welfareList.get(i).isChecked()) {
                items.performItemClick(null, i, 0);
            }
        }
        Ui.click(welfare, R.id.finish);
        Ui.returnResult(edit, out[0].intent, welfare);
        String welfares = text(edit, R.id.welfare);
        // The welfare text is passed as the message so a failure shows what the screen displays.
        assertTrue(welfares, welfares.contains(CompanyChooseWelfareActivity.welfareList.get(1).getWelfareName()));

        Ui.click(edit, R.id.other_welfare_view);
        // The out array is reused, and each started() call overwrites out[0] with the newest
        // sub-screen's request.
        Activity other = started(edit, out);
        Ui.type(other, R.id.other_welfare, "年底双薪");
        Ui.click(other, R.id.confirm);
        Ui.returnResult(edit, out[0].intent, other);
        Ui.click(edit, R.id.company_profile_view);
        Activity profile = started(edit, out);
        assertEquals("公司简介", text(profile, R.id.title));
        // The profile screen reuses the other_welfare id for its input; only its title tells it
        // apart from the welfare-text screen.
        Ui.type(profile, R.id.other_welfare, "一家做软件的公司");
        Ui.click(profile, R.id.confirm);
        Ui.returnResult(edit, out[0].intent, profile);

        Ui.click(edit, R.id.address_view);
        Activity place = started(edit, out);
        ((MapView) place.findViewById(R.id.map_view)).getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(31.236, 121.480)).build()));
        // Gives the map time to settle on the new centre before confirm reads the place from it.
        Ui.settle(100);
        Ui.click(place, R.id.confirm);
        Ui.returnResult(edit, out[0].intent, place);
        // The address text is derived from the map centre set above, so changing those coordinates
        // changes this expected string.
        assertEquals("上海市黄浦区人民大道200号", text(edit, R.id.address));

        save(info, editing[0], edit);
        // Waiting on the new telephone ensures the info screen has reloaded after the save before
        // the other fields are compared.
        Ui.waitFor(() -> text(info, R.id.linkman).startsWith("联系电话：02887654321"));
        assertEquals("联系电话：02887654321 (李先生)", text(info, R.id.linkman));
        assertEquals("一家做软件的公司", text(info, R.id.company_profile));
        assertEquals("上海市黄浦区人民大道200号", text(info, R.id.address));
        // The welfare line is built from the two fixed entries, then the couple-room entry picked
        // as "有", then the chosen welfares, then the typed extra, all joined by "、".
        assertEquals("包吃、包住、有夫妻房、" + welfares + "、年底双薪", text(info, R.id.company_welfare));
        // The server row's city follows from the place picked on the map, not from anything typed.
        assertEquals("上海市", row("rceditor公司").get("city"));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A picture of the given size and colour, as a camera or the gallery leaves it on the device. */
    private static File picture(File file, int width, int height, int rgb) throws Exception {
        // Creates the parent directories; the result is ignored, so a directory that already
        // exists does no harm.
        file.getParentFile().mkdirs();
        // Writes the bytes from Seekers.png straight to the file, replacing any earlier content.
        java.nio.file.Files.write(file.toPath(), Seekers.png(width, height, rgb));
        return file;
    }

    /** Taps an image slot and one of the popup's choices; returns what the screen started for a result. */
    private static ShadowActivity.IntentForResult choose(Activity edit, int slot, int choice) {
        Ui.click(edit, slot);
        popup().getContentView().findViewById(choice).performClick();
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    /** The camera (or the crop screen) writes its picture where the screen asked and returns RESULT_OK. */
    private static void shoot(Activity edit, ShadowActivity.IntentForResult asked, int size, Intent data)
            throws Exception {
        // The picture goes to the path of the EXTRA_OUTPUT Uri the screen put on its request, so
        // that Uri must point at a file path.
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()), size, size, 0x3366cc);
        // Delivers RESULT_OK with the given data, which may be null, against the screen's own
        // request intent, so the request code matches.
        shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK, data);
        Ui.settle(100);
    }

    private static int width(ImageView view) {
        Drawable d = view.getDrawable();
        // Returns -1 when no bitmap is shown, so the waits below keep polling until the image is
        // loaded.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    @Test
    public void logoLicenceAndPhotoUploadsAreSavedServedAndShown() throws Exception {
        CompanyMainActivity main = Accounts.recruiter("rcuploads");
        // Reports external storage as mounted before any picture screen is opened.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        CompanyMessageActivity info = info(main);
        Ui.click(info, R.id.edit_message_button);
        ShadowActivity.IntentForResult[] editing = new ShadowActivity.IntentForResult[1];
        CompanyEditMessageActivity edit = started(info, editing);
        // The address is recorded so the check after the camera's answer can show that the address
        // field was left alone.
        String address = text(edit, R.id.address);

        // The logo from the camera, whose answer carries an Intent (request 4, as the address picker's), then cropped.
        ShadowActivity.IntentForResult camera = choose(edit, R.id.company_avatar_view, R.id.take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shoot(edit, camera, 60, new Intent());
        assertEquals(address, text(edit, R.id.address));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // 200 is the request code the screen uses for cropping.
        assertEquals(200, crop.requestCode);
        // The cropped picture is 50 wide against the camera's 60, so the 50-wide logo seen later
        // proves the crop is what gets uploaded.
        shoot(edit, crop, 50, null);
        // The licence from the gallery, not cropped.
        ShadowActivity.IntentForResult gallery = choose(edit, R.id.license, R.id.tick_picture);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // An 80-wide licence is delivered as a file Uri; seeing 80 on the info screen later shows
        // it went up uncropped.
        File licence = picture(new File(Bimp.getAvatarPath(edit), "licence.png"), 80, 80, 0x999999);
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(licence)));
        // A photo of the company from the camera into the first slot, cropped.
        shoot(edit, choose(edit, R.id.icon_one, R.id.take_photo), 70, null);
        shoot(edit, shadowOf(edit).getNextStartedActivityForResult(), 40, null);
        // A width of 40 rather than 70 shows the slot holds the cropped photo.
        assertEquals(40, width((ImageView) edit.findViewById(R.id.icon_one)));
        Ui.settle(500);

        save(info, editing[0], edit);
        // A licence awaiting review shows "(等待审核)", and this text appears only after the reload
        // that follows the save.
        Ui.waitFor(() -> "(等待审核)".equals(text(info, R.id.license_status)));
        assertEquals(View.VISIBLE, info.findViewById(R.id.license_view).getVisibility());
        // One uploaded photo gives a banner count of "1/1".
        assertEquals("1/1", text(info, R.id.banner_length));
        Map<String, Object> company = row("rcuploads公司");
        // Both the logo and the photos are stored as server paths under /upload/.
        assertTrue(String.valueOf(company.get("logo")).startsWith("/upload/"));
        assertTrue(String.valueOf(company.get("images")).startsWith("/upload/"));
        // The info screen loads the served pictures; widths 50 and 80 match the cropped logo and
        // the uncropped licence.
        Ui.waitFor(() -> width((ImageView) info.findViewById(R.id.company_avatar)) == 50);
        Ui.waitFor(() -> width((ImageView) info.findViewById(R.id.license)) == 80);

        // The server's reviewer decides: refused, then passed; a passed licence can no longer be replaced.
        company.put("review", 2);
        // Each info() call opens a fresh info screen from the main screen; a review of 2 shows
        // "(审核未通过)" and a review of 1 shows "(通过审核)".
        CompanyMessageActivity refused = info(main);
        assertEquals("(审核未通过)", text(refused, R.id.license_status));
        company.put("review", 1);
        CompanyMessageActivity passed = info(main);
        assertEquals("(通过审核)", text(passed, R.id.license_status));
        Ui.click(passed, R.id.edit_message_button);
        Activity locked = started(passed, editing);
        // Once the licence has passed review, its slot on the edit screen has no click listener,
        // so it cannot be replaced.
        assertFalse(locked.findViewById(R.id.license).hasOnClickListeners());
    }
}
