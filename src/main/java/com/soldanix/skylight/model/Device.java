package com.soldanix.skylight.model;

import java.io.Serializable;

/**
 * One light behind the connected one, known by the id the light reported; inGroup is the group it
 * was ticked into, or null.
 */
public class Device implements Serializable {
    private int id;
    private String name;
    private DeviceParams deviceParams;
    /**
     * This points back to a group whose list may hold this device. Java serialization writes such
     * a cycle only once.
     */
    private Group inGroup;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceParams getDeviceParams() {
        return deviceParams;
    }

    public void setDeviceParams(DeviceParams deviceParams) {
        this.deviceParams = deviceParams;
    }

    public Group getInGroup() {
        return inGroup;
    }

    public void setInGroup(Group inGroup) {
        this.inGroup = inGroup;
    }
}
