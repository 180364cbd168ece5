package com.callevik.nearbyhorocope.fueltracker.Model;

/**
 * A place type searched for in the maps app.
 */
public class SubCategory {
    private String name;
    private int id;

    public SubCategory(String name, int id) {
        this.name = name;
        this.id = id;
    }

    /**
     * This is the text shown for the sub-category in the categories list.
     */
    public String getName() {
        return name;
    }
}
