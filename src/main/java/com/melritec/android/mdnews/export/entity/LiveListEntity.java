package com.melritec.android.mdnews.export.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of lives; meta.tail_mark is the cursor of the next page (null at the end).
 */
public class LiveListEntity implements Serializable {

    public static class Meta implements Serializable {
        public Long tail_mark;
    }

    public List<LiveEntity> lives;
    public Meta meta;

    public List<LiveEntity> getLives() {
        return lives;
    }
}
