/*
 * Gson target for the reply to an add-like call: a status code and message, the like record
 * itself, and a match flag with the matched user's data in LoginDataModel form.
 */
package com.fennonia.dating.model.addlike;

import com.google.gson.annotations.SerializedName;
import com.fennonia.dating.model.newlogin.LoginDataModel;

public class AddLikeModel {
    /**
     * The keys Status and Message are capitalised, unlike data and match. Gson matches names
     * case-sensitively, so these annotations must keep that spelling.
     */
    @SerializedName("Status")
    private int status;

    @SerializedName("Message")
    private String message;

    @SerializedName("data")
    private AddLikeDataModel data;

    @SerializedName("match")
    private int match;

    @SerializedName("matchData")
    private LoginDataModel matchData;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AddLikeDataModel getData() {
        return data;
    }

    public void setData(AddLikeDataModel data) {
        this.data = data;
    }

    public int getMatch() {
        return match;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public LoginDataModel getMatchData() {
        return matchData;
    }

    public void setMatchData(LoginDataModel matchData) {
        this.matchData = matchData;
    }
}
