package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A community badge: names, its icons when granted (light) and not granted (dark); JSON names.
 */
public class BadgeItem implements Serializable {
    public String id;
    public String name;
    public String short_name;
    public String light_icon;
    public String dark_icon;
    public boolean isGranted;
    /** The small icon a profile's tag shows, and the badge's value after its name (e.g. a holding's level). */
    public String small_icon;
    public String value;
}
