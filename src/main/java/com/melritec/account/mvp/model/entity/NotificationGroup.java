package com.melritec.account.mvp.model.entity;

/** A message group of the member's notifications (the group list that NotifyGroupPresenter loads). */
public class NotificationGroup {
    private int group_id;
    private String name;

    public int getGroup_id() {
        return group_id;
    }

    public String getName() {
        return name;
    }
}
