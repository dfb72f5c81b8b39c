package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * EntryGroup as the server sends it; fields carry the JSON names.
 */
public class EntryGroup implements Serializable {

    /** One menu of entries (a group's page of shortcuts). */
    public static class EntryMenu implements Serializable {
    }
}
