package com.dream.tv.data.model;

/**
 * Holds a named on/off setting with an id.
 */
public class Setting {
    public int id;
    public String name;
    public boolean enabled;

    public Setting() {}

    public Setting(int id, String name, Boolean enabled) {
        this.id = id;
        this.name = name;
        // Unboxing the Boolean here throws a NullPointerException if null is passed.
        this.enabled = enabled;
    }
}
