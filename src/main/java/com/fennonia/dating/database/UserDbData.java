package com.fennonia.dating.database;

import java.util.HashMap;

/**
 * Firestore document users/{uuid}: the user's name and picture, and per chat partner (keyed by
 * the partner's uuid) the typing and video-sent flags.
 */
public class UserDbData {

    private String uuid;
    private String name;
    private String profile;
    private HashMap<String, UserDbUuid> conversation;

    public UserDbData() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public HashMap<String, UserDbUuid> getConversation() {
        return conversation;
    }

    public void setConversation(HashMap<String, UserDbUuid> conversation) {
        this.conversation = conversation;
    }
}
