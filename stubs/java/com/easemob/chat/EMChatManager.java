// Stand-in for Easemob's chat server, in process: any non-empty user name logs in, messages go to both users' conversations; callbacks run on the main thread.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    /** Conversations by owner, then by the other user's name. */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private EMChatOptions chatOptions = new EMChatOptions();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * The password is never checked in this stub, unlike Easemob, which authenticates the name and
     * password with its server.
     */
    public synchronized void login(String userName, String password, final EMCallBack callback) {
        if (userName == null || userName.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(1, "用户名不能为空");
                }
            });
            return;
        }
        currentUser = userName;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public void setChatOptions(EMChatOptions chatOptions) {
        this.chatOptions = chatOptions;
    }

    public synchronized EMConversation getConversation(String userName) {
        return conversation(currentUser, userName);
    }

    public synchronized void sendMessage(EMMessage message, final EMCallBack callback) {
        if (currentUser == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(2, "未登录");
                }
            });
            return;
        }
        message.from = currentUser;
        message.msgTime = System.currentTimeMillis();
        // Delivery happens at once in this process, with no server round trip as in Easemob. Both
        // conversations hold the same message object, and only the receiver's copy counts as
        // unread.
        conversation(currentUser, message.getTo()).addMessage(message, false);
        conversation(message.getTo(), currentUser).addMessage(message, true);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /** Unread messages of the logged-in user over all conversations. */
    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        Map<String, EMConversation> own = conversations.get(currentUser);
        if (own != null) {
            for (EMConversation c : own.values()) {
                count += c.getUnreadMsgCount();
            }
        }
        return count;
    }

    private EMConversation conversation(String owner, String userName) {
        Map<String, EMConversation> own = conversations.get(owner);
        if (own == null) {
            own = new HashMap<>();
            conversations.put(owner, own);
        }
        EMConversation c = own.get(userName);
        if (c == null) {
            c = new EMConversation(userName);
            own.put(userName, c);
        }
        return c;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
