/*
 * Shows three chat notification switches (sound, vibrate, speaker) and keeps the chat SDK options
 * and the HXSDKModel settings in step with them. onCreate loads each switch from the model before
 * the change listeners are attached, so restoring the saved state writes nothing. Tapping a row
 * only flips its switch. The resulting onCheckedChanged applies the new value to EMChatOptions,
 * pushes the options back to EMChatManager and stores the value in the model.
 */
package com.belvito.entity.UiCommon;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.belvito.entity.HxModule.DemoHelper;
import com.belvito.entity.HxModule.model.HXSDKModel;
import com.belvito.entity.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Switch mSSoundBtn;
    private Switch mSVibrateBtn;
    private Switch mSSpeakerBtn;
    /**
     * Fetched once in onCreate and changed in place; each change is reapplied with setChatOptions.
     */
    private EMChatOptions chatOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        chatOptions = EMChatManager.getInstance().getChatOptions();
        HXSDKModel model = DemoHelper.getInstance().getModel();
        findViewById(R.id.switch_sound).setOnClickListener(this);
        findViewById(R.id.switch_vibrate).setOnClickListener(this);
        findViewById(R.id.switch_speaker).setOnClickListener(this);
        mSSoundBtn = (Switch) findViewById(R.id.switch_sound_btn);
        mSVibrateBtn = (Switch) findViewById(R.id.switch_vibrate_btn);
        mSSpeakerBtn = (Switch) findViewById(R.id.switch_speaker_btn);
        // Set before the listeners below are registered. Reversing that order would rewrite the
        // unchanged settings every time the screen opens.
        mSSoundBtn.setChecked(model.getSettingMsgSound());
        mSVibrateBtn.setChecked(model.getSettingMsgVibrate());
        mSSpeakerBtn.setChecked(model.getSettingMsgSpeaker());
        mSSoundBtn.setOnCheckedChangeListener(this);
        mSVibrateBtn.setOnCheckedChangeListener(this);
        mSSpeakerBtn.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Row clicks toggle the switch through setChecked, which fires onCheckedChanged, so the
        // saving code exists in one place only.
        switch (v.getId()) {
            case R.id.switch_sound:
                mSSoundBtn.setChecked(!mSSoundBtn.isChecked());
                break;
            case R.id.switch_vibrate:
                mSVibrateBtn.setChecked(!mSVibrateBtn.isChecked());
                break;
            case R.id.switch_speaker:
                mSSpeakerBtn.setChecked(!mSSpeakerBtn.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case updates the SDK options, reapplies them, then stores the same value in the
        // model.
        switch (buttonView.getId()) {
            case R.id.switch_sound_btn:
                Log.e("fsw", isChecked + "");
                chatOptions.setNoticeBySound(isChecked);
                EMChatManager.getInstance().setChatOptions(chatOptions);
                DemoHelper.getInstance().getModel().setSettingMsgSound(isChecked);
                break;
            case R.id.switch_vibrate_btn:
                Log.e("fsw", isChecked + "");
                chatOptions.setNoticedByVibrate(isChecked);
                EMChatManager.getInstance().setChatOptions(chatOptions);
                DemoHelper.getInstance().getModel().setSettingMsgVibrate(isChecked);
                break;
            case R.id.switch_speaker_btn:
                Log.e("fsw", isChecked + "");
                chatOptions.setUseSpeaker(isChecked);
                EMChatManager.getInstance().setChatOptions(chatOptions);
                DemoHelper.getInstance().getModel().setSettingMsgSpeaker(isChecked);
                break;
            default:
                break;
        }
    }
}
