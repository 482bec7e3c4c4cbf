package com.fennonia.dating.model.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of feed, checkGift, getmatch, getilike, getlikeme and shortlist: a list of users.
 */
public class FeedModel {
    @SerializedName("Status")
    private int status;

    @SerializedName("Message")
    private String message;

    @SerializedName("data")
    private List<FeedDataModel> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<FeedDataModel> getData() {
        return data;
    }
}
