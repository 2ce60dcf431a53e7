package com.dream.tv.data.model;

/**
 * A movie or any other playable item of a category. plot stays null until the details are loaded.
 */
public class Movie {
    public int id;
    public String title;
    public int categoryId;
    public String image;
    public String streamUrl;
    public String plot;
    public String cast;
    public String duration;
    public double rating;
    public String genre;
    public String trailer;

    public Movie() {
    }

    public Movie(int id, String title, int categoryId, String image, String streamUrl, String plot, String cast, String duration, double rating, String genre) {
        this.id = id;
        this.title = title;
        this.categoryId = categoryId;
        this.image = image;
        this.streamUrl = streamUrl;
        this.plot = plot;
        this.cast = cast;
        this.duration = duration;
        this.rating = rating;
        this.genre = genre;
    }
}
