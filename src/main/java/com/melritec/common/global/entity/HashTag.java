package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A hashtag (topic container) a post is filed under; fields carry the JSON names.
 */
public class HashTag implements Serializable {
    public String id;
    public String name;
    public String feature_type;
    public int hot_type;
    public String parent_url;
    public String background_image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFeature_type() {
        return feature_type;
    }

    public void setFeature_type(String feature_type) {
        this.feature_type = feature_type;
    }

    public int getHot_type() {
        return hot_type;
    }

    public void setHot_type(int hot_type) {
        this.hot_type = hot_type;
    }

    /** A subject (a topic series) rather than a plain hashtag. */
    public boolean isSubject() {
        return "Subject".equals(feature_type);
    }
}
