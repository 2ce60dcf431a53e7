/*
 * Holds an id and title with a list of Item entries that stays null until assigned.
 */
package com.dream.tv.data.model;

import java.util.List;

public class Group {
    public int id;
    public String title;
    public List<Item> items;
}
