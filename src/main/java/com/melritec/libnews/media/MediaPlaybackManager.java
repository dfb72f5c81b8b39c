/*
 * Plays one shared playlist of MediaVoice items with one MediaPlayer at a time. playAt sets the
 * index and calls prepare, which releases the old player, builds a new one with listeners and
 * prepares it asynchronously. When an item finishes, the next one starts, or playback stops after
 * the last. Status changes only through setStatus, which tells every listener and runs
 * once-a-second position ticks on the main thread while playing. The reading mode picks each
 * item's title audio or its full audio.
 */
package com.melritec.libnews.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.melritec.libnews.entity.MediaVoice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The voice news player: one playlist, played in order with a MediaPlayer. Listeners hear the
 * current item, the buffering, the position once a second while playing, and each state change.
 */
public class MediaPlaybackManager {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_PAUSED = 3;

    private static final MediaPlaybackManager INSTANCE = new MediaPlaybackManager();

    private final List<MediaVoice> voices = new ArrayList<>();
    private final List<PlayerEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * -1 while no item is selected; stop keeps the index, so togglePlay can start the same item
     * again.
     */
    private int index = -1;
    private int status = STATUS_IDLE;
    /**
     * Read once from the stored setting when the singleton is built; after that only
     * updateReadMode changes it.
     */
    private boolean readTitleOnly = VoicePlaySettings.isReadTitleOnly();

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // The tick ends itself once the status is no longer playing; setStatus also removes it
            // on every change.
            if (status == STATUS_PLAYING) {
                for (PlayerEventListener listener : listeners) {
                    listener.onProgressChanged((int) currentPosition());
                }
                handler.postDelayed(this, 1000L);
            }
        }
    };

    public static MediaPlaybackManager getInstance() {
        return INSTANCE;
    }

    public void addOnPlayerEventListener(PlayerEventListener listener) {
        listeners.add(listener);
    }

    public void removeOnPlayerEventListener(PlayerEventListener listener) {
        listeners.remove(listener);
    }

    public List<MediaVoice> getMediaVoiceList() {
        // A copy: changing the returned list does not change the playlist until it is passed to
        // setMediaVoiceList.
        return new ArrayList<>(voices);
    }

    /** A new playlist; the item playing keeps playing when the new list holds it too. */
    public void setMediaVoiceList(List<MediaVoice> list) {
        String playing = getPlayingId();
        voices.clear();
        voices.addAll(list);
        index = -1;
        // If the id occurs more than once, the last match wins.
        for (int i = 0; i < voices.size(); i++) {
            if (voices.get(i).getNewsId().equals(playing)) {
                index = i;
            }
        }
        // The item that was playing, paused or loading is gone from the new list, so playback
        // stops; with nothing active, the index just stays -1.
        if (index < 0 && playing != null) {
            stop();
        }
    }

    public MediaVoice getCurrentMediaVoice() {
        return index >= 0 && index < voices.size() ? voices.get(index) : null;
    }

    /** The news id of the item playing or paused; null when idle. */
    public String getPlayingId() {
        MediaVoice voice = getCurrentMediaVoice();
        // Loading is not idle, so a loading item's id is returned too.
        return voice == null || status == STATUS_IDLE ? null : voice.getNewsId();
    }

    public boolean isPlaying() {
        return status == STATUS_PLAYING;
    }

    public boolean isPaused() {
        return status == STATUS_PAUSED;
    }

    public boolean isLoading() {
        return status == STATUS_LOADING;
    }

    public boolean isIdle() {
        return status == STATUS_IDLE;
    }

    public long currentPosition() {
        // Zero unless playing or paused.
        return player != null && (status == STATUS_PLAYING || status == STATUS_PAUSED) ? player.getCurrentPosition() : 0;
    }

    public void playAt(int position) {
        if (position < 0 || position >= voices.size()) {
            return;
        }
        index = position;
        // prepare sets LOADING first, so listeners hear the status change before onMediaChanged;
        // if setting the source fails, they hear IDLE instead.
        prepare();
        for (PlayerEventListener listener : listeners) {
            listener.onMediaChanged(voices.get(position));
        }
    }

    /** False when nothing follows the current item. */
    public boolean playNext(boolean fromUser) {
        // With five items and index 4, 5 >= 5 returns false; an empty list with index -1 also
        // returns false.
        if (index + 1 >= voices.size()) {
            return false;
        }
        playAt(index + 1);
        return true;
    }

    public boolean playPrevious() {
        if (index <= 0) {
            return false;
        }
        playAt(index - 1);
        return true;
    }

    /** Pauses a playing item, resumes a paused one, and starts the first item when idle. */
    public void togglePlay() {
        if (status == STATUS_PLAYING) {
            pause();
        } else if (status == STATUS_PAUSED) {
            player.start();
            setStatus(STATUS_PLAYING);
        } else if (status == STATUS_IDLE) {
            // From idle with index -1 this plays item 0; with an empty list playAt does nothing. A
            // toggle while loading is ignored.
            playAt(Math.max(index, 0));
        }
    }

    public void pause() {
        if (status == STATUS_PLAYING) {
            player.pause();
            setStatus(STATUS_PAUSED);
        }
    }

    public void seekTo(int position) {
        if (status == STATUS_PLAYING || status == STATUS_PAUSED) {
            player.seekTo(position);
        }
    }

    /** Title-only or full reading; the current item starts again in the new mode. */
    public void updateReadMode(boolean titleOnly) {
        if (readTitleOnly == titleOnly) {
            return;
        }
        readTitleOnly = titleOnly;
        // The current item restarts from its beginning in the new mode, but only when something is
        // loading, playing or paused.
        if (status != STATUS_IDLE && getCurrentMediaVoice() != null) {
            prepare();
        }
    }

    public void stop() {
        release();
        setStatus(STATUS_IDLE);
    }

    private void prepare() {
        release();
        // The item is captured here, so the prepared length is written to this item even if the
        // playlist changes in the meantime.
        MediaVoice voice = voices.get(index);
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            voice.setDuration(mp.getDuration());
            mp.start();
            setStatus(STATUS_PLAYING);
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            for (PlayerEventListener listener : listeners) {
                listener.onBufferProgress(percent);
            }
        });
        // At the end of an item the next one starts; after the last one the player is released and
        // goes idle.
        player.setOnCompletionListener(mp -> {
            if (!playNext(false)) {
                stop();
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not then call the
        // completion listener; the player is released and left idle.
        player.setOnErrorListener((mp, what, extra) -> {
            stop();
            return true;
        });
        try {
            player.setDataSource(voice.getUrl(readTitleOnly));
            // LOADING is set before preparation starts; onPrepared later moves the status to
            // PLAYING.
            setStatus(STATUS_LOADING);
            player.prepareAsync();
        } catch (Exception e) {
            stop();
        }
    }

    private void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void setStatus(int status) {
        this.status = status;
        // Any earlier tick is removed first, so only one chain runs; posting at once gives a
        // position update as soon as playback starts.
        handler.removeCallbacks(progress);
        if (status == STATUS_PLAYING) {
            handler.post(progress);
        }
        for (PlayerEventListener listener : listeners) {
            listener.onStatusChanged(status);
        }
    }
}
