package com.melritec.common.global.entity.re;

/**
 * What a picker page picked for the editor (EventBus): a member to mention or a hashtag.
 */
public class SelectDataEvent {
    private SelectMentionEvent profile;
    private SelectHashTagEvent hashtag;

    public SelectMentionEvent getProfile() {
        return profile;
    }

    public void setProfile(SelectMentionEvent profile) {
        this.profile = profile;
    }

    public SelectHashTagEvent getHashtag() {
        return hashtag;
    }

    public void setHashtag(SelectHashTagEvent hashtag) {
        this.hashtag = hashtag;
    }
}
