/*
 * Gson maps the reply's Status and Message keys here. Only the status has a getter, so nothing
 * outside reads the message.
 */
package com.fennonia.dating.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of requestgift.
 */
public class SendGiftRequest {
    @SerializedName("Status")
    private int status;

    @SerializedName("Message")
    private String message;

    public int getStatus() {
        return status;
    }
}
