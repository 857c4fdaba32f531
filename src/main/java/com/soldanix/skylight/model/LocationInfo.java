/*
 * Immutable: name and latitude are fixed by the constructor and only read afterwards, with no
 * range check on the latitude.
 */
package com.soldanix.skylight.model;

/**
 * A named latitude; negative values are south.
 */
public class LocationInfo {
    private String name;
    private double latitude;

    public LocationInfo(String name, double latitude) {
        this.name = name;
        this.latitude = latitude;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }
}
