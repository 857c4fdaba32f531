package com.soldanix.skylight.eventmsg;

/**
 * Posted when the light connects (its name) or disconnects (an empty name).
 */
public class EventMsgConn {
    /**
     * An empty name, not null, marks a disconnect, so test for empty.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
