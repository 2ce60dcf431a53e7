/*
 * Holds one named entry with its item id and stream URL.
 */
package com.dream.tv.data.model;

public class Item {
    public int itemId;
    public  String name;
    public String streamUrl;
}
