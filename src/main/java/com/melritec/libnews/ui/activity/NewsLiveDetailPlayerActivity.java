/*
 * Shows one live broadcast: a player created lazily inside binding.i, a tabbed pager of overview,
 * optional transcript and chat fragments, and room updates from LiveWSManager. initViews binds the
 * buttons and view models, connects the socket, and loads data either from route JSON or through
 * LiveDetailPresenter. The presenter's callback onGetLiveDetail stores the entity, rebuilds the
 * tabs, registers socket handlers, subscribes topics and branches on the entity's status into the
 * upcoming, live FLV, replay or ended views. liveEntity, playerView and the caption flags are
 * shared by most methods, and LiveEntityModel holds the entity, the detail and the controller
 * helper. finish either hands playback to a floating window or tears down the socket, the room and
 * the tracking.
 */
package com.melritec.libnews.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.viewpager.widget.ViewPager;

import mvp.view.LiveRoomView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.melritec.android.mdcomment.export.uilib.widget.TaskShareBubbleView;
import com.melritec.android.mdnews.export.entity.LiveDetailEntity;
import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.LiveSocketEntity;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.listener.ShareDialogListener;
import com.melritec.common.utils.track.ArticleTracker;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.ws.IWSCallBack;
import com.melritec.common.ws.oldws.BaseLiveWSManager;
import com.melritec.common.ws.oldws.LiveWSManager;
import com.melritec.core.image.ImageLoader;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.libnews.R;
import com.melritec.libnews.databinding.NewsLiveDetailPlayerLayoutBinding;
import com.melritec.libnews.entity.LiveMessagesEntity;
import com.melritec.libnews.feature.live.view.NewsLiveTranscriptDetailFragment;
import com.melritec.libnews.feature.live.viewmodel.LiveTranscriptViewModel;
import com.melritec.libnews.mvp.presenter.BaseLivePresenter;
import com.melritec.libnews.mvp.presenter.LiveDetailPresenter;
import com.melritec.libnews.mvp.presenter.LiveMessageUtils;
import com.melritec.libnews.ui.adapter.LiveDetailTabAdapter;
import com.melritec.libnews.ui.fragment.NewsLiveDetailFragment;
import com.melritec.libnews.ui.fragment.NewsLiveMessageFragment;
import com.melritec.libnews.ui.newslive.BrightnessListener;
import com.melritec.libnews.ui.newslive.BrightnessUtils;
import com.melritec.libnews.ui.newslive.CompletionListener;
import com.melritec.libnews.ui.newslive.ControlHideListener;
import com.melritec.libnews.ui.newslive.LiveShareUtil;
import com.melritec.libnews.ui.newslive.LiveSmallWindowUtils;
import com.melritec.libnews.ui.newslive.LiveUtils;
import com.melritec.libnews.ui.newslive.OrientationListener;
import com.melritec.libnews.ui.newslive.PlayStateListener;
import com.melritec.libnews.ui.newslive.PreparedListener;
import com.melritec.libnews.ui.newslive.SmallWindowCloser;
import com.melritec.libnews.ui.newslive.TimeLineEvent;
import com.melritec.libnews.ui.newslive.TipClickListener;
import com.melritec.libnews.ui.widget.LiveBackPlaySubtitleView;
import com.melritec.libnews.ui.widget.LiveSubtitleWidget;
import com.melritec.libnews.ui.widget.SubtitleWidgetFactory;
import com.melritec.libnews.uiLib.LiveNoticeView;
import com.melritec.libnews.viewmodel.LiveBehaviorViewModel;
import com.melritec.libnews.viewmodel.LiveEntityModel;
import com.melritec.libplayer.widget.AliyunRenderView;
import com.melritec.libplayer.widget.AliyunVodPlayerView;
import com.melritec.libplayer.widget.LiveSubtitleView;
import com.melritec.libplayer.widget.PlayerHolder;
import com.melritec.libplayer.widget.control.ControlView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import player.PlayerDefaults;
import player.ScreenMode;

import event.LiveRefreshEvent;
import liveevent.LiveShareEvent;
import liveevent.LiveStartEvent;

import network.MobileNetworkConfirm;

import account.LoginEvent;

import format.CountFormatKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/news_live/detail")
@SuppressLint("NonConstantResourceId")
public class NewsLiveDetailPlayerActivity extends FBaseActivity<LiveDetailPresenter> implements LiveRoomView {

    /**
     * Bundle key under which both onSaveInstanceState overloads store mLiveId; onCreate reads it
     * back, so a recreated activity reloads the same broadcast.
     */
    private static final String saveLiveIdKey = "save_live_id";
    /**
     * Fixed tracking labels that getTabTitle picks by position and tab count, independent of the
     * localized titles the adapter shows.
     */
    private static final String overviewTabTitle = "概况";
    private static final String detailTabTitle = "详情";
    private static final String chatTabTitle = "互动";
    /**
     * Log tag used only when a socket event replaces the stream URL.
     */
    private static final String aliyunSkinActivityTag = "AliyunPlayerSkinActivit";
    /**
     * Positions used by computeTabIndex and startFlvPlayback; index 1 is the chat page only when
     * two tabs exist, while with three tabs it is the transcript page.
     */
    private static final int overviewTabIndex = 0;
    private static final int chatTabIndex = 1;

    /**
     * Broadcast id: set by route injection, replaced from saved state in onCreate, by switchLive
     * on a new intent, and by each accepted onGetLiveDetail with the entity's id.
     */
    @Autowired(name = "id")
    protected String mLiveId;

    /**
     * Handed unchanged to NewsLiveTranscriptDetailFragment.newInstance; the selected pager page is
     * chosen by computeTabIndex instead.
     */
    @Autowired(name = "tab")
    protected String tabIndex;
    /**
     * When non-empty, loadLiveData parses this together with mDetailData instead of fetching the
     * detail through the presenter.
     */
    @Autowired(name = "json_data")
    protected String mJsonData;
    @Autowired(name = "detail_data")
    protected String mDetailData;

    /**
     * While true, setPlayerSource returns before loading a URL, so the stream that is already
     * playing is not reloaded; loadLiveData clears it after a JSON-based first load.
     */
    @Autowired(name = "isFromSmallWindow")
    protected boolean isFromSmallWindow;

    /**
     * When false, finish never tries the floating window and always runs the full teardown.
     */
    @Autowired(name = "showSmallWindow")
    protected boolean showSmallWindow = true;

    /**
     * Created by ensurePlayerView and set back to null wherever it is destroyed (switchLive,
     * onDestroy, finish, onEventJump), so callers check it for null.
     */
    private AliyunVodPlayerView playerView = null;
    private LiveDetailTabAdapter tabAdapter;
    /**
     * Null until the first accepted onGetLiveDetail and reset by switchLive; the LiveEntityModel
     * observers also overwrite it whenever the model publishes a non-null entity.
     */
    private LiveEntity liveEntity;
    private LiveEntityModel liveEntityModel;
    private NewsLiveDetailFragment overviewFragment;
    private NewsLiveMessageFragment messageFragment;
    /**
     * Non-null only when createTabAdapter added the transcript tab or the adapter later asked for
     * that tab.
     */
    private NewsLiveTranscriptDetailFragment transcriptFragment;
    /**
     * Live subtitle widget placed over the render view by ensureSubtitleOverlay; it is built once
     * and is not reset here when the player is destroyed.
     */
    private LiveSubtitleWidget subtitleOverlay = null;

    private LiveTranscriptViewModel transcriptViewModel;

    /**
     * Replay subtitle view swapped into the player by ensurePlaybackSubtitleView.
     */
    private LiveBackPlaySubtitleView subtitleView;

    /**
     * Comes from LiveEntityModel and is only read through safeControllerHelper, which fills it on
     * first use.
     */
    private TimeLineEvent controllerHelper = null;

    /**
     * URL loaded by setPlayerSource: seeded from the local_video_path extra, then replaced by the
     * FLV URL, by the replay URL, or by a URL pushed over the socket.
     */
    private String videoUrl;
    /**
     * isReplay and isPlaying together gate the floating window in finish and onEventJump; it is
     * tried only when one of them is true.
     */
    private boolean isReplay;

    private boolean isPlaying;

    /**
     * The user's caption toggle, applied to the overlay for status 2 and to the player's replay
     * subtitles for status 4.
     */
    private boolean captionsEnabled = true;

    /**
     * True only while captions are off because the transcript tab turned them off, so leaving that
     * tab or action 1 can turn them back on without overriding a user's own off choice.
     */
    private boolean captionsHiddenByTitle = false;

    /**
     * Set by onGetVideoError before it calls finish, so finish skips the floating window.
     */
    private boolean isFinishedByError;

