package com.melritec.common.uiLib;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.global.entity.User;

/**
 * Opens a member's profile page (/profile/index of the community module).
 */
public final class UserProfileNavigator {

    private UserProfileNavigator() {
    }

    public static void open(Context context, User user) {
        if (user == null || user.getMember_id() == null || user.getMember_id().isEmpty()) {
            return;
        }
        ARouter.getInstance().build("/profile/index")
                .withString("memberId", user.getMember_id())
                .navigation(context);
    }

    /** As open(), for a member known by id only. */
    public static void openProfile(Context context, String memberId) {
        if (memberId == null || memberId.isEmpty()) {
            return;
        }
        ARouter.getInstance().build("/profile/index").withString("memberId", memberId).navigation(context);
    }
}
