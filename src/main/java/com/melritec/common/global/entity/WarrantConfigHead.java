package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A column of the warrant list: the row field it shows (key), its title, and its sort index (the
 * list's sort_index when it is sorted by this column).
 */
public class WarrantConfigHead implements Serializable {
    public String key;
    public String name;
    public int sort;
}
