/*
 * Builds the live player as a stack of children over one AliPlayer and routes the player's events
 * to the page's listeners. setLocalSource sets the stream and prepares it, after the page confirms
 * when on mobile data; the prepared callback notifies the page and then starts playback, and state
 * changes hide or show the cover and the retry tip. Touches feed a brightness gesture, and the
 * control buttons toggle playback or the screen mode through changeScreenMode, which is the only
 * place screenMode changes. startNetWatch and onDestroy pair up: the network callback registered
 * by one is unregistered by the other, which also releases the player.
 */
package com.melritec.libplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.melritec.libnews.R;
import com.melritec.libplayer.widget.control.ControlView;

import network.MobileNetworkConfirm;
import player.ScreenMode;

/**
 * The live page's video player: the Aliyun player with its render surface, subtitle line, cover
 * and controls. It reports the player's states to the page through the listeners below.
 */
public class AliyunVodPlayerView extends RelativeLayout {

    public interface OnMobileNetworkListener {
        void onMobileNetwork(MobileNetworkConfirm confirm);
    }

    public interface OnLoadCoverListener {
        void loadCover(ImageView view, String url);
    }

    public interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    public interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnOrientationChangeListener {
        void orientationChange(boolean from, ScreenMode currentMode);
    }

    public interface OnPlayStateBtnClickListener {
        void onPlayBtnClick(int playerState);
    }

    public interface OnScreenBrightnessListener {
        void onScreenBrightness(int brightness);
    }

    public interface OnTipClickListener {
        void onRetryPlay();
    }

    public interface OnControlViewHideListener {
        void onControlViewHide();
    }

    public interface NetConnectedListener {
        void onNetConnected(boolean isConnected);

        void onNetDisconnected();
    }

    /**
     * One player per view, released only in onDestroy.
     */
    private final AliPlayer player = new AliPlayer();
    private final ImageView cover;
    private final ControlView controlView;
    private final TextView tipView;
    private final GestureDetector gestures;
    /**
     * Set by the first brightness scroll of a gesture and cleared on the next ACTION_DOWN;
     * onTouchEvent uses it to turn the gesture's ACTION_UP into a cancel.
     */
    private boolean brightnessSwipe;
    /**
     * Not final: replaceSubtitleView swaps it, and the subtitle callbacks read the field on every
     * line, so text always goes to the current view.
     */
    private LiveSubtitleView subtitleView;
    private ScreenMode screenMode = ScreenMode.Small;
    private OnMobileNetworkListener mobileNetworkListener;
    private OnLoadCoverListener loadCoverListener;
    private IPlayer.OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnCompletionListener completionListener;
    private OnOrientationChangeListener orientationChangeListener;
    private OnPlayStateBtnClickListener playStateBtnClickListener;
    private OnScreenBrightnessListener screenBrightnessListener;
    private OnTipClickListener tipClickListener;
    private OnControlViewHideListener controlViewHideListener;
    private NetConnectedListener netConnectedListener;
    /**
     * Remembered so a view put in by replaceSubtitleView starts with the same visibility.
     */
    private boolean subtitleShown;
    /**
     * Brightness on a 0 to 100 scale; a swipe adds to it, starting from the value the page set.
     */
    private int screenBrightness;
    /**
     * Non-null while a callback is registered; startNetWatch uses it to avoid registering twice.
     */
    private ConnectivityManager.NetworkCallback netCallback;
    private boolean enableGesture = true;
    private boolean enableChangeScreen = true;

