/*
 * Gson maps the getUserProfile reply to the Status code and one user object under data. getData
 * returns null when the reply leaves data out.
 */
package com.fennonia.dating.model.getUserProfile;

import com.google.gson.annotations.SerializedName;
import com.fennonia.dating.model.feed.FeedDataModel;

/**
 * Reply of getUserProfile: one user's full profile.
 */
public class UserProfileResponce {
    @SerializedName("Status")
    private int status;

    @SerializedName("data")
    private FeedDataModel data;

    public int getStatus() {
        return status;
    }

    public FeedDataModel getData() {
        return data;
    }
}
