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
}
