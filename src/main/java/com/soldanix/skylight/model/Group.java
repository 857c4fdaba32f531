package com.soldanix.skylight.model;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * A named group of devices; the first group of the list stands for all devices.
 */
public class Group implements Serializable {
    /**
     * Groups are matched by this id, not by reference. GroupRecyclerViewAdapter finds the current
     * group this way.
     */
    private UUID id;
    private String name;
    private List<Device> devices;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }
}