    private boolean pendingFlag = false;

    private String userId;

    /**
     * Tracking title of the last selected page, reported by finish in the read event; it stays
     * null if no page selection happened.
     */
    private @Nullable
    String currentTabName;

    /**
     * Set by the socket-open listener and never cleared here; while true, subscribeLiveTopic and
     * switchSubtitleTopic return at once.
     */
    private boolean isSocketOpen;

    /**
     * Result of BaseLivePresenter.hasLiveSettings for the latest accepted entity.
     */
    private boolean liveSettings;

    private boolean transcriptObserved;

    /**
     * Lets onLiveStartEvent push an entity equal to the current one through onGetLiveDetail; the
     * next accepted call clears it.
     */
    private boolean forceLiveDetail;


    private LiveBehaviorViewModel behaviorViewModel;
    private NewsLiveDetailPlayerLayoutBinding binding;
    /**
     * Latest configuration from onConfigurationChanged; until one arrives, updatePlayerViewMode
     * reads the resources' configuration.
     */
    private Configuration configuration;
    /**
     * Last mute message that matched this room and user; each accepted onGetLiveDetail clears it.
     */
    private LiveSocketEntity.LiveMuteMessage liveMuteMessage;


    /**
     * Player info listener: only CurrentPosition events pass, and their extra value is published
     * on the transcript view model's current-position LiveData.
     */
    private void handleCurrentPosition(InfoBean infoBean) {
        if (infoBean.getCode() == InfoCode.CurrentPosition) {
            LiveTranscriptViewModel viewModel = withTranscriptViewModel();

            viewModel.getCurrentPosition().setValue(infoBean.getExtraValue());

        }
    }

    /**
     * Needs behaviorViewModel, which bindViewModels creates in initViews before any detail
     * arrives; the following flag is left untouched when the entity has no user.
     */
    private void updateUserState() {
        if (liveEntity == null) return;
        behaviorViewModel.getBooked().setValue(liveEntity.isBooked());
        if (liveEntity.user != null) {
            behaviorViewModel.getFollowing().setValue(liveEntity.user.isFollowing());
        }
    }

