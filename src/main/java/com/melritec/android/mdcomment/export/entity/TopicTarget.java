package com.melritec.android.mdcomment.export.entity;

/**
 * What a feed item points at: a news item, an event, a course or chapter, a live, a share list...
 * type names the kind ("Event", "Course", "Chapter", "Live", ...).
 */
public class TopicTarget implements java.io.Serializable {
    private String id;
    private String type;
    private int kind;
    private String title;
    private String name;
    private String subtitle;
    private String image;
    private String course_title;
    private String description_html;

    public String getId() { return id; }
    public String getType() { return type; }
    public int getKind() { return kind; }
    public String getTitle() { return title; }
    public String getName() { return name; }
    public String getSubtitle() { return subtitle; }
    public String getImage() { return image; }
    public String getCourse_title() { return course_title; }
    public String getDescription_html() { return description_html; }
}
