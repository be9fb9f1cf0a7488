package com.selrivex.model;

/**
 * Plain holder for one id/label pair of a drop-down list, such as the vehicles of the booking
 * screen. The auto-complete shows toString, which is the label.
 */
public class DropDownResponse {

    String id;

    String label;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The text of the row in the auto-complete list, and the text it puts in the field when picked.
     */
    @Override
    public String toString() {
        return label;
    }
}
