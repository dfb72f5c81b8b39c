/*
 * Finishes the hide animation started by TalkSceneDismissCallback, reaching the scene through that
 * callback.
 */
package com.ralberio.pandalib.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 会话列表滑出动画结束后的回调，负责清除焦点并从场景中移除视图。
 */
class TalkSceneHideAnimListener extends AnimatorListenerAdapter {

    public final TalkSceneDismissCallback outer;

    public TalkSceneHideAnimListener(TalkSceneDismissCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        outer.scene.channelListView.clearFocus();
        outer.scene.sceneRoot.removeView(outer.scene.channelListView);
        // Clearing the field lets a later dismiss see null and return early.
        outer.scene.channelListView = null;
    }
}
