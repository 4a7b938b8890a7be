// Stand-in for Easemob's notification options.
package com.easemob.chat;

public class EMChatOptions {
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;
    private boolean useSpeaker = true;

    /**
     * Only stored here, while Easemob's SDK uses it to sound new-message notifications.
     */
    public void setNoticeBySound(boolean noticeBySound) {
        this.noticeBySound = noticeBySound;
    }

    public boolean getNoticeBySound() {
        return noticeBySound;
    }

    public void setNoticedByVibrate(boolean noticedByVibrate) {
        this.noticedByVibrate = noticedByVibrate;
    }

    public boolean getNoticedByVibrate() {
        return noticedByVibrate;
    }

    public void setUseSpeaker(boolean useSpeaker) {
        this.useSpeaker = useSpeaker;
    }

    public boolean getUseSpeaker() {
        return useSpeaker;
    }
}
