package com.dream.tv.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * seasons defaults to an empty list. The full constructor replaces it with the caller's list as
 * given.
 */
public class Movie2 {
    public int id;
    public String title;
    public int year;
    public String genre;
    public String cover;
    public String poster;
    public double rating;
    public String plot;
    public List<Group> seasons = new ArrayList<>();

    public Movie2() {
    }

    public Movie2(int id, String title, int year, String genre, String cover, String poster, double rating, String plot, List<Group> seasons) {
        this.id = id;
        this.title = title;
        this.year = year;
        this.genre = genre;
        this.cover = cover;
        this.poster = poster;
        this.rating = rating;
        this.plot = plot;
        this.seasons = seasons;
    }
}
