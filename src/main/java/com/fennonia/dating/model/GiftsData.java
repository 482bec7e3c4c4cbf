package com.fennonia.dating.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How many gifts of one product a user has received.
 */
public class GiftsData implements Serializable {
    @SerializedName("productID")
    private String productID;

    @SerializedName("count")
    private int count;

    public String getProductID() {
        return productID;
    }

    public int getCount() {
        return count;
    }
}
