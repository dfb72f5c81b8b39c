package avatarevent;

import com.melritec.common.global.entity.ChangQiaoAvatar;

/**
 * Posted once when the default avatar page closes (EventBus): the avatar confirmed there, or null when it closed
 * without one. The avatar pages (BaseAvatarSelectActivity) show it.
 */
public class AvatarSelectedEvent {
    public final ChangQiaoAvatar avatar;

    public AvatarSelectedEvent(ChangQiaoAvatar avatar) {
        this.avatar = avatar;
    }
}
