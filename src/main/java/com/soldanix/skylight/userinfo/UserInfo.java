/*
 * Holds the user's saved state as plain fields with getters and setters and no checks. Because the
 * class is Serializable, every object it holds must be serializable too, which Group, Device and
 * DeviceParams are.
 */
package com.soldanix.skylight.userinfo;

import com.soldanix.skylight.model.Device;
import com.soldanix.skylight.model.DeviceParams;
import com.soldanix.skylight.model.Group;

import java.io.Serializable;
import java.util.List;

/**
 * Everything the app keeps for its user, stored whole by UtilObjectToSharedPreferences. The latitude
 * is null until one is set; time is "HH:mm:ss".
 */
public class UserInfo implements Serializable {
    /**
     * A boxed Double, so null can mean unset; unboxing it to a double while it is null throws
     * NullPointerException.
     */
    private Double latitude;
    private List<Group> deviceGroup;
    /**
     * The group the user has chosen; GroupRecyclerViewAdapter highlights the row whose id equals
     * this one's.
     */
    private Group group;
    private DeviceParams deviceParams;
    /**
     * Stored apart from deviceList, so nothing here keeps it equal to deviceList.size().
     */
    private int deviceCount;
    private List<Device> deviceList;
    private String time;
    /**
     * Hour and minute ints like SendData's sunrise and sunset fields; no range is checked.
     */
    private int sunriseHour;
    private int sunriseMinute;
    private int sunsetHour;
    private int sunsetMinute;
    private String historyDeviceAddress;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * Returns the held list itself, not a copy, so edits to it change this object.
     */
    public List<Group> getDeviceGroup() {
        return deviceGroup;
    }

    public void setDeviceGroup(List<Group> deviceGroup) {
        this.deviceGroup = deviceGroup;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public DeviceParams getDeviceParams() {
        return deviceParams;
    }

    public void setDeviceParams(DeviceParams deviceParams) {
        this.deviceParams = deviceParams;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSunriseHour() {
        return sunriseHour;
    }

    public void setSunriseHour(int sunriseHour) {
        this.sunriseHour = sunriseHour;
    }

    public int getSunriseMinute() {
        return sunriseMinute;
    }

    public void setSunriseMinute(int sunriseMinute) {
        this.sunriseMinute = sunriseMinute;
    }

    public int getSunsetHour() {
        return sunsetHour;
    }

    public void setSunsetHour(int sunsetHour) {
        this.sunsetHour = sunsetHour;
    }

    public int getSunsetMinute() {
        return sunsetMinute;
    }

    public void setSunsetMinute(int sunsetMinute) {
        this.sunsetMinute = sunsetMinute;
    }

    public String getHistoryDeviceAddress() {
        return historyDeviceAddress;
    }

    public void setHistoryDeviceAddress(String historyDeviceAddress) {
        this.historyDeviceAddress = historyDeviceAddress;
    }
}
