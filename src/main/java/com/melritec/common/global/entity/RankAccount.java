package com.melritec.common.global.entity;

import java.io.Serializable;

/** An account the member's ranked badges may come from; selected is the one they come from now. */
public class RankAccount implements Serializable {
    public String account_id;
    public String name;
    public boolean selected;
}
