/*
 * Plain data holder for one channel package; the no-argument constructor starts channels as an
 * empty list that callers can fill in place.
 */
package com.dream.tv.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel package, mirrored in the CATEGORY table.
 */
public class Category {
    public int id;
    public String title;
    public String image;
    public int parent;
    public int status;
    public int viewOrder;

    public List<Channel> channels = new ArrayList<Channel>();

    public Category() {
    }

    public Category(int id, String title, String image, int parent, int status, int viewOrder, List<Channel> channels) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.parent = parent;
        this.status = status;
        this.viewOrder = viewOrder;
        // Stored as given, so a null argument, as the tests pass, leaves channels null rather than
        // empty.
        this.channels = channels;
    }
}
