/*
 * Plain Gson target for an OTP verification record, pairing a phone number and userID with the
 * code, a counter and server timestamps.
 */
package com.fennonia.dating.model.OTPverification;

import com.google.gson.annotations.SerializedName;

public class VerifyOTPDataModel {

    /**
     * Primitive ints stay 0 when the JSON omits the key, so a zero counter or id cannot be told
     * apart from a missing one.
     */
    @SerializedName("counter")
    private int counter;

    /**
     * Timestamps are kept as the raw strings the server sends; nothing here parses them into
     * dates.
     */
    @SerializedName("created_at")
    private String created_at;

    @SerializedName("id")
    private int id;

    @SerializedName("otp")
    private String otp;

    @SerializedName("phone")
    private String phone;

    @SerializedName("updated_at")
    private String updated_at;

    @SerializedName("userID")
    private String userID;

    public int getCounter() {
        return counter;
    }

    public int getId() {
        return id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getOtp() {
        return otp;
    }

    public String getPhone() {
        return phone;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getUserID() {
        return userID;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
