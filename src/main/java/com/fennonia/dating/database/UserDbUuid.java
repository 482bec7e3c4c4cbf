/*
 * Holds two mutable flags for a user, whether they are typing and whether a video was sent, and
 * both stay false until a setter changes them.
 */
package com.fennonia.dating.database;

/**
 * Class to keep the users typing and video-sent status.
 */

public class UserDbUuid {

    private boolean isTyping = false;
    private boolean isVideoSent = false;

    public boolean getIsTyping() {
        return isTyping;
    }

    public void setTyping(boolean isTyping) {
        this.isTyping = isTyping;
    }

    public boolean getisVideoSent() {
        return isVideoSent;
    }

    public void setVideoSent(boolean videoSent) {
        isVideoSent = videoSent;
    }
}
