/*
 * Receives incoming SMS broadcasts, rebuilds the message text from the PDUs in the intent and
 * hands the whole text to one registered listener. A broadcast with no listener, no extras or no
 * pdus is ignored. The listener has to be set with setOnReceivedMessageListener before a message
 * arrives, and only the latest one is kept.
 */
package com.belvito.entity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * 短信广播接收器, 把收到的短信内容交给监听者 (用于自动填写验证码)
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    private MessageListener mMessageListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (mMessageListener == null || extras == null) {
            return;
        }
        // The platform puts the raw message parts under the "pdus" extra, one byte array each.
        Object[] pdus = (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        // A long SMS arrives in several parts; their bodies are joined in order.
        String format = intent.getStringExtra("format");
        StringBuilder content = new StringBuilder();
        for (Object pdu : pdus) {
            // The format extra tells createFromPdu whether the part is 3GPP or 3GPP2; parts that
            // fail to parse or have no body are skipped.
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
            if (message != null && message.getMessageBody() != null) {
                content.append(message.getMessageBody());
            }
        }
        // Called once per broadcast with all parts joined; the string is empty if no part had a
        // body.
        mMessageListener.onReceived(content.toString());
    }

    public void setOnReceivedMessageListener(MessageListener messageListener) {
        // Replaces any earlier listener; passing null makes onReceive drop later messages.
        this.mMessageListener = messageListener;
    }

    /**
     * 短信内容回调
     */
    public interface MessageListener {
        void onReceived(String message);
    }
}
