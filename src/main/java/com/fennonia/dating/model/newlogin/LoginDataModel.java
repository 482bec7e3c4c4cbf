/*
 * Gson builds this from the server's data object and also turns it back into the JSON kept in
 * prefs. The @SerializedName keys therefore have to stay the same; a renamed key would leave that
 * field null when a stored session is read back.
 */
package com.fennonia.dating.model.newlogin;

import com.google.gson.annotations.SerializedName;
import com.fennonia.dating.model.GiftsData;

import java.util.List;

/**
 * The signed-in user, kept as Gson JSON in prefs "loginData" (written and read with these keys).
 * pushNotification and sound hold "0" or "1".
 */
public class LoginDataModel {

    @SerializedName("uuid")
    private String uuid;

    /**
     * Helper.moveToLogin blanks both the loginData JSON that holds this record and a separate
     * authToken pref, so logging out clears both copies.
     */
    @SerializedName("authToken")
    private String authToken;

    @SerializedName("userName")
    private String userName;

    @SerializedName("userType")
    private String userType;

    @SerializedName("profile_picture")
    private String profile_picture;

    @SerializedName("age")
    private String age;

    @SerializedName("city")
    private String city;

    @SerializedName("introMessage")
    private String introMessage;

    @SerializedName("aboutSelf")
    private String aboutSelf;

    @SerializedName("images")
    private List<String> images;

    @SerializedName("giftsList")
    private List<GiftsData> giftsList;

    @SerializedName("introVideo")
    private String introVideo;

    /**
     * These are typed as String, not boolean, so a check compares text, e.g.
     * "1".equals(getSound()).
     */
    @SerializedName("pushNotification")
    private String pushNotification;

    @SerializedName("sound")
    private String sound;

    public String getUuid() {
        return uuid;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public String getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public String getIntroMessage() {
        return introMessage;
    }

    public String getAboutSelf() {
        return aboutSelf;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Keeps the list reference it is given, without copying it, so later changes to the caller's
     * list show up here until the record is saved again.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<GiftsData> getGiftsList() {
        return giftsList;
    }

    public String getIntroVideo() {
        return introVideo;
    }

    public String getPushNotification() {
        return pushNotification;
    }

    public String getSound() {
        return sound;
    }
}
