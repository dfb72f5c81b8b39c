package com.melritec.account.mvp.model.entity;

import java.util.List;

/** A titled section of the notification settings and the ids of its groups. */
public class NotifycationGroupModel {
    private String title;
    private List<String> group_ids;

    public String getTitle() {
        return title;
    }

    public List<String> getGroup_ids() {
        return group_ids;
    }
}
