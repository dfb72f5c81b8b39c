/*
 * Waits for the channel list's layout so its width is known. It then places the list off-screen to
 * the right and animates it to 0 over 200 ms, enabling channelListButton only when the slide
 * finishes.
 */
package com.ralberio.pandalib.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewTreeObserver;

/**
 * 会话列表条显示时的布局就绪回调：布局完成后将面板从右侧滑入。
 */
class TalkSceneShowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final JFLayoutTalkScene scene;

    public TalkSceneShowLayoutListener(JFLayoutTalkScene scene) {
        this.scene = scene;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first so the slide runs once, not on every later layout pass.
        scene.channelListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        scene.channelListView.setTranslationX(scene.channelListView.getWidth());
        scene.channelListView.animate()
                .translationX(0)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        scene.channelListButton.setEnabled(true);
                    }
                })
                .start();
    }
}
