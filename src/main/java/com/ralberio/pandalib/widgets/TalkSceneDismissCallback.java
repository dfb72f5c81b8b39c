/*
 * Slides the scene's channel list off to the right by its own width over 200 ms, after which
 * TalkSceneHideAnimListener removes it. If the list is null, for example after an earlier dismiss
 * cleared it, the call does nothing.
 */
package com.ralberio.pandalib.widgets;

/**
 * 关闭会话列表条时的隐藏动画回调：向右滑出后从场景中移除。
 */
class TalkSceneDismissCallback implements ChannelListView.DismissListener {

    public final JFLayoutTalkScene scene;

    public TalkSceneDismissCallback(JFLayoutTalkScene scene) {
        this.scene = scene;
    }

    @Override
    public void onDismiss() {
        if (scene.channelListView == null) {
            return;
        }
        scene.channelListView.animate()
                .translationX(scene.channelListView.getWidth())
                .setDuration(200)
                .setListener(new TalkSceneHideAnimListener(this))
                .start();
    }
}
