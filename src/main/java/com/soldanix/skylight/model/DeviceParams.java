/*
 * Plain serializable holder of four int light levels with no checks: any int is stored, so only
 * callers keep the 0 to 100 range. Being Serializable lets it be written out inside Device and
 * UserInfo.
 */
package com.soldanix.skylight.model;

import java.io.Serializable;

/**
 * The light's four levels, each a percentage from 0 to 100.
 */
public class DeviceParams implements Serializable {
    private int luminosity;
    private int straightLight;
    private int backLight;
    private int colorTemperature;

    public int getLuminosity() {
        return luminosity;
    }

    public void setLuminosity(int luminosity) {
        this.luminosity = luminosity;
    }

    public int getStraightLight() {
        return straightLight;
    }

    public void setStraightLight(int straightLight) {
        this.straightLight = straightLight;
    }

    public int getBackLight() {
        return backLight;
    }

    public void setBackLight(int backLight) {
        this.backLight = backLight;
    }

    public int getColorTemperature() {
        return colorTemperature;
    }

    public void setColorTemperature(int colorTemperature) {
        this.colorTemperature = colorTemperature;
    }
}
