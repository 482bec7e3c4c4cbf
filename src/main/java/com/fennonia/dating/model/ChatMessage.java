package com.fennonia.dating.model;

import com.stfalcon.chatkit.commons.models.IUser;

import java.io.Serializable;

/**
 * Author of a chat message as ChatKit sees it: id (uuid), name and avatar URL.
 */
public class ChatMessage implements IUser, Serializable {
    private String id;
    private String name;
    private String avatar;

    public ChatMessage(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
