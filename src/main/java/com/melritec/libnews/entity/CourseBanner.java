package com.melritec.libnews.entity;

/** One course banner page (CourseBannerViewBinder): its cover image and title. */
public class CourseBanner {
    public String cover;
    public String title;

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }
}
