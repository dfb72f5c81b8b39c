package com.melritec.android.mdcomment.export.entity;

import java.util.List;

/**
 * A container: a hashtag page, a topic page or a call for posts (subject). Its modules carry
 * extra lists (kind "AffectedStocks", "AffectedStocksGroup", "WatchList") as JSON in targets.
 */
public class Container implements java.io.Serializable {
    private String id;
    private String title;
    private String name;
    private String cover;
    private String icon;
    private String background_image;
    private String description;
    private String description_html;
    private String label_text;
    private String followers_count;
    private String topics_count;
    private int views_count;
    private Boolean is_star;
    private int hot_type;
    private String feature_type;
    private String hashtag;
    private String hashtag_id;
    private boolean is_container;
    private String time_title;
    private Long time_value;
    private Setting setting;
    private List<Module> modules;
    /** A call for posts: 1 while it takes posts. */
    private int status;
    /** A call for posts: the kinds it takes (0 posts, 1 short posts). */
    private List<Integer> accept_type;

    /** A container for a hashtag the user is adding: it exists only by its keyword so far. */
    public static Container createForInsert(String keyword) {
        Container container = new Container();
        container.title = keyword;
        container.name = keyword;
        container.hashtag = keyword;
        return container;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getName() { return name; }
    public String getCover() { return cover; }
    public String getIcon() { return icon; }
    public String getBackground_image() { return background_image; }
    public String getDescription() { return description; }
    public String getDescription_html() { return description_html; }
    public String getLabel_text() { return label_text; }
    public String getFollowers_count() { return followers_count; }
    public String getTopics_count() { return topics_count; }
    public int getViews_count() { return views_count; }
    public Boolean getIs_star() { return is_star; }
    public void setIs_star(Boolean is_star) { this.is_star = is_star; }
    public int getHot_type() { return hot_type; }
    public String getFeature_type() { return feature_type; }
    public String getHashtag() { return hashtag; }
    public String getHashtag_id() { return hashtag_id; }
    public boolean isContainer() { return is_container; }
    public boolean getInDetailIsContainer() { return is_container && id != null && !id.isEmpty(); }
    public String getTime_title() { return time_title; }
    public Long getTime_value() { return time_value; }
    public Setting getSetting() { return setting; }
    public List<Module> getModules() { return modules; }
    public int getStatus() { return status; }
    public List<Integer> getAccept_type() { return accept_type; }

    /** An extra list of the container, as JSON. */
    public static class Module implements java.io.Serializable {
        private String kind;
        private String title;
        private String targets;

        public String getKind() { return kind; }
        public String getTitle() { return title; }
        public String getTargets() { return targets; }
    }

    /** What the hashtag's page offers: following it, posting in it and its tabs. */
    public static class Setting implements java.io.Serializable {
        private boolean starable;
        private boolean topic;
        private boolean topic_tab;
        private boolean trend_tab;

        public boolean getStarable() { return starable; }
        public boolean getTopic() { return topic; }
        public boolean getTopic_tab() { return topic_tab; }
        public boolean getTrend_tab() { return trend_tab; }
    }
}
