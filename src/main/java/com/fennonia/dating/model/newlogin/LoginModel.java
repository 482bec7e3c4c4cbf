/*
 * Gson parses these replies into a Status code, a Message string and the user under data.
 * getLoginDataModel returns null when the data key is missing.
 */
package com.fennonia.dating.model.newlogin;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of newlogin, newuser, refresh, updateuser and settings: the signed-in user.
 */
public class LoginModel {
    @SerializedName("Status")
    private int status;

    @SerializedName("Message")
    private String message;

    @SerializedName("data")
    private LoginDataModel loginDataModel;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public LoginDataModel getLoginDataModel() {
        return loginDataModel;
    }
}
