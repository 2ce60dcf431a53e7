/*
 * Holds one series of a category in public fields that callers read and set directly, along with
 * its list of seasons.
 */
package com.dream.tv.data.model;

import java.util.ArrayList;
import java.util.List;

public class Series {
    public int id;
    public String title;
    public int categoryId;
    public String icon;
    public String plot;
    public String cast;
    public double rating;
    public String releaseDate;
    /**
     * Starts as an empty list, so a Series made with the no-argument constructor can be looped
     * over or added to straight away; the full constructor replaces this list.
     */
    public List<Group> seasons = new ArrayList<>();

    public Series() {
    }

    public Series(int id, String title, int categoryId, String icon, String plot, String cast, double rating, String releaseDate, List<Group> seasons) {
        this.id = id;
        this.title = title;
        this.categoryId = categoryId;
        this.icon = icon;
        this.plot = plot;
        this.cast = cast;
        this.rating = rating;
        this.releaseDate = releaseDate;
        // The caller's list is kept as given and not copied, so later changes to that list show
        // here, and a null argument leaves seasons null.
        this.seasons = seasons;
    }
}
