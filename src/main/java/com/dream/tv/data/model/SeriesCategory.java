/*
 * Plain data holder for one series category; the no-argument constructor starts series as an empty
 * list.
 */
package com.dream.tv.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of series, like Bouquet for movies.
 */
public class SeriesCategory {
    public int id;
    public String title;
    public String image;
    public int status;
    public int viewOrder;

    public List<Series> series = new ArrayList<Series>();

    public SeriesCategory() {
    }

    public SeriesCategory(int id, String title, String image, int status, int viewOrder, List<Series> series) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.status = status;
        this.viewOrder = viewOrder;
        // Stored as given, so a null argument leaves series null rather than empty.
        this.series = series;
    }
}
