package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A member's badge wall as the server sends it: how many badges the member has, whether others may
 * see them all, the badges by group, and how to switch the account ranked badges come from.
 */
public class ProfileBadges implements Serializable {
    public int badges_count;
    public boolean isShowObtainAll;
    public List<BadgeGroup> badges;
    public List<BadgeItem> obtained_badges;
    public Tooltip tooltip;

    /** A group of badges (e.g. holdings), named; key names the group for the tooltip. */
    public static class BadgeGroup implements Serializable {
        public String key;
        public String group_name;
        public List<BadgeItem> items;
    }

    /** Where ranked badges come from, and whether the member may switch the account. */
    public static class Tooltip implements Serializable {
        public String tooltip;
        public boolean can_switch;
        public List<String> switch_account_groups;
    }
}
