/*
 * Runs a one-to-one text chat with the account passed as extra "imname". onCreate wires the views
 * and the adapter. Every onResume and every successful send reloads the whole conversation from
 * the chat manager, marks it read and scrolls to its end. Sending builds a text message addressed
 * to imname and hands it to the chat manager; its callbacks may arrive off the UI thread, so both
 * post their work back with runOnUiThread. The adapter reads the shared messages field, which
 * refresh replaces rather than edits, so notifyDataSetChanged must follow each replacement.
 */
package com.belvito.entity.HxModule.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.UiCommon.BaseActivity;
import com.belvito.entity.utils.ToastUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 与 extra "imname" 的单聊页面, 标题为 "nickname"
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Peer account from the launching intent. It is the recipient of every send, the key of the
     * conversation and the test in getView that tells the peer's messages from the user's own.
     */
    private String imname;
    private EditText chat_input;
    private ListView chat_list;
    private MessageAdapter adapter;
    /**
     * Starts as an empty list so the adapter has something to count before the first refresh swaps
     * in the conversation's list.
     */
    private List<EMMessage> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The translucent status bar flag exists only from API 19 (KitKat), so older devices skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        imname = getIntent().getStringExtra("imname");
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("nickname"));
        chat_input = (EditText) findViewById(R.id.chat_input);
        chat_list = (ListView) findViewById(R.id.chat_list);
        adapter = new MessageAdapter();
        chat_list.setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send:
                sendText(chat_input.getText().toString());
                break;
        }
    }

    private void sendText(String text) {
        // Input that is only whitespace is dropped; for example, "  " trims to length 0. The text
        // that is sent is the untrimmed one, so surrounding spaces are kept.
        if (text.trim().length() == 0) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        // Addresses the message to the peer account.
        message.setReceipt(imname);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The input is cleared only after a send succeeds, so a failed send leaves
                        // the text in place to try again.
                        chat_input.setText(null);
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the SDK's error text is shown; the numeric code is not used.
                        ToastUtils.show(ChatActivity.this, "发送失败: " + error);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 重新读取会话消息并标为已读, 滚动到最后一条
     */
    private void refresh() {
        EMConversation conversation = EMChatManager.getInstance().getConversation(imname);
        messages = conversation.getAllMessages();
        conversation.markAllMessagesAsRead();
        // The adapter reads the field on every call, so after the list is swapped it must be told
        // to query the count and rows again.
        adapter.notifyDataSetChanged();
        // Jumps to the newest row; with 5 messages that is index 4.
        chat_list.setSelection(messages.size() - 1);
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row is inflated and its views are cached in a ViewHolder
            // tag only when no old row is offered; otherwise the cached views are reused. Every
            // field below is reset each time because a recycled row still carries the previous
            // message's time, gravity and colours.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.list_item_chat_message, parent, false);
                holder.time = (TextView) convertView.findViewById(R.id.msg_time);
                holder.bubble = (LinearLayout) convertView.findViewById(R.id.msg_bubble);
                holder.content = (TextView) convertView.findViewById(R.id.msg_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EMMessage message = messages.get(position);
            // The message time is in milliseconds and is turned into a display string by the SDK's
            // date helper.
            holder.time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            holder.content.setText(((TextMessageBody) message.getBody()).getMessage());
            // 对方的消息靠左白底, 自己的靠右蓝底
            if (imname.equals(message.getFrom())) {
                holder.bubble.setGravity(Gravity.LEFT);
                holder.content.setBackgroundColor(Color.WHITE);
                holder.content.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.bubble.setGravity(Gravity.RIGHT);
                holder.content.setBackgroundColor(Color.parseColor("#3F9FE0"));
                holder.content.setTextColor(Color.WHITE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView time;
            LinearLayout bubble;
            TextView content;
        }
    }
}