    /**
     * Keeps the field and the behavior view model's playing LiveData in step.
     */
    private void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
        behaviorViewModel.getPlaying().setValue(isPlaying);
    }


    /**
     * Builds new fragments and a new title list on every setupTabs call. The transcript tab sits
     * between overview and chat only when the config flag is on and status is above 1: status 2
     * with the flag gives overview, transcript, chat, while status 1 gives overview, chat.
     */
    private LiveDetailTabAdapter createTabAdapter() {
        boolean isShowTranscript = ConfigManager.getInstance().isEnabled("live.transcript.tab");
        boolean isLiveRunning = liveEntity != null && liveEntity.status > 1;
        List<String> tabs = new ArrayList<>();
        tabs.add(getString(R.string.news_live_detail_overview));

        overviewFragment = NewsLiveDetailFragment.newInstance();
        messageFragment = NewsLiveMessageFragment.newInstance();

        if (isLiveRunning && isShowTranscript) {
            tabs.add(getString(R.string.news_live_detail_title));
            tabs.add(getString(R.string.news_live_detail_chat));

            transcriptFragment = NewsLiveTranscriptDetailFragment.newInstance(tabIndex);
        } else {
            tabs.add(getString(R.string.news_live_detail_chat));
            transcriptFragment = null;
        }


        // getFragment maps a title back to its fragment, so titles must stay distinct; any title
        // other than chat or transcript resolves to the overview fragment.
        return new LiveDetailTabAdapter(getSupportFragmentManager(), 1, tabs) {
            @Nullable
            @Override
            public Fragment getFragment(@NonNull String key) {
                if (TextUtils.equals(key, getString(R.string.news_live_detail_chat))) {
                    return messageFragment;
                } else if (TextUtils.equals(key, getString(R.string.news_live_detail_title))) {
                    // Recreates the transcript fragment on demand if the adapter asks for a tab
                    // that was not built with it.
                    if (transcriptFragment == null) {
                        transcriptFragment = NewsLiveTranscriptDetailFragment.newInstance(tabIndex);
                    }
                    return transcriptFragment;
                } else {
                    return overviewFragment;
                }
            }
        };


    }

    /**
     * Settings-request observer: on true with an entity it opens the controller helper's settings
     * for the player's screen mode, using Small when no player exists; false and null do nothing.
     */
    private void onPlaybackChanged(Boolean isPlaying) {
        if (liveEntity == null || isPlaying == null) return;
        if (isPlaying) {
            ScreenMode screenMode = this.playerView != null ? playerView.getScreenMode() : ScreenMode.Small;
            safeControllerHelper().onSettingsRequested(this, screenMode, liveEntity);
        }
    }

    /**
     * Creates the player once and then, on every call, reapplies the status-specific controls,
     * listeners, buffer config and layout; onResume runs it each time no floating window is
     * playing.
     */
    private void ensurePlayerView() {
        if (this.playerView == null) {
            // Drops a leftover view carrying the player id, such as the one switchLive destroys
            // without detaching, before adding the new player.
            View video = binding.i.findViewById(R.id.live_detail_video_view_id);
            if (video != null) {
                binding.i.removeView(video);
            }
            this.playerView = new AliyunVodPlayerView(this);
            this.playerView.setOnMobileNetworkListener(this::onMobileNetworkConfirm);
            this.playerView.setOnLoadCoverListener(ImageLoader::loadImage);
            this.playerView.setId(R.id.live_detail_video_view_id);
            this.playerView.continuePlay();
            // Index 0 keeps the player beneath the other children of binding.i, such as the cover
            // and tip views.
            binding.i.addView(this.playerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.playerView.setOnErrorListener(this::onVideoError);
            this.playerView.setOnInfoListener(this::handleCurrentPosition);
            setNetworkListener();
        }
        // Status 2 limits the control bar to the screen-mode button and hides replay subtitles;
        // status 4 shows the full bar and loads the external subtitle for the app language.
        if (liveEntity != null && liveEntity.status == 2) {
            //直播中
            playerView.setControlBarShowScreenModeOnly();
            playerView.switchPlaybackSubtitleView(false);
        } else if (liveEntity != null && liveEntity.status == 4) {
            //回放中
            playerView.setControlBarCanShow(true);
            addExternalSubtitle(LanguageUtils.getLanguage());
        }

        // Reapplies a captions-off choice to the freshly configured player.
        if (!captionsEnabled) {
            hideSubtitleOverlay();
        }

        configurePlayer();
        configurePlayerConfig();
        LogUtils.log("NewsLiveDetailPlayerActivity", "addVideoView");
        updatePlayerViewMode();
    }

    /**
     * Lazily caches the activity-scoped LiveEntityModel; ViewModelProvider with this owner returns
     * the same instance that onCreate and safeControllerHelper obtain.
     */
    private LiveEntityModel getLiveEntityModel() {
        if (liveEntityModel == null) {
            liveEntityModel = new ViewModelProvider(this).get(LiveEntityModel.class);
        }
        return liveEntityModel;
    }

    /**
     * Registers socket handlers keyed by message type; it runs on every accepted onGetLiveDetail,
     * and the listener set here is cleared again in finish.
     */
    private void registerWebSocketCallbacks() {
        LiveWSManager.getInstance().setWSSocketOpenListener(new BaseLiveWSManager.WSSocketOpenListener() {
            @Override
            public void onSocketOpen() {
                isSocketOpen = true;
            }
        });

        // Type 4 carries the room total, and the shown count never drops below the entity's
        // watchers_count: watchers_count 120 with total 95 shows 120. This handler does not
        // compare the room id.
        LiveWSManager.getInstance().addWSCallback("4", new IWSCallBack<LiveSocketEntity.LiveRoomNum>() {
            @Override
            public void onWSReceived(LiveSocketEntity.LiveRoomNum liveRoomNum) {
                if (liveRoomNum != null && liveEntity != null) {
                    updateWatcherCount(Math.max(liveEntity.watchers_count, liveRoomNum.getTotal()));
                }
            }
        });

        // Inside this handler the parameter named liveEntity shadows the field. A mute applies
        // when it is for this room and addressed to everyone (member_id 0) or to the member id
        // parsed from userId.
        LiveWSManager.getInstance().addWSCallback("9", new IWSCallBack<LiveSocketEntity.LiveMuteMessage>() {
            @Override
            public void onWSReceived(LiveSocketEntity.LiveMuteMessage liveEntity) {
                if (liveEntity != null && TextUtils.equals(liveEntity.live_id, mLiveId)) {
                    if (liveEntity.member_id == 0 || liveEntity.member_id == NumberUtils2.parseLong(userId)) {
                        messageFragment.updateMuteState(liveEntity.isCurrentMuted(), liveEntity.isRoomMuted());
                        liveMuteMessage = liveEntity;
                    }
                }
            }
        });

        // Messages with an empty value or another room's id are dropped; otherwise a URL reset and
        // a detail reload may both apply to one message, in that order.
        LiveWSManager.getInstance().addWSCallback("8", new IWSCallBack<LiveSocketEntity.LiveRoomEventMessage>() {
            @Override
            public void onWSReceived(LiveSocketEntity.LiveRoomEventMessage entityMessage) {
                if (entityMessage == null || TextUtils.isEmpty(entityMessage.event_value) || !TextUtils.equals(entityMessage.live_id, mLiveId)) {
                    return;
                }
                onResetLiveUrl(entityMessage);
                refreshLiveOnEvent(entityMessage);

            }
        });


        // This runs on every onGetLiveDetail, but the observers and startListening are added only
        // once per activity.
        LiveTranscriptViewModel transcriptViewModel = withTranscriptViewModel();

        if (!transcriptObserved) {
            transcriptObserved = true;
            transcriptViewModel.getLiveSubtitle().observe(this, this::onSubtitleReceived);
            transcriptViewModel.getSeekPosition().observe(this, this::seekTo);
            transcriptViewModel.startListening();
        }

        // Here the parameter named liveEntity also shadows the field; the id is compared as a
        // string through String.valueOf.
        LiveWSManager.getInstance().addWSCallback("1", new IWSCallBack<LiveSocketEntity.LiveEnd>() {
            @Override
            public void onWSReceived(LiveSocketEntity.LiveEnd liveEntity) {
                if (liveEntity != null && StringUtils.isEqual(String.valueOf(mLiveId), liveEntity.getLive_id())) {
                    showLiveEnded();
                    // showLiveEnded only detaches the view, so the player object is still held
                    // here and can be paused.
                    AliyunVodPlayerView playerView = NewsLiveDetailPlayerActivity.this.playerView;
                    if (playerView != null) {
                        playerView.pause();
                    }
                    setPlaying(false);
                }
            }
        });
    }

    /**
     * The reload comes back through onGetLiveDetail, which drops it when the entity equals the
     * current one.
     */
    private void refreshLiveOnEvent(LiveSocketEntity.LiveRoomEventMessage entityMessage) {
        if (!entityMessage.isRefreshLive()) {
            return;
        }
        mPresenter.loadLiveDetail(mLiveId);
    }

    /**
     * The event value is taken as the new stream URL; setPlayerSource still returns without
     * loading it while isFromSmallWindow is true.
     */
    private void onResetLiveUrl(LiveSocketEntity.LiveRoomEventMessage entityMessage) {
        if (!entityMessage.isResetLiveUrl()) {
            return;
        }
        videoUrl = entityMessage.event_value;
        LogUtils.log(aliyunSkinActivityTag, "onWSReceived:" + entityMessage.live_id + " - " + videoUrl);
        setPlayerSource();
    }

    /**
     * Transcript seek requests move the player only during status 4; null, other statuses or a
     * missing player are ignored.
     */
    private void seekTo(Integer position) {
        if (position == null) {
            return;
        }
        if (liveEntity != null && liveEntity.status == 4 && playerView != null) {
            playerView.seekTo(position);
        }
    }

    /**
     * Pushes the status to whichever tab fragments exist; the transcript fragment is null when
     * that tab was not built.
     */
    private void notifyFragmentsStatus(LiveEntity liveEntity, int status) {
        if (overviewFragment != null) {
            overviewFragment.onLiveStatusChanged(status, liveEntity);
        }
        if (messageFragment != null) {
            messageFragment.onLiveStatusChanged(status, liveEntity);
        }
        if (transcriptFragment != null) {
            transcriptFragment.onLiveStatusChanged(status, liveEntity);
        }
    }

    /**
     * Scheduled 8 s after onPrepared; it also clears the title bar background and hides the
     * overlay buttons through onControlViewShowHide(false).
     */
    private void autoHideControls() {
        if (this.playerView != null) {
            this.playerView.hideControlView();
        }
        onControlViewShowHide(false);
    }

    /**
     * Edits the view's existing layout params in place, so the view must already have params,
     * which it does once attached.
     */
    private void setViewSize(View view, int height, int width) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Portrait leaves fullscreen and sizes the player and the waiting overlay binding.o to a 16:9
     * box: screen width 1080 px gives a height of (int)(9*1080/16) = 607. Landscape makes both
     * fill the parent and sets the fullscreen flags only on phones.
     */
    private void updatePlayerViewMode() {
        if (this.playerView != null) {
            Configuration config = configuration == null ? getResources().getConfiguration() : configuration;
            int orientation = config.orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                LogUtils.log("NewsLiveDetailPlayerActivity", "updatePlayerViewMode PORTRAIT");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.playerView.setSystemUiVisibility(0);
                this.playerView.changeScreenMode(ScreenMode.Small, false);
                setViewSize(this.playerView, (int) (9.0f * DensityUtils.getScreenWidth(this) / 16.0f), ViewGroup.LayoutParams.MATCH_PARENT);
                setViewSize(binding.o, (int) (9.0f * DensityUtils.getScreenWidth(this) / 16.0f), ViewGroup.LayoutParams.MATCH_PARENT);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LogUtils.log("NewsLiveDetailPlayerActivity", "updatePlayerViewMode LANDSCAPE");
                if (!LiveUtils.isTablet()) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    this.playerView.setSystemUiVisibility(5894);
                }
                this.playerView.changeScreenMode(ScreenMode.Full, false);
                setViewSize(this.playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                setViewSize(binding.o, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Finds the index of the player's LiveSubtitleView child and swaps the replay subtitle view in
     * at that index; with no such child the index equals the child count.
     */
    private void ensurePlaybackSubtitleView() {
        if (this.playerView == null) {
            return;
        }
        if (subtitleView == null) {
            int position = 0;
            while (position < playerView.getChildCount()) {
                if (playerView.getChildAt(position) instanceof LiveSubtitleView) {
                    break;
                }
                position++;
            }
            subtitleView = new LiveBackPlaySubtitleView(this);
            playerView.replaceSubtitleView(subtitleView, position);
            subtitleView.initScreenMode();
        }
    }

    private void hideControlView() {
        if (this.playerView != null) {
            this.playerView.hideControlView();
        }
    }

    /**
     * Inserts the live subtitle widget, 211 dp tall, right after the AliyunRenderView child so it
     * draws above the video; the factory picks the widget from the current entity.
     */
    private void ensureSubtitleOverlay() {
        if (this.playerView == null) {
            return;
        }
        if (subtitleOverlay == null) {
            int position = 0;
            while (position < playerView.getChildCount()) {
                if (playerView.getChildAt(position) instanceof AliyunRenderView) {
                    break;
                }
                position++;
            }
            //直播中
            subtitleOverlay = SubtitleWidgetFactory.create(this, liveEntity);
            playerView.addView(subtitleOverlay.getView(), position + 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(211)));
        }
    }

    /**
     * Auto-play follows the entity's video-playing flag, so a paused broadcast loads without
     * starting. Each listener object is given this activity so it can call back into public
     * methods such as onPrepared and onCompletion.
     */
    private void configurePlayer() {
        if (playerView == null) {
            return;
        }
        playerView.setKeepScreenOn(true);
        playerView.setAutoPlay(liveEntity != null && liveEntity.isVideoPlaying());
        playerView.setOnPreparedListener(new PreparedListener(this));
        playerView.setOnCompletionListener(new CompletionListener(this));
        playerView.setOrientationChangeListener(new OrientationListener(this));
        playerView.setOnPlayStateBtnClickListener(new PlayStateListener(this));
        playerView.setOnScreenBrightness(new BrightnessListener(this));
        playerView.setOnTipClickListener(new TipClickListener(this));
        playerView.setOnControlViewHideListener(new ControlHideListener(this));
        playerView.enableNativeLog();
        playerView.setScreenBrightness(BrightnessUtils.getBrightness(this));
        playerView.startNetWatch();
        playerView.setOnClickListener(this::onPlayerAreaClick);
    }


    /**
     * Replaces the adapter on each call; wasInitialized is read before the reassignment, so the
     * first build picks a default page and later builds keep the current one.
     */
    private void setupTabs(boolean keepPage) {
        boolean wasInitialized = tabAdapter != null;
        tabAdapter = createTabAdapter();
        tabAdapter.setKeepPage(keepPage);
        binding.j.setPagerAdapter(tabAdapter);
        binding.j.setOnTabChangeListener(this::onTabChanged);

        binding.p.setAdapter(tabAdapter);
        binding.p.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 不需要处理页面滚动
            }

            @Override
            public void onPageSelected(int position) {
                binding.j.setCurrentItem(position);
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
        });
        binding.p.setOffscreenPageLimit(3); //缓存3个页面
        // The page choice depends on wasInitialized, not on the keepPage argument.
        int index = computeTabIndex(wasInitialized);
        binding.j.setCurrentItem(index);
        binding.p.setCurrentItem(index, true);
    }


    /**
     * Observer for the model's entity; nulls are ignored, so finish resetting the model to null
     * leaves this field intact.
     */
    private void updateLiveEntity(LiveEntity entity) {
        if (entity != null) {
            this.liveEntity = entity;
        }
    }

    /**
     * When keeping, the current page is clamped to the last tab if the new set is shorter: page 2
     * with two tabs gives 1. When fresh, index 1 is chosen when three tabs exist, otherwise 0.
     */
    private int computeTabIndex(boolean keepPage) {
        if (keepPage) {
            int current = binding.p.getCurrentItem();
            return current >= tabAdapter.getCount() ? Math.max(0, tabAdapter.getCount() - 1) : current;
        } else {
            return tabAdapter.getCount() >= 3 ? chatTabIndex : overviewTabIndex;
        }
    }

    /**
     * Pauses first when the entity says its video is not playing, yet a URL is still set
     * afterwards. Nothing is loaded while coming from the floating window or when videoUrl is
     * empty, and audio focus is requested only when a source is set.
     */
    private void setPlayerSource() {
        if (this.playerView == null) {
            return;
        }

        if (liveEntity != null && !liveEntity.isVideoPlaying()) {
            this.playerView.pause();
        }

        if (isFromSmallWindow) {
            return;
        }

        UrlSource urlSource = new UrlSource();
        if (!TextUtils.isEmpty(videoUrl)) {
            urlSource.setUri(videoUrl);
            this.playerView.setLocalSource(urlSource);
            AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Full mode scales the back, captions and settings buttons, plus the first ControlView's play
     * and screen-mode buttons, by 1.5; any other mode restores 1.
     */
    private void applyScreenModeScale(ScreenMode screenMode) {
        float scale = screenMode == ScreenMode.Full ? 1.5f : 1f;
        binding.d.setScaleX(scale);
        binding.d.setScaleY(scale);

        binding.c.setScaleX(scale);
        binding.c.setScaleY(scale);

        binding.b.setScaleX(scale);
        binding.b.setScaleY(scale);
        if (playerView == null) return;
        for (int i = 0; i < playerView.getChildCount(); i++) {
            View child = playerView.getChildAt(i);
            if (child instanceof ControlView) {
                View playBtn = child.findViewById(R.id.alivc_info_large_player_state);
                View screenModeBtn = child.findViewById(R.id.alivc_screen_mode);
                if (playBtn != null) {
                    playBtn.setScaleX(scale);
                    playBtn.setScaleY(scale);
                }
                if (screenModeBtn != null) {
                    screenModeBtn.setScaleX(scale);
                    screenModeBtn.setScaleY(scale);
                }
                break;
            }
        }
    }

    /**
     * Only status 2 and 4 touch the settings button; liveEntity must be non-null, which
     * onGetLiveDetail ensures before calling this.
     */
    private void updateControllerBar() {
        if (liveEntity.status != 4 &&
                liveEntity.status != 2) {
            return;
        }
        binding.b.setVisibility(safeControllerHelper().canShowSettings(liveEntity) ? View.VISIBLE : View.GONE);
        binding.b.setOnClickListener(this::onControllerClick);
    }

    private boolean hasSubtitles() {
        if (liveEntity == null) return false;
        if (liveEntity.subtitles == null || liveEntity.subtitles.isEmpty()) return false;
        return true;
    }

    /**
     * Prefers the app language; if the entity has no socket topic for it, the key of the first
     * subtitle entry is used instead, and switchSubtitleTopic does the subscribing.
     */
    private void subscribeSubtitleTopic() {
        if (liveEntity == null) return;

        String language = LanguageUtils.getLanguage();
        if (TextUtils.isEmpty(liveEntity.getSubtitleWSTopic(language))) {
            if (liveEntity.subtitles != null && !liveEntity.subtitles.isEmpty()) {
                language = liveEntity.subtitles.get(0).getKey();
            }
        }
        switchSubtitleTopic(language);
    }

    /**
     * Acts only during status 2 while isSocketOpen is false: it unsubscribes the topic of the
     * helper's current language, subscribes the new one and records the language. An empty topic
     * leaves everything as it was.
     */
    private void switchSubtitleTopic(String language) {
        if (liveEntity == null) return;

        String newTopic = liveEntity.getSubtitleWSTopic(language);
        if (TextUtils.isEmpty(newTopic) || isSocketOpen) return;

        if (liveEntity.status == 2) {
            String currentTopic = liveEntity.getSubtitleWSTopic(safeControllerHelper().getSubtitleLanguage());
            LiveWSManager.getInstance().unSubLive(currentTopic);
            LiveWSManager.getInstance().subLive(newTopic);
            safeControllerHelper().setSubtitleLanguage(language);
        }
    }


    /**
     * Uses the entity's ws_topic, or else "live:" followed by the id, so id 42 gives live:42.
     */
    private void subscribeLiveTopic() {
        if (isSocketOpen) return;
        if (liveEntity == null) return;
        if (!TextUtils.isEmpty(liveEntity.ws_topic)) {
            LiveWSManager.getInstance().subLive(liveEntity.ws_topic);
        } else {
            LiveWSManager.getInstance().subLive(String.format("%s%s", "live:", liveEntity.id));
        }
    }

    /**
     * Called once from initViews; the full teardown in finish stops the timer and closes the
     * connection.
     */
    private void connectWebSocket() {
        LiveWSManager.getInstance().connect();
        LiveWSManager.getInstance().startTimer();
    }

    /**
     * Status 2 path: hides the cover and tip, moves to page 1, builds the player and the live
     * subtitle overlay, then loads the FLV URL. The network listener reruns it on reconnection,
     * and translation starts only when the entity has subtitles and its setting enables
     * translation.
     */
    private void startFlvPlayback() {
        if (liveEntity == null) return;
        updateCaptionVisibility(true);
        videoUrl = liveEntity.flv_live_url;
        setPlaying(true);
        binding.a.setVisibility(View.GONE);
        binding.l.setVisibility(View.GONE);
        binding.p.setCurrentItem(chatTabIndex);
        ensurePlayerView();
        ensureSubtitleOverlay();
        setCover(liveEntity);
        setPlayerSource();
        if (hasSubtitles() && liveEntity.getSettingBean() != null && liveEntity.getSettingBean().isSubtitle_transfy())
            mPresenter.startSubtitleTranslation(mLiveId, mLiveId);
    }

    /**
     * Status 4 path with replay allowed: the player and the replay subtitle view come first, then
     * the replay URL; isReplay lets finish try the floating window even when nothing is playing.
     */
    private void startReplay() {
        if (liveEntity == null) return;
        updateCaptionVisibility(true);
        binding.a.setVisibility(View.GONE);
        binding.l.setVisibility(View.GONE);
        ensurePlayerView();
        ensurePlaybackSubtitleView();
        setCover(liveEntity);
        videoUrl = liveEntity.replay_url;
        isReplay = true;
        setPlayerSource();
    }

    /**
     * Status 1 view: shows the cover image in binding.a with the booking count; this method
     * creates no player.
     */
    private void showUpcoming() {
        if (liveEntity == null) return;
        binding.a.setVisibility(View.VISIBLE);
        binding.l.setVisibility(View.GONE);
        updateBookCount(liveEntity.book_count);
        ImageLoader.loadImage(binding.a, liveEntity.cover);
    }

    /**
     * Detaches the video view by id but leaves the player object alive in playerView.
     */
    private void showLiveEnded() {
        binding.a.setVisibility(View.GONE);
        binding.l.setText(R.string.news_live_detail_end_tip);
        binding.l.setVisibility(View.VISIBLE);
        View video = binding.i.findViewById(R.id.live_detail_video_view_id);
        if (video != null) {
            binding.i.removeView(video);
        }
    }

    /**
     * Needs liveEntity and its user to be non-null; the toast appears only when the call succeeds
     * and the result is a follow.
     */
    private void followUser() {
        ((LiveDetailPresenter) mPresenter).follow(this, liveEntity, liveEntity.user.getMember_id(), liveEntity.user.isFollowing(), (resultMessage, success, isFollow) -> {
            if (success && isFollow) {
                ToastUtils.showSuccess(R.string.follow_success);
            }
        });
    }

    private void bindBackButton() {
        binding.d.setOnClickListener(this::onBackClick);
    }

    private void bindCaptionsButton() {
        binding.c.setSelected(captionsEnabled);
        binding.c.setOnClickListener(this::onCaptionsClick);
    }

    /**
     * Maps a page position to a fixed tracking label: with three tabs index 1 is the detail label,
     * with two it is chat, and indices outside 0 to 2 give an empty string.
     */
    private static String getTabTitle(int index, int tabCount) {
        switch (index) {
            case 0:
                return overviewTabTitle;
            case 1:
                return tabCount >= 3 ? detailTabTitle : chatTabTitle;
            case 2:
                return chatTabTitle;
            default:
                return "";
        }
    }

    /**
     * Builds the share listener, which sends a share chat message for every share type except the
     * two literals compared below, and shows the task bubble anchored on the share button.
     */
    private void bindShareButton() {
        ShareDialogListener shareDialogListener = new ShareDialogListener() {
            @Override
            public void share(String shareType) {
                if (!"\u53d6\u6d88".equals(shareType) && !"\u8f6c\u53d1".equals(shareType) && mPresenter != null) {
                    mPresenter.sendShareMessage(mLiveId, getString(R.string.news_live_detail_share_live));
                }
            }
        };
        binding.e.setOnClickListener(view -> onShareClick(shareDialogListener, view));
        TaskShareBubbleView.Companion.showAt(binding.e, DensityUtils.dp2px(8.0F), -DensityUtils.dp2px(35.0F), -DensityUtils.dp2px(4.0F));
    }

    private void bindOverlayClick() {
        binding.i.setOnClickListener(this::onPlayerOverlayClick);
    }

    /**
     * behaviorViewModel is scoped to the owner returned by getContext(), not to this directly. Any
     * waiting-state value hides the player controls, and this entity observer is in addition to
     * the ones observeLiveEntity adds.
     */
    private void bindViewModels() {
        LiveEntityModel liveEntityModel = getLiveEntityModel();
        liveEntityModel.getLiveEntity().observe(this, this::updateLiveEntity);
        if (behaviorViewModel == null) {
            behaviorViewModel = new ViewModelProvider((ViewModelStoreOwner) getContext()).get(LiveBehaviorViewModel.class);
        }
        behaviorViewModel.getWaitingState().observe(this, this::hideControlsOnEvent);
        liveEntityModel.getControllerAction().observe(this, this::handleCaptionsEvent);

    }

    /**
     * Applies the cover only when the entity enables show_cover and a player exists.
     */
    private void setCover(LiveEntity entity) {
        if (entity == null || !entity.show_cover) return;
        if (playerView != null) {
            this.playerView.setCoverUri(entity.cover);
        }
    }

    private void onScreenLeave() {
    }


    /**
     * On reconnection during status 2, clears the waiting overlay and reruns the whole live start,
     * which reloads the FLV URL.
     */
    private void setNetworkListener() {
        playerView.setNetConnectedListener(new AliyunVodPlayerView.NetConnectedListener() {
            @Override
            public void onNetConnected(boolean b) {
                if (b && liveEntity != null && liveEntity.status == 2) {
                    setWaitingState(false);
                    startFlvPlayback();
                }
            }

            @Override
            public void onNetDisconnected() {

            }
        });
    }


    /**
     * Error overlay for live playback: shows the waiting root with the Lottie animation and error
     * text, and hides the icon and waiting text. It then reveals the overlay buttons; setting the
     * waiting state to true also triggers hideControlsOnEvent.
     */
    private void showLoadingAnimation() {
        binding.o.findViewById(R.id.rl_waiting_root).setVisibility(View.VISIBLE);
        binding.o.findViewById(R.id.iv_waiting).setVisibility(View.GONE);
        binding.o.findViewById(R.id.tv_waiting).setVisibility(View.GONE);
        LottieAnimationView lottieAnimationView = binding.o.findViewById(R.id.lottie_animation_view);
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();
        binding.o.findViewById(R.id.tv_error).setVisibility(View.VISIBLE);
        onControlViewShowHide(true);
        if (behaviorViewModel != null) {
            behaviorViewModel.getWaitingState().setValue(true);
        }
    }

    /**
     * 刷新观看人数
     */
    private void updateWatcherCount(int viewNumber) {
        // Runs only when the entity's setting enables a live count; formatCount is given the count
        // and 1.
        if (liveEntity != null && liveEntity.getSettingBean() != null && liveEntity.getSettingBean().isLive_count()) {
            binding.n.setText(getString(R.string.news_live_detail_join_room_num, CountFormatKt.formatCount(viewNumber, 1)));
        }
    }

    private void updateBookCount(int bookCount) {
        // Visible only for status 1 with the book-count setting on; in every other case the view
        // is hidden.
        if (liveEntity != null && liveEntity.getSettingBean() != null && liveEntity.getSettingBean().isBook_count() && liveEntity.status == 1) {
            binding.m.setVisibility(View.VISIBLE);
            binding.m.setText(getString(R.string.news_live_detail_subscribe_num, bookCount));

        } else {
            binding.m.setVisibility(View.GONE);
        }
    }

    /**
     * 显示错误提示信息
     */
    private void showErrorMessage(String error) {
        // Same steps as showLiveEnded but with the given text in place of the end tip.
        binding.a.setVisibility(View.GONE);
        binding.l.setText(error);
        binding.l.setVisibility(View.VISIBLE);
        View video = binding.i.findViewById(R.id.live_detail_video_view_id);
        if (video != null) {
            binding.i.removeView(video);
        }
    }

    /**
     * The start buffer comes from the loaded entity, or from
     * PlayerDefaults.Config.defaultStartBuffer while no entity is loaded.
     */
    private void configurePlayerConfig() {
        if (this.playerView == null) return;
        PlayerConfig mPlayerConfig = this.playerView.getPlayerConfig();
        if (mPlayerConfig == null) return;
        mPlayerConfig.mMaxDelayTime = 500; //快速追帧阀值
        mPlayerConfig.mStartBufferDuration = this.liveEntity != null ? this.liveEntity.start_buffer_duration : ((PlayerDefaults.Config) null).defaultStartBuffer; //直播开始时缓冲阀值
    }

    @Override
    protected void translucentStatusBarColor() {
    }

    /**
     * The theme is set before super.onCreate so phones get it, and a saved id overrides the
     * injected one. EventBus registration here is undone in onDestroy, and the controller helper
     * is given the speed and subtitle callbacks.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (!LiveUtils.isTablet()) {
            setTheme(R.style.Live_NoActionTheme);
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString(saveLiveIdKey) != null) {
            mLiveId = savedInstanceState.getString(saveLiveIdKey);
        }
        videoUrl = getIntent().getStringExtra("local_video_path");
        BrightnessUtils.init(this);
        EventBus.getDefault().register(this);
        ArticleTracker.startRead();
        safeControllerHelper().init(this, speed -> setPlaybackSpeed(speed), this::onSubtitleSelected);
        LiveEntityModel liveEntityModel = new ViewModelProvider(this).get(LiveEntityModel.class);
        liveEntityModel.getSettingsRequest().observe(this, this::onPlaybackChanged);
    }

    /**
     * Player errors show the error overlay only during status 2; any other status ignores them.
     */
    private void onPlayerError() {
        if (liveEntity == null) return;
        if (liveEntity.status == 2) {
            showLoadingAnimation();
        }
    }

    /**
     * Clears the fragments, destroys the player and forgets the entity, so the next
     * onGetLiveDetail counts as a first load and runs page tracking and joinRoom again.
     */
    private void switchLive(String liveId) {
        if (overviewFragment != null) {
            overviewFragment.clearData();
        }

        if (messageFragment != null) {
            messageFragment.clearData();
        }
        if (transcriptFragment != null) {
            transcriptFragment.clearData();
        }
        if (playerView != null) {
            playerView.onDestroy();
            playerView = null;
        }
        binding.m.setVisibility(View.GONE);
        liveEntity = null;
        mLiveId = liveId;
        if (mPresenter != null) {
            mPresenter.loadLiveDetail(liveId);
        }
    }

    /**
     * The captions button shows only for status 2 or 4, while controls are shown and the entity
     * has subtitles.
     */
    private void updateCaptionVisibility(boolean overlayVisible) {
        if (liveEntity == null) {
            return;
        }
        int status = liveEntity.status;
        boolean shouldShow = status == 2 || status == 4;
        binding.c.setVisibility(shouldShow && overlayVisible && hasSubtitles() ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies the captionsEnabled value the caller set beforehand: the overlay for status 2, the
     * replay subtitles for status 4. The captions-off toast appears only when emitHint is true.
     */
    private void toggleCaptions(View clickedView, boolean emitHint) {
        if (liveEntity == null || clickedView == null || playerView == null) {
            return;
        }
        clickedView.setSelected(captionsEnabled);
        if (liveEntity.status == 2) {
            if (captionsEnabled) {
                showSubtitleOverlay();
            } else {
                hideSubtitleOverlay();
            }
        } else if (liveEntity.status == 4) {
            playerView.switchPlaybackSubtitleView(captionsEnabled);
        }
        if (!captionsEnabled && emitHint) {
            ToastUtils.showToast(R.string.news_live_closed_captions_disabled);
        }
    }

    /**
     * Needs playerView non-null; its only caller is toggleCaptions, after that method's null
     * check.
     */
    private void showSubtitleOverlay() {
        if (subtitleOverlay != null) {
            subtitleOverlay.getView().setVisibility(View.VISIBLE);
        }
        playerView.switchPlaybackSubtitleView(true);
    }

    private void hideSubtitleOverlay() {
        if (playerView == null) {
            return;
        }
        if (subtitleOverlay != null) {
            subtitleOverlay.getView().setVisibility(View.GONE);
        }
        playerView.switchPlaybackSubtitleView(false);
    }

    /**
     * Acts only while the transcript tab is selected. Action 0 turns captions off, records that
     * the tab did it and shows the controls. Action 1 turns them on only if the tab had turned
     * them off, so a user's own off choice is kept.
     */
    private void handleCaptionsVisibility(Integer controllerAction) {
        if (tabAdapter == null || controllerAction == null) return;
        int currentTab = binding.p.getCurrentItem();
        List<String> tabs = tabAdapter.getTitles();
        if (currentTab < 0 || currentTab >= tabs.size()) return;
        String currentKey = tabs.get(currentTab);
        if (!TextUtils.equals(currentKey, getString(R.string.news_live_detail_title))) return;
        if (controllerAction == 0) {
            if (captionsEnabled) {
                captionsHiddenByTitle = true;
                captionsEnabled = false;
                toggleCaptions(binding.c, false);
            }
            onControlViewShowHide(true);
        } else if (controllerAction == 1 && captionsHiddenByTitle) {
            captionsHiddenByTitle = false;
            captionsEnabled = true;
            toggleCaptions(binding.c, false);
        }
    }

    /**
     * Loads the subtitle URL for the given key into the player; a key whose URL is empty changes
     * nothing.
     */
    private void addExternalSubtitle(String selectKey) {
        if (!hasSubtitles() || this.playerView == null) {
            return;
        }
        String url = liveEntity.getSubtitle(selectKey);
        if (!TextUtils.isEmpty(url)) {
            try {
                playerView.addExtSubtitle(url);
            } catch (NullPointerException ex) {
                // 字幕加载失败时忽略
            }
        }
    }

    private void handleCaptionsEvent(Integer controllerAction) {
        handleCaptionsVisibility(controllerAction);
    }

    /**
     * Stores the brightness through BrightnessUtils, which onCreate initializes, and applies it to
     * the player when one exists.
     */
    public void setBrightness(int brightness) {
        BrightnessUtils.setBrightness(this, brightness);
        if (playerView != null) {
            playerView.setScreenBrightness(brightness);
        }
    }

    /**
     * A language picked in settings switches the socket topic during status 2 and loads the
     * matching subtitle file during status 4.
     */
    private void onSubtitleSelected(String selectKey) {
        if (liveEntity == null) return;
        if (liveEntity.status == 2) {
            switchSubtitleTopic(selectKey);
        } else if (liveEntity.status == 4) {
            addExternalSubtitle(selectKey);
        }
    }

    private void setPlaybackSpeed(float speed) {
        if (playerView != null) {
            playerView.setSpeed(speed);
        }
    }


    public TimeLineEvent safeControllerHelper() {
        if (controllerHelper == null) {
            LiveEntityModel liveEntityModel = new ViewModelProvider(this).get(LiveEntityModel.class);
            controllerHelper = liveEntityModel.getControllerHelper();
        }
        return controllerHelper;
    }

    /**
     * Tab-strip click: moves the pager and, once an entity is loaded, tracks the click with the
     * getTabTitle label and the status name.
     */
    private void onTabChanged(int index) {
        binding.p.setCurrentItem(index);
        int tabCount = tabAdapter.getCount();
        if (liveEntity != null) {
            LbTrackerManager.trackClick("20072", 3, getTabTitle(index, tabCount), Collections.singletonMap("status", LiveUtils.getStatusName(liveEntity.status)));
        }

    }

    /**
     * Moving to any page other than the transcript restores captions that the transcript tab had
     * hidden, and records the page's tracking title for finish.
     */
    private void onTabSelected(int index) {
        if (tabAdapter != null) {
            List<String> tabs = tabAdapter.getTitles();
            if (!tabs.isEmpty() && index >= 0 && index < tabs.size()) {
                if (!TextUtils.equals(tabs.get(index), getString(R.string.news_live_detail_title))) {
                    if (captionsHiddenByTitle) {
                        captionsHiddenByTitle = false;
                        captionsEnabled = true;
                        toggleCaptions(binding.c, false);
                    }
                }
                currentTabName = getTabTitle(index, tabAdapter.getCount());
            }
        }
    }

    /**
     * Only a new, different id switches the broadcast in place; the same id or a missing id keeps
     * the current one, and other extras of the new intent are not read here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String newId = intent.getStringExtra("id");
            if (newId != null && !TextUtils.equals(newId, mLiveId)) {
                switchLive(newId);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Layout is reapplied on both focus gain and focus loss.
        super.onWindowFocusChanged(hasFocus);
        LogUtils.log("NewsLiveDetailPlayerActivity", "onWindowFocusChanged");
        updatePlayerViewMode();
    }

    /**
     * Lazily caches the activity-scoped transcript view model shared by the info listener and the
     * socket setup.
     */
    public LiveTranscriptViewModel withTranscriptViewModel() {
        if (transcriptViewModel == null) {
            transcriptViewModel = new ViewModelProvider(this).get(LiveTranscriptViewModel.class);
        }
        return transcriptViewModel;
    }

    /**
     * Both save overloads store the id, so whichever one the platform calls, onCreate can restore
     * it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (mLiveId != null) {
            outState.putString(saveLiveIdKey, mLiveId);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLiveId != null) {
            outState.putString(saveLiveIdKey, mLiveId);
        }
    }

    /**
     * Landscape adds the fullscreen and no-limits window flags, and portrait removes them. The
     * configuration is kept so updatePlayerViewMode resizes against it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configuration = newConfig;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            onEnterLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags = attrs.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            onScreenLeave();
        }
        LogUtils.log("NewsLiveDetailPlayerActivity", "onConfigurationChanged");
        updatePlayerViewMode();
    }

    private void onEnterLandscape() {
    }

    /**
     * Tracking reads stockList.get(position), so position must be inside the list whenever an
     * entity is loaded.
     */
    private void showRelativeStockDialog(ArrayList<Stock> stockList, int position, String s) {
        DialogFragment fragment = (DialogFragment) ServiceRouter.instance.relativeStockDialog(stockList).navigation(this);
        fragment.show(getSupportFragmentManager(), "goLiveRelativeStockDialog");
        if (liveEntity != null&&!CollectionUtils.isEmpty(stockList)) {
            LbTrackerManager.trackClick("20072", 4, stockList.get(position).getCounter_id(), Collections.singletonMap("status", LiveUtils.getStatusName(liveEntity.status)));
        }
    }

    public void reTry() {
        if (this.playerView != null) {
            this.playerView.reTry();
        }
    }

    /**
     * The share button shows only in Small mode, and the back button becomes INVISIBLE rather than
     * GONE, so its layout space is kept. Each show posts a new 5 s delayed hide of the player
     * controls.
     */
    public void onControlViewShowHide(boolean isShown) {
        binding.k.setBackgroundResource(isShown ? R.drawable.alivc_titlebar_bg : 0);
        boolean isSmallScreen = playerView != null && playerView.getScreenMode() == ScreenMode.Small;
        binding.e.setVisibility(isSmallScreen && isShown ? View.VISIBLE : View.GONE);
        updateCaptionVisibility(isShown);
        binding.d.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
        binding.b.setVisibility(safeControllerHelper().canShowSettings(liveEntity) && isShown ? View.VISIBLE : View.GONE);
        if (isShown) {
            binding.k.postDelayed(this::hideControlView, 5000L);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_live_detail_player_layout;
    }

    @Override
    public String getSensorPageName() {
        return "lb_content_live_detail";
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initContentView() {
        binding = NewsLiveDetailPlayerLayoutBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
    }

    @Override
    public void setupComponent() {
        mPresenter = new LiveDetailPresenter();
    }

    /**
     * View models are bound before loadLiveData so onGetLiveDetail finds behaviorViewModel, and
     * the socket is connected before any topic is subscribed.
     */
    @Override
    protected void initViews() {
        bindOverlayClick();
        bindCaptionsButton();
        bindBackButton();
        bindShareButton();
        bindViewModels();
        connectWebSocket();
        loadLiveData();
    }

    /**
     * Prefers JSON passed with the route, otherwise fetches by id, and finishes when neither is
     * present. isFromSmallWindow is cleared after the JSON load, so later source changes do load.
     */
    private void loadLiveData() {
        if (!TextUtils.isEmpty(mJsonData)) {
            LiveEntity entity = JsonUtils.fromJson(mJsonData, LiveEntity.class);
            LiveDetailEntity detailEntity = JsonUtils.fromJson(mDetailData, LiveDetailEntity.class);
            onGetLiveDetail(entity, detailEntity);
            isFromSmallWindow = false;
        } else if (!TextUtils.isEmpty(mLiveId)) {
            mPresenter.loadLiveDetail(mLiveId);
        } else {
            finish();
        }
    }

    @Override
    public void onGetVideoError(int code, String message) {
        // The two listed codes show an error text and toast, then finish with isFinishedByError
        // set so no floating window opens; any other code only shows the message.
        switch (code) {
            case 1901700:
                isFinishedByError = true;
                showErrorMessage(getString(R.string.news_live_illeaglstate));
                ToastUtils.showErrorToast(R.string.news_live_illeaglstate);
                finish();
                break;
            case 1901120:
                isFinishedByError = true;
                showErrorMessage(getString(R.string.news_live_illeagl_local_donot_match));
                ToastUtils.showErrorToast(R.string.news_live_illeagl_local_donot_match);
                finish();
                break;
            default:
                ToastUtils.showMessage(message);
        }
    }

    @Override
    public void sendMessageFail(String resultMessage) {
        ToastUtils.showMessage(resultMessage);
    }

    @Override
    public void sendMessageSuccess(long id, int status, String resultMessage) {
        // For a non-zero id with status 3, marks the matching message answered inside the model's
        // list in place; the LiveData is not set again.
        if (id != 0 && status == 3) {
            ArrayList<LiveMessagesEntity.Message> list = (ArrayList<LiveMessagesEntity.Message>) getLiveEntityModel().getMessages().getValue();
            int index = LiveMessageUtils.indexOfMessage(list, id);
            if (index >= 0 && index < list.size()) {
                list.get(index).setAnswered(true);
            }
        }
    }

    @Override
    public void onBookSuccess(boolean isBooking) {

    }


    @Override
    public void onBookFail(String resultMessage) {
    }

    @Override
    public void onGetLiveDetail(LiveEntity liveEntity, LiveDetailEntity detailEntity) {
        // An entity equal to the current one is ignored unless a live-start reload is pending, so
        // a repeated delivery does not rebuild the tabs, re-register socket callbacks or restart
        // playback.
        if (liveEntity == null || (!forceLiveDetail && liveEntity.equals(this.liveEntity))) {
            return;
        }
        forceLiveDetail = false;

        liveSettings = BaseLivePresenter.hasLiveSettings(liveEntity);
        // A null current entity means a first load, either at start or after switchLive, so
        // page-start tracking and joinRoom run once per broadcast.
        if (this.liveEntity == null) {
            LbTrackerManager.trackPageStart("20072", String.valueOf(mLiveId));
            mPresenter.joinRoom(mLiveId, getString(R.string.news_live_detail_join_room));
        }

        this.liveEntity = liveEntity;
        mLiveId = liveEntity.id;
        // Publishes the entity to the model and adds another observer; the tabs are then rebuilt
        // while keeping the current page.
        observeLiveEntity();
        setupTabs(true);
        setWaitingState(false);
        registerWebSocketCallbacks();
        subscribeLiveTopic();
        // While the socket is not open, the id-based topic is subscribed in addition to whatever
        // subscribeLiveTopic chose.
        if (!isSocketOpen) {
            LiveWSManager.getInstance().subLive(String.format("%s%s", "live:", liveEntity.id));
        }
        subscribeSubtitleTopic();
        updateUserState();
        // Status 1 shows the upcoming view, 2 starts FLV playback, 4 starts the replay only if
        // replay is allowed and otherwise shows a toast, and 3 or 5 show the ended tip; other
        // values change no player view.
        int status = liveEntity.status;
        if (status == 1) {//未开始
            showUpcoming();
        } else if (status == 2) {//进行中
            startFlvPlayback();
        } else if (status == 4) {//流录制
            if (!liveEntity.replay) {
                ToastUtils.showToast(R.string.news_live_playback_not_supported);
            } else {
                startReplay();
            }
        } else if (status == 5 || status == 3) {//已结束或因故关闭
            showLiveEnded();
        }
        binding.f.setData(liveEntity);
        // The header view binding.f is visible only during status 2.
        binding.f.setVisibility(liveEntity.status == 2 ? View.VISIBLE : View.GONE);
        binding.j.setVisibility(View.VISIBLE);
        notifyFragmentsStatus(liveEntity, status);
        liveMuteMessage = null;
        if (liveEntity.getSettingBean() != null && liveEntity.getSettingBean().isShow_counter_ids()) {
            // Results arrive in onGetRelativeStockDataSuccess.
            mPresenter.loadRelativeStocks(liveEntity.stocks);
        }
        updateControllerBar();
        updateWatcherCount(liveEntity.watchers_count);
        getLiveEntityModel().getLiveDetail().setValue(detailEntity);
    }

    @Override
    public void onFollowFail() {
    }

    /**
     * Each call sets the entity and adds a new observer tied to this lifecycle; when active, it
     * updates the book count and the user state from every non-null entity.
     */
    private void observeLiveEntity() {
        LiveEntityModel liveEntityModel = getLiveEntityModel();
        liveEntityModel.getLiveEntity().setValue(liveEntity);
        liveEntityModel.getLiveEntity().observe(this, new Observer<LiveEntity>() {
            @Override
            public void onChanged(LiveEntity entity) {
                if (entity != null) {
                    NewsLiveDetailPlayerActivity.this.liveEntity = entity;
                    updateBookCount(entity.book_count);
                    updateUserState();
                }
            }
        });
    }

    @Override
    public void onGetRelativeStockDataSuccess(ArrayList<Stock> list) {
        LiveNoticeView liveNoticeView = findViewById(R.id.notice_dynamic);
        liveNoticeView.addStocks(list);
        // Flipping starts only with more than one stock; a click opens the related-stock dialog
        // for the clicked position.
        if (list.size() > 1) {
            liveNoticeView.startFlipping();
        }
        liveNoticeView.setOnNoticeClickListener((position, s) -> showRelativeStockDialog(list, position, s));
    }

    @Override
    public void showLoadingProgress() {
        binding.g.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingProgress() {
        binding.g.setVisibility(View.GONE);
    }

    /**
     * Refreshes userId for the mute check. Without a playing floating window it builds or
     * refreshes the player. With one, it replays the current entity through onGetLiveDetail, where
     * an equal entity is dropped unless forceLiveDetail is set. The floating window is closed in
     * both cases.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onScreenLeave();
        userId = ServiceRouter.instance.accountService().getMemberId();
        boolean isSmallScreenPlaying = PlayerHolder.getInstance().isSmallWindowPlaying();
        if (!isSmallScreenPlaying) {
            ensurePlayerView();
            LogUtils.log("NewsLiveDetailPlayerActivity", "onResume");
            updatePlayerViewMode();
            setCover(liveEntity);
        } else if (isSmallScreenPlaying) {
            if (liveEntity != null) {
                onGetLiveDetail(liveEntity, getLiveEntityModel().getLiveDetail().getValue());
            }
        }

        LiveSmallWindowUtils.closeSmallWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onScreenLeave();
    }

    @Override
    protected void onDestroy() {
        // The player and the animation are released before super.onDestroy, and the EventBus
        // subscription registered in onCreate is removed last.
        if (playerView != null) {
            playerView.onDestroy();
            this.playerView = null;
        }
        if (binding != null && binding.o != null) {
            LottieAnimationView lottieAnimationView = binding.o.findViewById(R.id.lottie_animation_view);
            if (lottieAnimationView != null) {
                lottieAnimationView.cancelAnimation();
            }
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // Muting comes first so audio stops whichever way finish goes.
        if (playerView != null) {
            playerView.setMute(true);
        }
        onScreenLeave();
        // The floating window is tried only when no error ended the screen, it is allowed, and
        // something is playing or replaying. If showSmallWindow returns true, the activity is not
        // finished here and none of the cleanup runs.
        if (isFinishedByError || !showSmallWindow || (!isPlaying && !isReplay) || !LiveSmallWindowUtils.showSmallWindow(this, liveEntity, getLiveEntityModel().getLiveDetail().getValue())) {
            super.finish();
            if (playerView != null) {
                playerView.onDestroy();
                this.playerView = null;
            }
            LiveWSManager.getInstance().stopTimer();
            LiveWSManager.getInstance().closeConnect();
            LiveWSManager.getInstance().setWSSocketOpenListener(null);
            LiveWSManager.getInstance().clear();
            mPresenter.exitRoom(mLiveId, getString(R.string.news_live_detail_exit_room));
            SmallWindowCloser.close();
            if (liveEntity != null) {
                LbTrackerManager.trackPageEnd("20072", String.valueOf(mLiveId));
            }
            LiveEntityModel liveEntityModel = getLiveEntityModel();
            // Resetting the model to null is ignored by updateLiveEntity, so the field still holds
            // the entity for the read tracking below.
            liveEntityModel.getLiveEntity().setValue(null);
            String s = liveEntityModel.getTrackSource();
            if (liveEntity != null) {
                ArticleTracker.trackRead(liveEntity.title, liveEntity.id, LiveUtils.getStatusName(liveEntity.status), 0f, s, videoUrl, 0L, false, currentTabName);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent event) {
        // Reloads the detail after login; an entity equal to the current one is dropped in
        // onGetLiveDetail.
        if (mPresenter != null && !TextUtils.isEmpty(mLiveId)) {
            mPresenter.loadLiveDetail(mLiveId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveShareSuccess(LiveShareEvent event) {
        if (mPresenter != null && !TextUtils.isEmpty(mLiveId)) {
            mPresenter.sendShareMessage(mLiveId, getString(R.string.news_live_detail_share_live));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJump(LiveRefreshEvent event) {
        // Destroys and detaches the player when nothing is playing or replaying, or when the
        // floating window could not be shown.
        if ((!isReplay && !isPlaying) || !LiveSmallWindowUtils.showSmallWindow(this, liveEntity, getLiveEntityModel().getLiveDetail().getValue())) {
            if (playerView != null) {
                playerView.onDestroy();
                binding.i.removeView(playerView);
                playerView = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveStartEvent(LiveStartEvent event) {
        if (liveEntity == null) return;
        // A broadcast that wants the waiting screen only shows it. Otherwise the status becomes 2
        // and forceLiveDetail pushes the same object, which always equals itself, past the
        // equality check.
        if (this.liveEntity.shouldShowWaiting()) {
            setWaitingState(true);
        } else {
            this.liveEntity.status = 2;
            forceLiveDetail = true;
            onGetLiveDetail(liveEntity, getLiveEntityModel().getLiveDetail().getValue());
        }
    }

    /**
     * Shows or hides the waiting root, icon and text together. In both cases it stops and hides
     * the Lottie animation and the error text, undoing showLoadingAnimation.
     */
    private void setWaitingState(boolean visible) {
        int visibleState = visible ? View.VISIBLE : View.GONE;
        binding.o.findViewById(R.id.rl_waiting_root).setVisibility(visibleState);
        binding.o.findViewById(R.id.iv_waiting).setVisibility(visibleState);
        binding.o.findViewById(R.id.tv_waiting).setVisibility(visibleState);
        LottieAnimationView lottieAnimationView = binding.o.findViewById(R.id.lottie_animation_view);
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.setVisibility(View.GONE);
        binding.o.findViewById(R.id.tv_error).setVisibility(View.GONE);
        if (behaviorViewModel != null) {
            behaviorViewModel.getWaitingState().setValue(visible);
        }
    }

    /**
     * The value is not read; every waiting-state change hides the player controls.
     */
    private void hideControlsOnEvent(Boolean visible) {
        if (playerView != null) {
            this.playerView.hideControlView();
        }
    }

    public void onCompletion() {
        if (playerView != null) {
            playerView.showReplay();
        }
    }

    /**
     * Schedules the automatic control hide 8 s after the player is prepared and passes the entity
     * to SmallWindowCloser.
     */
    public void onPrepared() {
        if (playerView != null) {
            playerView.postDelayed(this::autoHideControls, 8000L);
        }
        SmallWindowCloser.onPrepared(liveEntity);
    }


    /**
     * The broadcast is limited to this app's package. State 3 sends the start extra, state 4 the
     * pause extra, and other states send no extra. The entity's video-playing flag becomes true
     * only for state 3, which later drives autoplay and the pause in setPlayerSource.
     */
    public void onPlayStateSwitch(int state) {
        Intent intent = new Intent("global.melritec.news_voice.notification_action");
        intent.setPackage(getPackageName());
        if (state == 3) {
            intent.putExtra("extra", "live_play_start");
        } else if (state == 4) {
            intent.putExtra("extra", "live_play_pause");
        }
        sendBroadcast(intent);
        if (liveEntity != null) {
            liveEntity.setVideoPlaying(state == 3);
        }
    }


    private void onMobileNetworkConfirm(MobileNetworkConfirm networkConfirm) {
        LiveUtils.showMobileNetworkDialog(getContext(), networkConfirm);

    }

    private void onVideoError(ErrorInfo errorInfo) {
        onPlayerError();

    }

    @SensorsDataInstrumented
    private void onControllerClick(View v) {
        // Without an entity the click is only tracked; both branches track it.
        if (liveEntity == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        ScreenMode screenMode = this.playerView != null ? playerView.getScreenMode() : ScreenMode.Small;
        safeControllerHelper().onSettingsClick(this, screenMode, liveEntity);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onPlayerAreaClick(View view) {
        // The back button's visibility stands for whether the overlay is shown, so each tap flips
        // it.
        onControlViewShowHide(binding.d.getVisibility() != View.VISIBLE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onPlayerOverlayClick(View view) {
        onControlViewShowHide(binding.d.getVisibility() != View.VISIBLE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        // With a player, back goes to the player's own back handling; without one, the screen
        // finishes directly.
        if (playerView != null) {
            this.playerView.onBackBtnClick();
        } else {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    private void onSubtitleReceived(LiveSocketEntity.LiveSubtitle subtitle) {
        // Subtitles are dropped when captions are off, when the broadcast is not live, when there
        // is no player, or when the player state is 4 or 5.
        if (!captionsEnabled) {
            return;
        }
        if (liveEntity == null || liveEntity.status != 2) {
            return;
        }
        if (playerView == null || subtitle == null) {
            return;
        }
        if (playerView.getPlayerState() == 4 || this.playerView.getPlayerState() == 5) {
            return;
        }

        if (subtitleOverlay != null) {
            subtitleOverlay.showSubTitle(subtitle, safeControllerHelper().getSubtitleLanguage());
        }
    }


    @SensorsDataInstrumented
    private void onCaptionsClick(View v) {
        // The flag flips before toggleCaptions, which reads it, and the hint toast is allowed for
        // user clicks.
        captionsEnabled = !captionsEnabled;
        toggleCaptions(v, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onShareClick(ShareDialogListener listener, View v) {
        // Nothing happens when the button is hidden or no entity is loaded; the share dialog
        // offers forward, poster and copy-link options.
        if (liveEntity != null && v.getVisibility() == View.VISIBLE) {
            LbTrackerManager.trackClick("20072", 1, String.valueOf(mLiveId), Collections.singletonMap("status", LiveUtils.getStatusName(liveEntity.status)));
            new LiveShareUtil.Builder(this, liveEntity)
                    .showForward(true)
                    .showPoster(true)
                    .showCopyLink(true)
                    .setShareListener(listener)
                    .build()
                    .show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // A false result from the player ends handling with false and skips the base class; a true
        // result lets the default handling run.
        if (playerView != null && !playerView.onKeyDown(keyCode, keyEvent)) {
            return false;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Small mode shows the share button and gives the overlay a height of 211 dp. Full mode hides
     * the share button and lets the overlay fill the player. Both subtitle views then adapt to the
     * mode.
     */
    public void changeScreenMode(ScreenMode screenMode) {
        applyScreenModeScale(screenMode);
        if (screenMode == ScreenMode.Small) {
            binding.e.setVisibility(View.VISIBLE);
            if (subtitleOverlay != null) {
                subtitleOverlay.getView().setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(211)));
            }
        } else {
            binding.e.setVisibility(View.GONE);
            if (subtitleOverlay != null) {
                subtitleOverlay.getView().setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        if (subtitleOverlay != null) {
            subtitleOverlay.changeScreenMode(screenMode);
        }
        if (subtitleView != null) {
            subtitleView.changeScreenMode(screenMode);
        }
    }
}
