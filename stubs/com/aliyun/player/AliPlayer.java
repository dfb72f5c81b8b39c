// Stand-in for the Aliyun player SDK (native, no JVM build here). It decodes nothing: it walks
// through the player's states as the calls ask and reports each one to its listeners.
package com.aliyun.player;

import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

import java.util.ArrayList;
import java.util.List;

public class AliPlayer implements IPlayer {

    private final List<OnStateChangedListener> stateListeners = new ArrayList<>();
    private OnPreparedListener preparedListener;
    private OnSubtitleDisplayListener subtitleListener;
    private final List<String> extSubtitles = new ArrayList<>();
    private PlayerConfig config = new PlayerConfig();
    private UrlSource source;
    private int state = idle;
    private boolean autoPlay;
    private boolean mute;

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void addOnStateChangedListener(OnStateChangedListener listener) {
        stateListeners.add(listener);
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    public void setDataSource(UrlSource source) {
        this.source = source;
        moveTo(initalized);
    }

    public UrlSource getDataSource() {
        return source;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** A source with an address becomes prepared (and starts when auto-play is on); one without fails. */
    public void prepare() {
        if (source == null || source.getUri() == null || source.getUri().isEmpty()) {
            moveTo(error);
            return;
        }
        moveTo(prepared);
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
        if (autoPlay) {
            start();
        }
    }

    public void start() {
        if (state == prepared || state == paused || state == completion) {
            moveTo(started);
        }
    }

    public void pause() {
        if (state == started) {
            moveTo(paused);
        }
    }

    public void stop() {
        if (state != idle && state != stopped) {
            moveTo(stopped);
        }
    }

    public void release() {
        stop();
        stateListeners.clear();
        preparedListener = null;
    }

    public void setOnSubtitleDisplayListener(OnSubtitleDisplayListener listener) {
        subtitleListener = listener;
    }

    /** Adds a subtitle track and reports it; with no clock, this stand-in shows none of its lines. */
    public void addExtSubtitle(String url) {
        extSubtitles.add(url);
        if (subtitleListener != null) {
            subtitleListener.onSubtitleExtAdded(extSubtitles.size() - 1, url);
        }
    }

    /** Nothing plays here, so a selected track and a speed change nothing. */
    public void selectExtSubtitle(int trackIndex, boolean select) {
    }

    public void setSpeed(float speed) {
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public int getState() {
        return state;
    }

    private void moveTo(int newState) {
        state = newState;
        for (OnStateChangedListener listener : new ArrayList<>(stateListeners)) {
            listener.onStateChanged(newState);
        }
    }
}
