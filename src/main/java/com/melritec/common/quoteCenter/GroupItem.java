/*
 * A group's key, id, name, icon and sortable flag are fixed at construction; only its shown or
 * hidden state can change afterwards.
 */
package com.melritec.common.quoteCenter;

/**
 * A holding group of the quote list (WealthService.getQuoteList): shown or hidden, and sortable.
 */
public class GroupItem {
    private final String key;
    private final String groupId;
    private final String name;
    private final int iconRes;
    /**
     * This is the only field that is not final, so setEnabled can show or hide the group on the
     * same object.
     */
    private boolean enabled;
    private final boolean sortable;

    public GroupItem(String key, String groupId, String name, int iconRes, boolean enabled, boolean sortable) {
        this.key = key;
        this.groupId = groupId;
        this.name = name;
        this.iconRes = iconRes;
        this.enabled = enabled;
        this.sortable = sortable;
    }

    public String getKey() {
        return key;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSortable() {
        return sortable;
    }
}
