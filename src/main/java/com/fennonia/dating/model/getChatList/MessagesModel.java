package com.fennonia.dating.model.getChatList;

import com.google.gson.annotations.SerializedName;
import com.fennonia.dating.model.feed.FeedDataModel;

import java.util.List;

/**
 * Reply of getChatList: the users I have a chat with.
 */
public class MessagesModel {
    @SerializedName("Status")
    private int status;

    @SerializedName("data")
    private List<FeedDataModel> data;

    public int getStatus() {
        return status;
    }

    public List<FeedDataModel> getData() {
        return data;
    }
}
