package com.fennonia.dating.model;

/**
 * One row of the gift or recent notification list, filled from the "message" and "date" keys.
 */
public class NotificationModel {
    private String message;
    private String date;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
