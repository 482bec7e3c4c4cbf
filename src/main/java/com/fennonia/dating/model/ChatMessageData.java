/*
 * Holds one chat message in a form that three consumers read. Gson maps the snake_case JSON keys
 * in the @SerializedName annotations onto the fields. Firestore's object mapper works through the
 * getters and setters and skips every member marked @Exclude. The ChatKit IMessage methods expose
 * the same data to the chat list. getId, getText, getUser and getCreatedAt derive their values
 * from replyId, message, sendFrom, senderName and createdTime, and compareTo orders messages by
 * createdTime.
 */
package com.fennonia.dating.model;

import com.google.firebase.firestore.Exclude;
import com.google.gson.annotations.SerializedName;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.io.Serializable;
import java.util.Date;

public class ChatMessageData implements IMessage, Serializable, Comparable <ChatMessageData>{

    @SerializedName("reply_id")
    private String replyId;

    @SerializedName("send_from")
    private String sendFrom;

    @SerializedName("send_to")
    private String sendTo;

    @SerializedName("sender_name")
    private String senderName;

    @SerializedName("message")
    private String message;

    /**
     * Epoch milliseconds, since getCreatedAt passes it straight to the Date(long) constructor. It
     * is boxed, so it can be null when the key is absent, and compareTo checks for that.
     */
    @SerializedName("created_time")
    private Long createdTime;

    @SerializedName("updated_time")
    private Long updatedTime;

    @SerializedName("is_active")
    private int isActive;

    @SerializedName("delivered_status")
    private int deliveredStatus;

    @SerializedName("platform")
    private String platform;

    @SerializedName("notification_disabled")
    private int notificationDisabled;

    @SerializedName("conversation_id")
    private String conversation_id;

    public ChatMessageData() {
    }

    @Exclude
    private ChatMessage user;

    public ChatMessageData(ChatMessage user) {
        this.user = user;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getSendFrom() {
        return sendFrom;
    }

    public void setSendFrom(String sendFrom) {
        this.sendFrom = sendFrom;
    }

    public String getSendTo() {
        return sendTo;
    }

    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public int getDeliveredStatus() {
        return deliveredStatus;
    }

    public void setDeliveredStatus(int deliveredStatus) {
        this.deliveredStatus = deliveredStatus;
    }

    public int getNotificationDisabled() {
        return notificationDisabled;
    }

    public void setNotificationDisabled(int notificationDisabled) {
        this.notificationDisabled = notificationDisabled;
    }

    public Long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(Long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    @Exclude
    public void setUser(ChatMessage user) {
        this.user = user;
    }

    /**
     * ChatKit identifies a message by this value, so replyId doubles as the message id.
     */
    @Exclude
    @Override
    public String getId() {
        return replyId;
    }

    @Exclude
    @Override
    public String getText() {
        return message;
    }

    @Exclude
    @Override
    public ChatMessage getUser() {
        // Builds a fresh ChatMessage on every call from sendFrom and senderName, passing the same
        // fixed string as the third argument for every message. A sender changed through
        // setSendFrom shows up on the next call.
        return new ChatMessage(getSendFrom(),getSenderName(),"R.drawable.ic_image");
    }

    @Exclude
    @Override
    public Date getCreatedAt() {
       return new Date(createdTime);
    }

    @Override
    public int compareTo(ChatMessageData o) {
        // If either timestamp is missing, the pair compares as equal, so a stable sort such as
        // Collections.sort leaves those messages where they already stood.
        if (createdTime == null || o.createdTime == null)
            return 0;
        // Comparing the Dates gives the same result as comparing the raw longs: createdTime 1000
        // against 2000 returns a negative value, which puts the older message first in ascending
        // order.
        return getCreatedAt().compareTo(o.getCreatedAt());
    }
}
