package com.melritec.libnews.entity;

import com.melritec.android.mdnews.export.entity.CourseInfo;

import java.util.List;

/**
 * A chapter of a course (type 1 an article, 2 a video): whether it is free, locked or paid for,
 * its likes, the next chapter and courses recommended beside it.
 */
public class CourseChapterInfo {
    public String id;
    public String course_id;
    public String course_title;
    public String title;
    public String description;
    public Integer type;
    public String video_url;
    public Integer coins;
    public Boolean freed;
    public Boolean locked;
    public Boolean paid;
    public Boolean liked;
    public Integer likes_count;
    public boolean bookmarked;
    public CourseChapterInfo next;
    public List<CourseInfo> featured_courses;
}
