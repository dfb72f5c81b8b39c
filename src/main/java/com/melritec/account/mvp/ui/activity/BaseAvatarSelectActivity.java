package com.melritec.account.mvp.ui.activity;

import android.net.Uri;

import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.global.entity.ChangQiaoAvatar;
import com.melritec.common.uiLib.activity.PhotoPickerActivity;
import com.melritec.common.uiLib.activity.PickerCallback;

import java.io.File;
import java.util.List;

/**
 * A page where the member picks an avatar (the profile page, the community guide; missing from the first commit):
 * selectAvatar opens the photo picker and hands the picked photo to onAvatarChange(Uri); a default avatar comes
 * to onAvatarChange(ChangQiaoAvatar). The first commit names no avatar upload endpoint, so the choice is shown on
 * the page only.
 */
public abstract class BaseAvatarSelectActivity extends FBaseTrackActivity {

    /** Reloads the member's profile. */
    abstract void loadMemberInfo();

    /** A default avatar was picked (null: none, the kept avatar stands). */
    abstract void onAvatarChange(ChangQiaoAvatar avatar);

    /** A photo was picked. */
    abstract void onAvatarChange(Uri uri);

    protected void selectAvatar() {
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
}
