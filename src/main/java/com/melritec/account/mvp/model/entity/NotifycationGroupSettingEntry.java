package com.melritec.account.mvp.model.entity;

import java.util.List;

/** The member's notification groups and the sections that order them. */
public class NotifycationGroupSettingEntry {
    private List<NotifycationGroupSetting> list;
    private List<NotifycationGroupModel> section;

    public List<NotifycationGroupSetting> getList() {
        return list;
    }

    public List<NotifycationGroupModel> getSection() {
        return section;
    }
}
