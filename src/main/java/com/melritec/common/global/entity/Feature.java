package com.melritec.common.global.entity;

import java.io.Serializable;

/** What a member chose to write from a call for posts: the kind ("post" or "tweet") and the hashtag it goes under. */
public class Feature implements Serializable {
    private String featureType;
    private HashTag hashTag;

    public String getFeatureType() {
        return featureType;
    }

    public void setFeatureType(String featureType) {
        this.featureType = featureType;
    }

    public HashTag getHashTag() {
        return hashTag;
    }

    public void setHashTag(HashTag hashTag) {
        this.hashTag = hashTag;
    }
}
