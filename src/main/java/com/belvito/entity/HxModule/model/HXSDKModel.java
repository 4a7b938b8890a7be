/*
 * Stores three chat alert switches (sound, vibration and speaker) as booleans in the private
 * "hx_settings" preferences file. Each getter reads its key with true as the default, so a switch
 * that was never set counts as on. Each setter writes one key and commits it synchronously.
 */
package com.belvito.entity.HxModule.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天提醒设置 (声音、震动、扬声器), 默认全部打开
 */
public class HXSDKModel {

    private static final String PREF_NAME = "hx_settings";
    private static final String MSG_SOUND = "msgSound";
    private static final String MSG_VIBRATE = "msgVibrate";
    private static final String MSG_SPEAKER = "msgSpeaker";

    private final SharedPreferences preferences;

    public HXSDKModel(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getSettingMsgSound() {
        return preferences.getBoolean(MSG_SOUND, true);
    }

    public void setSettingMsgSound(boolean sound) {
        // commit() blocks until the write finishes and returns whether it worked; that result is
        // ignored here.
        preferences.edit().putBoolean(MSG_SOUND, sound).commit();
    }

    public boolean getSettingMsgVibrate() {
        return preferences.getBoolean(MSG_VIBRATE, true);
    }

    public void setSettingMsgVibrate(boolean vibrate) {
        preferences.edit().putBoolean(MSG_VIBRATE, vibrate).commit();
    }

    public boolean getSettingMsgSpeaker() {
        return preferences.getBoolean(MSG_SPEAKER, true);
    }

    public void setSettingMsgSpeaker(boolean speaker) {
        preferences.edit().putBoolean(MSG_SPEAKER, speaker).commit();
    }
}
