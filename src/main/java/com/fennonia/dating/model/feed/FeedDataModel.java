/*
 * Gson fills one user record from a server JSON object, putting each key named in @SerializedName
 * into the field below it. Keys missing from a reply leave the field null, or 0 for chat. Every
 * list endpoint uses this same shape, so which fields are set depends on the call that produced
 * the record. Most fields can only be read after parsing. uuid, id and userType also have setters,
 * so the app can build or change a record before passing it along.
 */
package com.fennonia.dating.model.feed;

import com.google.gson.annotations.SerializedName;
import com.fennonia.dating.model.GiftsData;

import java.io.Serializable;
import java.util.List;

/**
 * One user as the server lists it (feed, matches, chat list, checkGift entries, a profile).
 * Serializable, because Chat receives it as the "data" extra.
 */
public class FeedDataModel implements Serializable {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("id")
    private String id;

    @SerializedName("userID")
    private String userID;

    @SerializedName("userIDb")
    private String userIDb;

    @SerializedName("userName")
    private String userName;

    @SerializedName("userType")
    private String userType;

    @SerializedName("profile_picture")
    private String profile_picture;

    @SerializedName("productID")
    private String productID;

    /**
     * age and distance arrive as strings, so any comparison or arithmetic needs parsing first.
     */
    @SerializedName("age")
    private String age;

    @SerializedName("city")
    private String city;

    @SerializedName("distance")
    private String distance;

    @SerializedName("introMessage")
    private String introMessage;

    @SerializedName("aboutSelf")
    private String aboutSelf;

    /**
     * Null when the reply has no images key, so check before iterating.
     */
    @SerializedName("images")
    private List<String> images;

    /**
     * Each entry is a product id and a count (see GiftsData). Null when the key is missing.
     */
    @SerializedName("giftsList")
    private List<GiftsData> giftsList;

    /**
     * Stays 0 when the reply has no chat key.
     */
    @SerializedName("chat")
    private int chat;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserIDb() {
        return userIDb;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public String getProductID() {
        return productID;
    }

    public String getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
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

    public List<GiftsData> getGiftsList() {
        return giftsList;
    }

    public int getChat() {
        return chat;
    }
}
