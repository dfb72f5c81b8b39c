/*
 * Holds one comment or reply as parsed from the server's JSON, with a check for whether it answers
 * the item directly, a setter that updates like state together with its count, and client-only
 * fields for the reply count and animation, which are transient and so skipped by Gson and Java
 * serialization.
 */
package com.melritec.android.mdcomment.export.entity;

import com.melritec.common.global.entity.CommonPhoto;
import com.melritec.common.global.entity.User;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/** A comment on a feed item (target), or a reply to another comment (parent_id). */
public class Comment implements Serializable {
    private String id;
    private String parent_id;
    private String target_id;
    private String target_type;
    private String body_html;
    private String created_at;
    private boolean liked;
    private int likes_count;
    private boolean is_owner;
    private boolean topic_owner;
    private User user;
    private List<CommonPhoto> images;
    /**
     * Reuses Article's LocaleOption type for the comment's languages.
     */
    private Article.LocaleOption locale_option;
    private transient boolean needAnim;
    /** How many replies the comment's thread holds (the comment lists count them). */
    private transient int replies_count;

    public String getId() { return id; }
    public String getParent_id() { return parent_id; }
    public String getTarget_id() { return target_id; }
    public String getTarget_type() { return target_type; }
    public String getBody_html() { return body_html; }
    public String getCreated_at() { return created_at; }
    public boolean isLiked() { return liked; }
    public int getLikes_count() { return likes_count; }
    /**
     * Sets like state and count together from the given values; both feed equals and hashCode, so
     * the hash changes after this call.
     */
    public void setLiked(boolean liked, int likes_count) {
        this.liked = liked;
        this.likes_count = likes_count;
    }
    public boolean is_owner() { return is_owner; }
    public boolean getTopic_owner() { return topic_owner; }
    public User getUser() { return user; }
    public List<CommonPhoto> getImages() { return images; }
    public Article.LocaleOption getLocale_option() { return locale_option; }
    public boolean getNeedAnim() { return needAnim; }
    public void setNeedAnim(boolean needAnim) { this.needAnim = needAnim; }
    /**
     * Because replies_count is transient, Gson leaves it 0, so it holds only what this setter
     * stored.
     */
    public int getReplies_count() { return replies_count; }
    public void setReplies_count(int replies_count) { this.replies_count = replies_count; }

    /** A main comment answers the feed item itself, not another comment. */
    public boolean isMainComment() { return parent_id == null || parent_id.isEmpty() || "0".equals(parent_id); }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Comment)) return false;
        Comment that = (Comment) o;
        // Compares id, like state, like count, body_html and user; parent, target, images and the
        // transient fields are left out.
        return Objects.equals(id, that.id) && liked == that.liked && likes_count == that.likes_count
                && Objects.equals(body_html, that.body_html) && Objects.equals(user, that.user);
    }

    @Override
    public int hashCode() {
        // Hashes a subset of what equals compares, so equal comments always hash the same.
        return Objects.hash(id, liked, likes_count);
    }
}
