/*
 * Carries a live broadcast's data for a feed item, with its host as a User. Fields are read and
 * written only through plain getters and setters; no method checks status, duration or started_at
 * against one another.
 */
package com.melritec.common.global.entity;

/**
 * A live broadcast shown in a feed.
 */
public class LiveModel {
    /**
     * Public as well as wrapped by getId and setId, so callers can write it directly without the
     * setter.
     */
    public String id;
    private String title;
    private String description;
    private String cover;
    /** 1 upcoming, 2 on air, 3 and 4 ended, 5 replay. */
    private int status;
    /** How long it ran, in milliseconds. */
    private long duration;
    private long started_at;
    private boolean red_envelop_flag;
    private boolean deleted;
    /**
     * A reference field, so it stays null until setUser or deserialization fills it; callers check
     * before reading the host.
     */
    private User user;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    /**
     * Returns the raw code, for example 2 while on air; callers compare it against the codes
     * listed on the field.
     */
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getStarted_at() { return started_at; }
    public void setStarted_at(long started_at) { this.started_at = started_at; }
    public boolean isRed_envelop_flag() { return red_envelop_flag; }
    public void setRed_envelop_flag(boolean red_envelop_flag) { this.red_envelop_flag = red_envelop_flag; }
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
