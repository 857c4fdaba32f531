package com.soldanix.skylight.model;

/**
 * A preset of the Manual tab: its name, its picture and the levels it sets.
 */
public class Scenes {
    private String name;
    private int img;
    /**
     * Null until setDeviceParams is called.
     */
    private DeviceParams deviceParams;
    /**
     * Marks whether this scene is the selected one; false until set.
     */
    private boolean choose;

    public Scenes(String name, int img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }

    public DeviceParams getDeviceParams() {
        return deviceParams;
    }

    public void setDeviceParams(DeviceParams deviceParams) {
        this.deviceParams = deviceParams;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
