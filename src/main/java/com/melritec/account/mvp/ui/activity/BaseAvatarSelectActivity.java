package com.melritec.account.mvp.ui.activity;

import android.net.Uri;

import com.melritec.account.R;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.eventbus.BindEventBus;
import com.melritec.common.global.entity.ChangQiaoAvatar;
import com.melritec.common.uiLib.activity.PhotoPickerActivity;
import com.melritec.common.uiLib.activity.PickerCallback;

import java.io.File;
import java.util.List;

import avatarevent.AvatarSelectedEvent;
import global.longbridge.libpierui.dialog.AlertBottomSheetDialog;
import skin.support.content.res.SkinCompatResources;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A page where the member picks an avatar (the profile page, the community guide; missing from the first commit):
 * selectAvatar offers a default avatar (DefaultAvatarSelectActivity, whose closing AvatarSelectedEvent comes to
 * onAvatarChange(ChangQiaoAvatar)) or a photo from the picker (onAvatarChange(Uri)). The first commit names no
 * avatar upload endpoint, so the choice is shown on the page only.
 */
@BindEventBus
public abstract class BaseAvatarSelectActivity extends FBaseTrackActivity {

    /** Reloads the member's profile. */
    abstract void loadMemberInfo();

    /** A default avatar was picked (null: none, the kept avatar stands). */
    abstract void onAvatarChange(ChangQiaoAvatar avatar);

    /** A photo was picked. */
    abstract void onAvatarChange(Uri uri);

    protected void selectAvatar() {
        int color = SkinCompatResources.getColor(this, R.color.common_color_level_1);
        new AlertBottomSheetDialog.AlertBottomSheetBuilder(this)
                .addItem(getString(R.string.account_avatar_default), color)
                .addItem(getString(R.string.account_avatar_album), color)
                .build((adapter, view, position, tag) -> {
                    if (position == 0) {
                        DefaultAvatarSelectActivity.start(this);
                    } else {
                        pickPhoto();
                    }
                })
                .show(getSupportFragmentManager());
    }

    private void pickPhoto() {
        PhotoPickerActivity.Companion.setCallback(new PickerCallback() {
            @Override
            public void onImagesPicked(List<String> paths) {
                if (paths != null && !paths.isEmpty() && !isFinishing()) {
                    onAvatarChange(Uri.fromFile(new File(paths.get(0))));
                }
            }

            @Override
            public boolean interceptError(String message) {
                return false;
            }
        });
        PhotoPickerActivity.Companion.start(this, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarSelected(AvatarSelectedEvent event) {
        onAvatarChange(event.avatar);
    }
}
