/*
 * One group of the nearby categories list, holding an image resource id and the sub-categories
 * shown under it.
 */
package com.callevik.nearbyhorocope.fueltracker.Model;

import java.util.ArrayList;

/**
 * A group of the nearby categories list, shown by its image, with its sub-categories.
 */
public class Category {
    private int id;
    private String name;
    private int imageID;
    /**
     * Starts empty; setSubCategoryList replaces it with the given list itself, so later changes to
     * that list show here.
     */
    private ArrayList<SubCategory> subCategoryList = new ArrayList<>();

    public Category(int id, String name, int imageID) {
        this.id = id;
        this.name = name;
        this.imageID = imageID;
    }

    public int getImageID() {
        return imageID;
    }

    public ArrayList<SubCategory> getSubCategoryList() {
        return subCategoryList;
    }

    public void setSubCategoryList(ArrayList<SubCategory> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }
}
