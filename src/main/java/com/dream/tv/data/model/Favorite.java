/*
 * Holds one favorite row. id is the table key, while itemId and itemType together identify the
 * favorited item, as isFavorite and deleteFavorite match on both.
 */
package com.dream.tv.data.model;

public class Favorite {
    public int id;
    public int itemId;
    public String title;
    public String image;
    public String streamUrl;
    public int itemType;

    public Favorite() {
    }

    public Favorite(int id, int itemId, String title, String image, String streamUrl, int itemType) {
        this.id = id;
        this.itemId = itemId;
        this.title = title;
        this.image = image;
        this.streamUrl = streamUrl;
        this.itemType = itemType;
    }
}
