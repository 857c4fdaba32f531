package com.soldanix.skylight.task;

/**
 * The status of an outgoing frame: a normal setting, a request for the light's state, or close.
 */
public enum StatusType {
    /**
     * The names are lowercase, so name() and valueOf() use exactly these spellings.
     */
    normal, request, close
}
