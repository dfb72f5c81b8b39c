/*
 * Bundles a notification group's id and name with its channels and personal options; the setters
 * replace the whole lists.
 */
package com.melritec.account.mvp.model.entity;

import java.util.ArrayList;
import java.util.List;

/** A notification group (e.g. price alerts) with its channels and options. */
public class NotifycationGroupSetting {
    private int group_id;
    private String group_name;
    private ArrayList<NotifycationChannel> available_channel;
    private ArrayList<NotifycationPersonalConfig> personal_configs;

    public int getGroupId() {
        return group_id;
    }

    public String getGroupName() {
        return group_name;
    }

    /**
     * Returns the stored list itself, so toggling a channel through it changes this group's data
     * too.
     */
    public List<NotifycationChannel> getAvailableChannel() {
        return available_channel;
    }

    public void setAvailableChannel(ArrayList<NotifycationChannel> channels) {
        available_channel = channels;
    }

    public List<NotifycationPersonalConfig> getPersonalConfigs() {
        return personal_configs;
    }

    /**
     * Replaces the list reference; the caller's list is kept, not copied.
     */
    public void setPersonalConfigs(ArrayList<NotifycationPersonalConfig> configs) {
        personal_configs = configs;
    }
}
