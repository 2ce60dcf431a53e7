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

    public List<Movie2> series = new ArrayList<Movie2>();

    public SeriesCategory() {
    }

    public SeriesCategory(int id, String title, String image, int status, int viewOrder, List<Movie2> series) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.status = status;
        this.viewOrder = viewOrder;
        this.series = series;
    }
}
