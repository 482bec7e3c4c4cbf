package com.fennonia.dating.model;

import com.google.gson.annotations.SerializedName;

/**
 * The explore filter, kept as Gson JSON in prefs "filter". Every field starts as "" (no filter),
 * because callers call length() and equals() on them.
 */
public class FilterModel {
    @SerializedName("type")
    private String type = "";

    @SerializedName("age")
    private String age = "";

    @SerializedName("income")
    private String income = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }
}
