package com.melritec.common.global.entity;

import java.io.Serializable;

/** A notice shown in the search box, and where it leads. */
public class SearchSignalItem implements Serializable {
    public String name;
    public String target_type;
    public String target_id;
    public EventStep target;
}
