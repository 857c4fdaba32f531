/*
 * A mutable set of frame fields with no logic: every field has a plain getter and setter, and no
 * value is checked or clamped. The five marker bytes start at fixed defaults and all other fields
 * start at zero, so a field left unset is zero. The light levels mirror DeviceParams and the
 * sunrise and sunset fields mirror UserInfo, field for field by name.
 */
package com.soldanix.skylight.task;

/**
 * The fields of one frame to or from the light; TaskManager lays them out as bytes and reads them
 * back.
 */
public class SendData {
    /**
     * Head and tail bytes are field initializers, so every new instance starts with the same
     * markers; the setters change them for one instance only.
     */
    private byte head0 = 0x55;
    /**
     * The cast is required because the literal is above 127, the largest Java byte; the stored
     * value is negative with the same low eight bits.
     */
    private byte head1 = (byte) 0xAA;
    private byte head2 = 0x5A;
    private byte tail0 = (byte) 0xAA;
    private byte tail1 = 0x55;
    /**
     * All remaining fields are int, so the number of bytes each takes and the range it may hold
     * are decided where the frame is encoded, not here.
     */
    private int count;
    /**
     * Kept as an int, so a StatusType value must be turned into a number before it can be stored.
     */
    private int status;
    private int powerSwitch;
    private int group;
    /**
     * Eight group-id slots as separate fields rather than an array, so code that fills them must
     * call each getter and setter in turn.
     */
    private int groupId0;
    private int groupId1;
    private int groupId2;
    private int groupId3;
    private int groupId4;
    private int groupId5;
    private int groupId6;
    private int groupId7;
    private int mode;
    /**
     * Date and time are held as separate numbers; nothing checks that they form a valid date or
     * time.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    /**
     * An int, while UserInfo and LocationInfo hold latitude as a double, so a conversion is needed
     * when one is copied here.
     */
    private int latitude;
    /**
     * A second hour and minute pair, separate from hour and minute above; the two pairs are set
     * independently.
     */
    private int deviceHour;
    private int deviceMinute;
    /**
     * Same four names as DeviceParams; nothing here enforces the 0 to 100 range noted there.
     */
    private int luminosity;
    private int straightLight;
    private int backLight;
    private int colorTemperature;
    /**
     * Stored apart from any list, so it need not match an actual count of devices.
     */
    private int deviceCount;
    /**
     * Sunrise and sunset as hour and minute ints, like UserInfo's fields of the same names; no
     * range check.
     */
    private int sunriseHour;
    private int sunriseMinute;
    private int sunsetHour;
    private int sunsetMinute;

    public byte getHead0() {
        return head0;
    }

    /**
     * Replaces the marker for this instance only; nothing ties the head bytes to each other or to
     * the tail.
     */
    public void setHead0(byte head0) {
        this.head0 = head0;
    }

    public byte getHead1() {
        return head1;
    }

    public void setHead1(byte head1) {
        this.head1 = head1;
    }

    public byte getHead2() {
        return head2;
    }

    public void setHead2(byte head2) {
        this.head2 = head2;
    }

    public byte getTail0() {
        return tail0;
    }

    public void setTail0(byte tail0) {
        this.tail0 = tail0;
    }

    public byte getTail1() {
        return tail1;
    }

    public void setTail1(byte tail1) {
        this.tail1 = tail1;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPowerSwitch() {
        return powerSwitch;
    }

    public void setPowerSwitch(int powerSwitch) {
        this.powerSwitch = powerSwitch;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getGroupId0() {
        return groupId0;
    }

    public void setGroupId0(int groupId0) {
        this.groupId0 = groupId0;
    }

    public int getGroupId1() {
        return groupId1;
    }

    public void setGroupId1(int groupId1) {
        this.groupId1 = groupId1;
    }

    public int getGroupId2() {
        return groupId2;
    }

    public void setGroupId2(int groupId2) {
        this.groupId2 = groupId2;
    }

    public int getGroupId3() {
        return groupId3;
    }

    public void setGroupId3(int groupId3) {
        this.groupId3 = groupId3;
    }

    public int getGroupId4() {
        return groupId4;
    }

    public void setGroupId4(int groupId4) {
        this.groupId4 = groupId4;
    }

    public int getGroupId5() {
        return groupId5;
    }

    public void setGroupId5(int groupId5) {
        this.groupId5 = groupId5;
    }

    public int getGroupId6() {
        return groupId6;
    }

    public void setGroupId6(int groupId6) {
        this.groupId6 = groupId6;
    }

    public int getGroupId7() {
        return groupId7;
    }

    public void setGroupId7(int groupId7) {
        this.groupId7 = groupId7;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getLatitude() {
        return latitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public int getDeviceHour() {
        return deviceHour;
    }

    public void setDeviceHour(int deviceHour) {
        this.deviceHour = deviceHour;
    }

    public int getDeviceMinute() {
        return deviceMinute;
    }

    public void setDeviceMinute(int deviceMinute) {
        this.deviceMinute = deviceMinute;
    }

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

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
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
}
