/*
 * Holds a titled group of Movie programs with an id, image, status and display order. The
 * no-argument form starts with an empty list, while the full constructor keeps whatever list it is
 * given.
 */
package com.dream.tv.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Channels list
 */
public class Bouquet {
    public int id;
    public String title;
    public String image;
    public int status;
    public int viewOrder;

    public List<Movie> programs = new ArrayList<Movie>();
    public Bouquet() {
    }

    public Bouquet(int id, String title, String image, int status, int viewOrder, List<Movie> programs) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.status = status;
        this.viewOrder = viewOrder;
        this.programs = programs;
    }
}
