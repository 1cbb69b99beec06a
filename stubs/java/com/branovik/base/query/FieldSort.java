package com.branovik.base.query;

/**
 * Stand-in for the maker's base library: one sort column of a QueryFilter, ASC or DESC.
 */
public class FieldSort {
    private String property;
    private String direction = "ASC";

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
