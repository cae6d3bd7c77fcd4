/*
 * Holds one rating choice as a rating string, its description and a selected flag, all set by the
 * only constructor, with setters to change any of them later.
 */
package com.teldelin.parentapp.vo;

public class RatingItem {

    private String rating;
    private String description;
    /**
     * A primitive boolean, so unlike the two strings it can never be null.
     */
    private boolean selected;

    public RatingItem(String rating, String description, boolean selected){
        this.rating = rating;
        this.description = description;
        this.selected = selected;
    }

    public String getDescription() {
        return description;
    }

    public String getRating() {
        return rating;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
