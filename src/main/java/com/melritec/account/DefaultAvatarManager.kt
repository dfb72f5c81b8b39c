package com.melritec.account

import com.melritec.common.global.entity.ChangQiaoAvatar
import com.melritec.common.manager.ConfigManager2

/**
 * The default avatars a member may pick (the avatar pages preload them): the addresses the app's
 * remote config lists under "default_avatars".
 */
object DefaultAvatarManager {
    /** The avatars read by preload (none before). */
    var avatars: List<ChangQiaoAvatar> = emptyList()
        private set

    /** Reads the list once, so the picker shows at once. */
    fun preload() {
        if (avatars.isEmpty()) {
            avatars = ConfigManager2.getInstance().getList("default_avatars").map { ChangQiaoAvatar().apply { value = it } }
        }
    }
}
