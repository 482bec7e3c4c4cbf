package com.fennonia.dating.model;

import com.google.gson.annotations.SerializedName;
import com.fennonia.dating.model.feed.FeedDataModel;

/**
 * Answer of sendgift; data is the receiver, whose chat flag tells whether a chat opens.
 */
public class SendGiftResponce {
    @SerializedName("Status")
    private int status;

    @SerializedName("Message")
    private String message;

    @SerializedName("data")
    private FeedDataModel feedDataModel;

    public int getStatus() {
        return status;
    }

    public FeedDataModel getFeedDataModel() {
        return feedDataModel;
    }
}
