// Stand-in for Easemob's chat message: body, sender, receiver and time (set by EMChatManager.sendMessage).
package com.easemob.chat;

public class EMMessage {
    /**
     * Only the text type exists here, while Easemob's Type also has image, voice, location and
     * other kinds.
     */
    public enum Type {
        TXT
    }

    private final Type type;
    private MessageBody body;
    private String to;
    String from;
    long msgTime;

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public Type getType() {
        return type;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
