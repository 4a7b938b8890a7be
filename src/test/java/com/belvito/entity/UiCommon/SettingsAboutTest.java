/*
 * Robolectric tests of the about and settings screens and of the chat notification switches, with
 * StandInServer started once for the class. guestOnMe goes from the splash through the role choice
 * to the seeker main screen's Me tab without logging in. The settings test checks what a guest
 * sees and the toast from the update check. The switch test turns off two of the three switches
 * and checks that the chat options and the helper's model agree. It then builds the screen again
 * to see the kept values read back.
 */
package com.belvito.entity.UiCommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.belvito.entity.HxModule.DemoHelper;
import com.belvito.entity.HxModule.model.HXSDKModel;
import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.UiPerson.PersonMainActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once, before any test builds the splash, so the app's first requests have a server
        // to reach.
        StandInServer.start();
    }

    /** A guest job seeker from the app's start: splash, role choice, the main screen's "Me" tab. */
    private static PersonMainActivity guestOnMe() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The same 2100 ms splash wait as the other start tests, before the started screen is
        // taken.
        Ui.settle(2100);
        Activity role = Ui.next(welcome);
        // A plain performClick without Ui.click's looper pause is enough here, because Ui.next
        // takes the queued start request directly.
        role.findViewById(R.id.job_seeker).performClick();
        PersonMainActivity main = Ui.next(role);
        main.findViewById(R.id.myself).performClick();
        Ui.settle(200);
        return main;
    }

    /** "Me" → about shows the app's name and version. */
    @Test
    public void aboutShowsTheNameAndVersion() {
        PersonMainActivity main = guestOnMe();
        main.findViewById(R.id.belvito_view).performClick();
        Activity about = Ui.next(main);
        assertEquals(AboutBelvitoActivity.class, about.getClass());
        assertTrue(Ui.texts(about).contains(about.getString(R.string.app_name)));
        // The version text is compared exactly, here and again on the settings screen.
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    /** "Me" → settings shows the version; the update row finds no update ("已是最新版本"). */
    @Test
    public void updateCheckFindsTheLatestVersion() {
        PersonMainActivity main = guestOnMe();
        main.findViewById(R.id.settings_view).performClick();
        Activity settings = Ui.next(main);
        assertEquals("v1.0", ((TextView) settings.findViewById(R.id.versions)).getText().toString());
        // INVISIBLE rather than GONE: with no update, the new-version mark is hidden but still
        // takes up its space.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.have_new_version).getVisibility());
        // a guest has no invite code and no logout
        assertEquals(View.GONE, settings.findViewById(R.id.my_invite_code).getVisibility());
        // The invite row is GONE while logout is INVISIBLE; each is compared with its own
        // visibility value.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.logout).getVisibility());
        settings.findViewById(R.id.version_update).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /** The chat switches go to the chat options and the model at once, and are read back next time. */
    @Test
    public void chatSwitchesAreKeptAndReadBack() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch sound = setting.findViewById(R.id.switch_sound_btn);
        Switch vibrate = setting.findViewById(R.id.switch_vibrate_btn);
        Switch speaker = setting.findViewById(R.id.switch_speaker_btn);
        // All three switches start checked.
        assertTrue(sound.isChecked() && vibrate.isChecked() && speaker.isChecked());
        // Clicking the row and clicking the switch are two ways in, and each must turn its own
        // setting off.
        setting.findViewById(R.id.switch_sound).performClick();   // the row
        vibrate.performClick();                                   // the switch itself
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        HXSDKModel model = DemoHelper.getInstance().getModel();
        // Each check joins the options value and the model value, so a value changed in only one
        // of the two places fails it.
        assertFalse(options.getNoticeBySound() || model.getSettingMsgSound());
        assertFalse(options.getNoticedByVibrate() || model.getSettingMsgVibrate());
        assertTrue(options.getUseSpeaker() && model.getSettingMsgSpeaker());
        // The first screen is finished before a second one is built, so the second shows only what
        // was kept.
        setting.finish();

        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.switch_sound_btn)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.switch_vibrate_btn)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_speaker_btn)).isChecked());
        // Clicking the sound row again must turn sound back on in both places.
        again.findViewById(R.id.switch_sound).performClick();
        assertTrue(options.getNoticeBySound() && model.getSettingMsgSound());
    }
}