    public AliyunVodPlayerView(Context context) {
        super(context);
        // Children are added bottom to top: render surface, subtitle line, cover, controls, then
        // the tip, so each later one is drawn over the earlier ones.
        addView(new AliyunRenderView(context), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        subtitleView = new LiveSubtitleView(context);
        addView(subtitleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover fills the view over the video until the started state hides it.
        addView(cover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controlView = new ControlView(context);
        addView(controlView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // An error shows a tip; tapping it asks the page to retry.
        tipView = new TextView(context);
        tipView.setText(R.string.common_retry);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0x99000000);
        tipView.setVisibility(GONE);
        tipView.setOnClickListener(v -> {
            // The tip hides before the page is asked to retry, and the started state hides it
            // again if the retry plays.
            tipView.setVisibility(GONE);
            if (tipClickListener != null) {
                tipClickListener.onRetryPlay();
            }
        });
        // Added last, so it lies on top and catches taps meant for the controls while it is shown.
        addView(tipView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A vertical swipe on the left half sets the brightness (up: brighter), from the page's value.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
                // The scroll is declined when it starts right of the middle, is more horizontal
                // than vertical, has no listener to report to, or the view has no height yet,
                // which would make the step below divide by zero.
                if (down == null || down.getX() > getWidth() / 2f || Math.abs(distanceY) <= Math.abs(distanceX)
                        || screenBrightnessListener == null || getHeight() == 0) {
                    return false;
                }
                brightnessSwipe = true;
                // GestureDetector gives distanceY as the previous Y minus the current Y, so moving
                // up is positive and adds. Example: height 1000 and a step of 50 px gives round(50
                // * 100 / 1000) = 5, taking 40 to 45; the result is clamped to 0..100.
                screenBrightness = Math.max(0, Math.min(100, screenBrightness + Math.round(distanceY * 100 / getHeight())));
                screenBrightnessListener.onScreenBrightness(screenBrightness);
                return true;
            }
        });
        controlView.getPlayStateButton().setOnClickListener(v -> switchPlayerState());
        controlView.getScreenModeButton().setOnClickListener(v -> {
            // The button flips between Small and Full and reports fromUser as false, while back
            // presses report true.
            if (enableChangeScreen) changeScreenMode(screenMode == ScreenMode.Small ? ScreenMode.Full : ScreenMode.Small, false);
        });
        player.addOnStateChangedListener(this::onStateChanged);
        player.setOnSubtitleDisplayListener(new IPlayer.OnSubtitleDisplayListener() {
            @Override
            public void onSubtitleExtAdded(int trackIndex, String url) {
                // Each external subtitle track is turned on as soon as the player reports it
                // added.
                player.selectExtSubtitle(trackIndex, true);
            }

            @Override
            public void onSubtitleShow(int trackIndex, long id, String data) {
                // Each line the player shows replaces the text; onSubtitleHide clears it with
                // null.
                subtitleView.setText(data);
            }

            @Override
            public void onSubtitleHide(int trackIndex, long id) {
                subtitleView.setText(null);
            }
        });
        // What is prepared plays (a live has no play button); the page hears of it first.
        player.setOnPreparedListener(() -> {
            // The page hears of preparation before start is called.
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
            player.start();
        });
    }

    /**
     * Only three states act here: started hides the cover and the tip, error shows the tip and
     * reports to the page, completion is passed on; every other state is ignored. The ErrorInfo
     * reported is built here, not taken from the player.
     */
    private void onStateChanged(int state) {
        if (state == IPlayer.started) {
            cover.setVisibility(GONE);
            tipView.setVisibility(GONE);
        } else if (state == IPlayer.error) {
            tipView.setVisibility(VISIBLE);
            if (errorListener != null) {
                errorListener.onError(new ErrorInfo());
            }
        } else if (state == IPlayer.completion && completionListener != null) {
            completionListener.onCompletion();
        }
    }

    /** A brightness swipe is no tap: the page's click (controls on/off) does not follow it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts as a possible tap.
            brightnessSwipe = false;
        }
        if (enableGesture) {
            // The detector sees the event before super, so a brightness scroll has set the flag by
            // the time its ACTION_UP is checked below.
            gestures.onTouchEvent(event);
        }
        if (brightnessSwipe && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Super gets a CANCEL copy instead of the UP, which clears the pressed state without
            // firing this view's click; the copy is recycled because obtain allocated it.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        // While swiping the event stream is claimed even if super would not claim it, so the rest
        // of the gesture keeps coming here.
        return super.onTouchEvent(event) || brightnessSwipe;
    }

    private void switchPlayerState() {
        // Started pauses; any other state, such as paused, prepared or completion, starts.
        if (player.getState() == IPlayer.started) {
            player.pause();
        } else {
            player.start();
        }
        if (playStateBtnClickListener != null) {
            // The page gets the state read right after the call.
            playStateBtnClickListener.onPlayBtnClick(player.getState());
        }
    }

    public void setOnMobileNetworkListener(OnMobileNetworkListener listener) {
        mobileNetworkListener = listener;
    }

    public void setOnLoadCoverListener(OnLoadCoverListener listener) {
        loadCoverListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        orientationChangeListener = listener;
    }

    public void setOnPlayStateBtnClickListener(OnPlayStateBtnClickListener listener) {
        playStateBtnClickListener = listener;
    }

    public void setOnScreenBrightness(OnScreenBrightnessListener listener) {
        screenBrightnessListener = listener;
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        tipClickListener = listener;
    }

    public void setOnControlViewHideListener(OnControlViewHideListener listener) {
        controlViewHideListener = listener;
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        netConnectedListener = listener;
    }

    /** Plays on where it was (after the page comes back). */
    public void continuePlay() {
        player.start();
    }

    public void setAutoPlay(boolean autoPlay) {
        player.setAutoPlay(autoPlay);
    }

    /** Sets the stream and prepares it; on mobile data the page is asked first. */
    public void setLocalSource(UrlSource source) {
        // The source is set before either branch, so a later confirmation or reTry prepares this
        // stream.
        player.setDataSource(source);
        if (isMobileNetwork() && mobileNetworkListener != null) {
            // The confirmation carries two actions, prepare to play on mobile data and pause to
            // decline; without a listener the stream prepares at once.
            mobileNetworkListener.onMobileNetwork(new MobileNetworkConfirm(player::prepare, this::pause));
        } else {
            player.prepare();
        }
    }

    /**
     * True only when the active network is mobile; no manager or no active network counts as not
     * mobile.
     */
    private boolean isMobileNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public UrlSource getSource() {
        return player.getDataSource();
    }

    public void pause() {
        player.pause();
    }

    /** Prepares the stream again (the tip's retry). */
    public void reTry() {
        // Nothing happens until a source has been set.
        if (player.getDataSource() != null) {
            player.prepare();
        }
    }

    public void showReplay() {
        // Only the cover is shown again; playback is not touched.
        cover.setVisibility(VISIBLE);
    }

    public int getPlayerState() {
        return player.getState();
    }

    public PlayerConfig getPlayerConfig() {
        return player.getConfig();
    }

    public void setCoverUri(String uri) {
        // Loading the picture is left to the page; without a listener the cover stays empty.
        if (loadCoverListener != null) {
            loadCoverListener.loadCover(cover, uri);
        }
    }

    public void setMute(boolean mute) {
        player.setMute(mute);
    }

    public void seekTo(int position) {
        // The position is reported to the info listener as a current-position InfoBean.
        if (infoListener != null) {
            infoListener.onInfo(new InfoBean(com.aliyun.player.bean.InfoCode.CurrentPosition, position));
        }
    }

    public void setSpeed(float speed) {
        player.setSpeed(speed);
    }

    /** A replay's subtitle file: the player loads it and shows its lines in the subtitle view. */
    public void addExtSubtitle(String url) {
        player.addExtSubtitle(url);
    }

    public void switchPlaybackSubtitleView(boolean show) {
        // The flag is stored even when there is no view, for replaceSubtitleView to use.
        subtitleShown = show;
        if (subtitleView != null) {
            subtitleView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void replaceSubtitleView(LiveSubtitleView view, int position) {
        if (subtitleView != null) {
            removeView(subtitleView);
        }
        subtitleView = view;
        // The index is clamped to the child count, so a too-large position appends on top.
        // Example: 5 children, 4 after the removal, position 9 gives index 4.
        addView(view, Math.min(position, getChildCount()));
        view.setVisibility(subtitleShown ? VISIBLE : GONE);
    }

    public void setControlBarCanShow(boolean canShow) {
        // Hides or shows both buttons together.
        controlView.setVisibility(canShow ? VISIBLE : GONE);
    }

    /** A live can't be paused or sought: only the screen-mode button shows. */
    public void setControlBarShowScreenModeOnly() {
        controlView.getPlayStateButton().setVisibility(GONE);
    }

    public void hideControlView() {
        // The page is told each time, even when the controls were hidden already.
        controlView.setVisibility(GONE);
        if (controlViewHideListener != null) {
            controlViewHideListener.onControlViewHide();
        }
    }

    public ScreenMode getScreenMode() {
        return screenMode;
    }

    public void changeScreenMode(ScreenMode mode, boolean fromUser) {
        // Asking for the current mode does nothing and reports nothing.
        if (mode == screenMode) {
            return;
        }
        screenMode = mode;
        if (orientationChangeListener != null) {
            // The listener gets fromUser as its first argument and the new mode.
            orientationChangeListener.orientationChange(fromUser, mode);
        }
    }

    public void setScreenBrightness(int brightness) {
        // The value is used as given, without clamping; the next swipe adds to it.
        screenBrightness = brightness;
    }

    public void enableNativeLog() {
    }

    /** Watches the network: a connection back after a loss is reported as connected. */
    public void startNetWatch() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Called again while watching, or without a manager, it does nothing.
        if (netCallback != null || manager == null) {
            return;
        }
        netCallback = new ConnectivityManager.NetworkCallback() {
            // Starts false, so the first onAvailable after registering is not reported; only a
            // connection after a loss is.
            private boolean lost;

            @Override
            public void onAvailable(android.net.Network network) {
                if (lost && netConnectedListener != null) {
                    // Network callbacks arrive off the main thread; post moves the listener call
                    // onto the view's UI thread.
                    post(() -> netConnectedListener.onNetConnected(true));
                }
                lost = false;
            }

            @Override
            public void onLost(android.net.Network network) {
                lost = true;
                if (netConnectedListener != null) {
                    post(netConnectedListener::onNetDisconnected);
                }
            }
        };
        // The default network is followed, so a switch between Wi-Fi and mobile data shows up as
        // lost and available.
        manager.registerDefaultNetworkCallback(netCallback);
    }

    /** Back: full screen goes back to the page's size, else the page closes. */
    public void onBackBtnClick() {
        if (screenMode == ScreenMode.Full) {
            // fromUser true tells the page the back press caused the change.
            changeScreenMode(ScreenMode.Small, true);
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /** false when the key was used (back in full screen). */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && screenMode == ScreenMode.Full) {
            changeScreenMode(ScreenMode.Small, true);
            return false;
        }
        return true;
    }

    /** Off: swipes on the player set nothing (a player embedded in a page). */
    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /** Off: the screen-mode button leaves the player small. */
    public void setEnableChangeScreen(boolean enable) {
        enableChangeScreen = enable;
    }

    /** The cover over the video (shown again to share the live's picture). */
    public void setCoverViewVisibility(int visibility) {
        cover.setVisibility(visibility);
    }

    public boolean isPlaying() {
        // Only the started state counts as playing; paused or prepared does not.
        return player.getState() == IPlayer.started;
    }

    public void onDestroy() {
        // Release comes first; the network callback is unregistered only if startNetWatch
        // registered one.
        player.release();
        if (netCallback != null) {
            ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(netCallback);
            // Cleared so a later startNetWatch can register again.
            netCallback = null;
        }
    }
}
