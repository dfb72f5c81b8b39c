package com.melritec.account.mvp.model.entity;

import com.melritec.android.mdcomment.export.entity.MemberSocial;

import java.util.List;

/** What the Mine tab shows, in one answer (GET /v1/member/mine_tab): sections by menu group 1-4. */
public class MyTabInfo {
    public MemberSocial profile;
    public SupportManagerInfo support_manger;
    public List<MineAppend> tasks;
    public List<MineAppend> member_right_list;
    public List<OperationalActivitiesInfo> featured_operation;
    public MineMenus mine_menus;
    public AccountInviteInfo invite;

    public static class MineMenus {
        public List<MenuGroup> mine_menu_list;
    }

    /** group 1 product features, 2 long-term, 3 short-term campaigns, 4 other functions. */
    public static class MenuGroup {
        public int group;
        public List<MineAppend> datas;
    }
}
