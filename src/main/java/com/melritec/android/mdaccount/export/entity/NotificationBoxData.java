package com.melritec.android.mdaccount.export.entity;

/** One card of a message that holds several (e.g. the community picks): its title and link. */
public class NotificationBoxData {
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
