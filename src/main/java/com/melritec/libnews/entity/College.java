package com.melritec.libnews.entity;

import com.melritec.common.utils.UrlBuilder;

/** The college's pages on the web host. */
public final class College {

    private College() {
    }

    /** The web page of a course (its text and chapters). */
    public static String getCollegeCourseDetailUrl(String courseId) {
        return UrlBuilder.build("/college/courses/" + courseId);
    }

    /** The web page of a chapter of a course (type 1 an article, 2 a video). */
    public static String getCollegeCourseChapterUrl(int type, String chapterId) {
        return UrlBuilder.build("/college/chapters/" + chapterId) + "?type=" + type;
    }
}
