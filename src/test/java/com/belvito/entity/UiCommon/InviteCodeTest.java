/*
 * Robolectric tests of the invite code. A job seeker's settings and invite screen must show a code
 * equal to the UUID of his row in StandInServer's person table. The QR bitmap drawn on the invite
 * screen is fed as a camera result to the scanner opened from the recruiter sign-up step, which
 * must fill the code into the form and carry it into the saved recruiter row. A second test feeds
 * a blank white picture and then a cancelled camera. The scan helper drives the chain from sign-up
 * screen to scanner to camera, and it hands the scanner's result back only if the scanner has
 * finished.
 */
package com.belvito.entity.UiCommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvito.entity.Accounts;
import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.UiCompany.CompanySetUserinfoActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest {

    /**
     * The cast fails if the id belongs to a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sweep from the user-name step: the camera hands back the picture; returns the scanner. */
    private static Activity scan(Activity userinfo, Intent cameraResult, int resultCode) {
        Ui.click(userinfo, R.id.sweep);
        // Peeking leaves the for-result request queued, so Ui.next can still take it. Its intent
        // is kept so the scanner's result can be returned against the same request.
        Intent toSweep = shadowOf(userinfo).peekNextStartedActivityForResult().intent;
        Activity sweep = Ui.next(userinfo);
        // The scanner must have started the camera for a result as soon as it opened; the next
        // line checks that it asks for an image capture.
        Intent camera = shadowOf(sweep).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture arrives the way a camera thumbnail does, as a bitmap in the "data" extra of
        // the result intent.
        shadowOf(sweep).receiveResult(camera, resultCode, cameraResult);
        // Only a finished scanner has a result to pass on; when it stays open, the sign-up screen
        // receives nothing.
        if (sweep.isFinishing()) {
            Ui.returnResult(userinfo, toSweep, sweep);
        }
        return sweep;
    }

    /** A seeker's settings show his invite code and its QR code; a recruiter signing up scans it into the form. */
    @Test
    public void inviteCodeIsShownAndScannedAtSignUp() throws Exception {
        Activity main = Accounts.person("13811100004");
        Ui.click(main, R.id.myself);
        Ui.settle(500);
        Ui.click(main, R.id.settings_view);
        Activity settings = Ui.next(main);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.my_invite_code).getVisibility());
        // The shown code is compared with the UUID field of the server's person row for the same
        // telephone.
        String code = text(settings, R.id.barcode_2d);
        Map<String, Object> me = StandInServer.get().state().table("person").find("telephone", "13811100004");
        assertEquals(me.get("UUID"), code);
        Ui.click(settings, R.id.my_invite_code);
        Activity invite = Ui.next(settings);
        assertEquals(InviteCodeActivity.class, invite.getClass());
        assertEquals(code, text(invite, R.id.invite_code));
        // The bitmap the invite screen actually rendered becomes the camera picture below, so the
        // scan reads what the user would see.
        Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.qr_code)).getDrawable()).getBitmap();

        CompanySetUserinfoActivity userinfo = Accounts.signUp("13811100005");
        Activity sweep = scan(userinfo, new Intent().putExtra("data", qr), Activity.RESULT_OK);
        // The scanner reports success with result code 1, not Activity.RESULT_OK, which is -1.
        assertEquals(1, shadowOf(sweep).getResultCode());
        assertEquals(code, text(userinfo, R.id.invite_code));
        Ui.type(userinfo, R.id.userinfo, "invited11");
        Ui.type(userinfo, R.id.password, "secret1");
        Ui.click(userinfo, R.id.finish);
        // Sign-up counts as done once the form starts another screen; waitFor runs the looper for
        // up to 30 s while the server answers.
        Ui.waitFor(() -> shadowOf(userinfo).peekNextStartedActivity() != null);
        // The recruiter row, found by the typed user name, must hold the scanned code under
        // inviteCode.
        assertEquals(code, StandInServer.get().state().table("recruiter").find("username", "invited11").get("inviteCode"));
    }

    /** A picture without a QR code gets the app's message and the scanner stays; leaving the camera returns nothing. */
    @Test
    public void scanWithoutACodeLeavesTheFieldEmpty() throws Exception {
        CompanySetUserinfoActivity userinfo = Accounts.signUp("13811100006");
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        Activity sweep = scan(userinfo, new Intent().putExtra("data", blank), Activity.RESULT_OK);
        // The toast text is compared exactly, so any change to the app's message breaks this
        // assertion.
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(!sweep.isFinishing());
        // A second photo from the still-open scanner, this time cancelled, must finish the scanner
        // with no result intent and leave the form's field empty.
        Ui.click(sweep, R.id.take_photo);
        Intent camera = shadowOf(sweep).getNextStartedActivityForResult().intent;
        shadowOf(sweep).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(sweep.isFinishing());
        assertNull(shadowOf(sweep).getResultIntent());
        assertEquals("", text(userinfo, R.id.invite_code));
    }
}
