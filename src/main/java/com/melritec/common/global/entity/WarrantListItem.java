package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.Map;

/** A warrant of the list: its counter, name and the value of each column (by the column's key). */
public class WarrantListItem implements Serializable {
    public String counter_id;
    public String name;
    public Map<String, String> fields;
}
