package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A question the assistant offers about a target, as the server sends it; the page sets which
 * target it was asked for.
 */
public class ChatGptTemplate implements Serializable {
    public String name;
    public String target_id;
    public String target_type;
}
