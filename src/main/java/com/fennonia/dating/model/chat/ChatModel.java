package com.fennonia.dating.model.chat;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of chat: the chat opened with a user, whose id Chat later sends as chatId.
 */
public class ChatModel {
    @SerializedName("Status")
    private int status;

    @SerializedName("Message")
    private String message;

    @SerializedName("data")
    private ChatData chatData;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ChatData getChatData() {
        return chatData;
    }

    public static class ChatData {
        @SerializedName("id")
        private String id;

        public String getId() {
            return id;
        }
    }
}
