package com.melritec.libplayer.widget;

/** Which player plays outside a page: the live's small window holds its player here. */
public final class PlayerHolder {
    private static final PlayerHolder INSTANCE = new PlayerHolder();
    private AliyunVodPlayerView smallWindowPlayer;

    public static PlayerHolder getInstance() {
        return INSTANCE;
    }

    public void setSmallWindowPlayer(AliyunVodPlayerView player) {
        smallWindowPlayer = player;
    }

    public boolean isSmallWindowPlaying() {
        return smallWindowPlayer != null && smallWindowPlayer.getPlayerState() == com.aliyun.player.IPlayer.started;
    }
}
