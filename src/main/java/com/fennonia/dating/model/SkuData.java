package com.fennonia.dating.model;

/**
 * One gift product as the gift sheet shows it; id is the store SKU.
 */
public class SkuData {
    private String title;
    private String price;
    private String id;

    public SkuData(String title, String price, String id) {
        this.title = title;
        this.price = price;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getId() {
        return id;
    }
}
