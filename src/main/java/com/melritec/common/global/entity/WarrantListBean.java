package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/** A page of the warrant list and the count of all warrants that match. */
public class WarrantListBean implements Serializable {
    public List<WarrantListItem> values;
    public int total;
}
