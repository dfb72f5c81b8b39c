/*
 * Renders one live-stream card for a stock page and handles taps on it. setData fills in the
 * title, source, cover, red tag and start time, chooses the status tip and button style from
 * liveEntity.status, and makes the card, cover and title open the live detail page. The action
 * button goes through handleLiveClick. For status 1 that books the live, or cancels a booking
 * after a confirmation dialog, through requestBook; on success requestBook flips the entity's
 * booked flag and calls setData again. setLifeOwner subscribes once per lifecycle owner to
 * "live_stock_book" events, and refreshIfSameLive redraws the card only when an event's id matches
 * the liveId stored by the last setData.
 */
package com.melritec.libnews.ui.newslive.market;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.common.global.entity.NotifyDialogConfig;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.utils.AppUtils;
import com.melritec.common.utils.track.TrackHelper;
import com.melritec.common.utils.trackdata.PageViewTracker;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.image.ImageLoader;
import com.melritec.core.uitls.DurationUtils;
import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.libnews.R;
import com.melritec.libnews.R2;
import com.melritec.libnews.ui.newslive.NewsLiveUtils;
import com.melritec.libnews.ui.widget.NewsLiveRedTagView;

import global.longbridge.libpierui.button.RoundButton;
import global.longbridge.libpierui.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import skin.support.SkinCompatManager;
import skin.support.constraint.SkinCompatConstraintLayout;
import skin.support.content.res.SkinCompatResources;

import appcontext.AppContextHolder;

import com.melritec.android.mdnews.export.api.LiveApi;

import callback.RequestCallback;

public class StockDetailLive1View extends SkinCompatConstraintLayout {

    @BindView(R2.id.rbPay)
    RoundButton rbPay;

    @BindView(R2.id.rbTip)
    RoundButton rbTip;

    @BindView(R2.id.rb_tip_living)
    RoundButton rbTipLiving;

    @BindView(R2.id.rl_status_tip)
    RelativeLayout rlStatusTip;
    @BindView(R2.id.tvTime)
    TextView tvTime;
    // 图片背景
    @BindView(R2.id.roundImageViewBg)
    RoundImageView roundImageViewBg;
    @BindView(R2.id.roundImageView)
    RoundImageView roundImageView;
    @BindView(R2.id.tvTitle)
    TextView tvTitle;
    @BindView(R2.id.tvSource)
    TextView tvSource;
    @BindView(R2.id.rootView)
    ConstraintLayout rootView;

    @BindView(R2.id.newsLiveRedTagView)
    NewsLiveRedTagView newsLiveRedTagView;

    /**
     * Id of the entity last passed to setData; the click handlers navigate with it, and
     * refreshIfSameLive compares incoming events against it.
     */
    private String liveId;

    /**
     * Lifecycle owner that setLifeOwner has already registered with; it stops repeated setData
     * calls, including the redraws the observer itself triggers, from adding a second observer to
     * the same owner.
     */
    private LifecycleOwner observedOwner;

    public StockDetailLive1View(Context context) {
        this(context, null);
    }

    public StockDetailLive1View(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr; every constructor ends in initView, so the bound views exist
        // before any setData call.
        this(context, attrs, -1);
    }

    public StockDetailLive1View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_newslive_list_1, this, true);
        // Binding must come after inflation, because the @BindView fields are looked up among the
        // views of the inflated layout.
        ButterKnife.bind(this, this);
    }

    public void setData(LiveEntity liveEntity) {
        liveId = liveEntity.id;

        // Called on every bind because no owner may be found on earlier calls; in that case
        // setLifeOwner does nothing and a later bind tries again.
        setLifeOwner();
        tvTitle.setText(liveEntity.title);
        if (liveEntity.user != null) {
            tvSource.setText(liveEntity.user.getName());
        } else {
            tvSource.setText("");
        }

        // An empty current skin name selects the first colour and any other skin the second; the
        // status 1 and 2 branches below overwrite this colour.
        if(SkinCompatManager.getInstance().getCurSkinName().isEmpty()) {
            rbPay.setTextColor(Color.parseColor("#1f2a32"));
        } else {
            rbPay.setTextColor(Color.parseColor("#F5F6F6"));
        }

        newsLiveRedTagView.setVisibility(liveEntity.red_envelop_flag ? VISIBLE : GONE);

        ImageLoader.load(roundImageView, liveEntity.cover);
        roundImageViewBg.setBackground(DrawableUtils.createBackground(R.color.news_live_list_bg, DensityUtils.dp2px(8.0F), R.color.news_live_list_bg, 1.0F));
        tvTime.setText(DateUtils.formatTime(liveEntity.started_at));

        // handleLiveClick already sends click events for status 1 and 2, so this extra click event
        // goes out only for other statuses.
        rbPay.setOnClickListener(v -> {
            handleLiveClick(liveEntity);
            String position = liveEntity.status == 1 ? "book" : "play";
            if (liveEntity.status != 1 && liveEntity.status != 2) {
                trackLiveClick("recent-live", position, String.valueOf(liveEntity.id));
            }
        });

        // The whole card, the cover and the title all open the detail page for liveId; only the
        // cover and the title also send an element-click event.
        rootView.setOnClickListener(v -> {
            ServiceRouter.INSTANCE.toLiveDetail(liveId).navigate();
            trackLiveEntry(liveEntity.id);
        });

        roundImageViewBg.setOnClickListener(v -> {
            ServiceRouter.INSTANCE.toLiveDetail(liveId).navigate();
            trackLiveClick("recent-live", "cover", String.valueOf(liveEntity.id));
            trackLiveEntry(liveEntity.id);
        });

        tvTitle.setOnClickListener(v -> {
            ServiceRouter.INSTANCE.toLiveDetail(liveId).navigate();
            trackLiveClick("recent-live", "title", String.valueOf(liveEntity.id));
            trackLiveEntry(liveEntity.id);
        });

        // Status 1 shows booked or unbooked button text and colours, status 2 a fixed watch label,
        // and status 3 or 4 the formatted duration in the tip. Any other status leaves the texts
        // from an earlier bind in place.
        switch (liveEntity.status) {
            case 1:
                rbTip.setText(R.string.news_live_pre);
                rlStatusTip.setBackgroundResource(R.color.common_color_new_brand);
                rbPay.setText(liveEntity.isBooked() ? R.string.news_live_pre_waited : R.string.news_live_pre_wait);
                if (liveEntity.isBooked()) {
                    rbPay.setBgColor(R.color.main_btn_text_color);
                    rbPay.setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_3));
                } else {
                    rbPay.setBgColor(R.color.color_neutral_colour_11);
                    rbPay.setTextColor(SkinCompatResources.getColor(getContext(), R.color.color_neutral_colour_40));
                }
                break;
            case 2:
                rbTip.setText(R.string.comment_live_playing_topiclist);
                rlStatusTip.setBackgroundResource(R.color.common_color_new_brand1);
                rbPay.setText(R.string.news_live_playing_watch);
                rbPay.setBgColor(R.color.color_neutral_colour_11);
                rbPay.setTextColor(SkinCompatResources.getColor(getContext(), R.color.color_neutral_colour_40));
                break;
            case 3:
            case 4:
                // duration is scaled by 1000 in long arithmetic, so 90 becomes 90000L, and a large
                // duration cannot overflow int.
                rbTip.setText(DurationUtils.formatDuration(liveEntity.duration * 1000L));
                rlStatusTip.setBackgroundResource(R.color.color_07121C_60);
                rbPay.setText(R.string.news_live_playing_watch);
                break;
            default:
                break;
        }
    }

    /**
     * Events can carry any live; TextUtils.equals is null-safe, and only a matching id redraws
     * this card, so updates for other lives are dropped.
     */
    private void refreshIfSameLive(LiveEntity liveEntity) {
        if (TextUtils.equals(liveId, liveEntity.id)) {
            setData(liveEntity);
        }
    }

    public void setLifeOwner() {
        // ViewTreeLifecycleOwner.get returns null until the view sits in a tree that has an owner;
        // in that case nothing is registered here.
        LifecycleOwner lifecycleOwner = ViewTreeLifecycleOwner.get(this);
        if (lifecycleOwner == null || lifecycleOwner == observedOwner) return;
        observedOwner = lifecycleOwner;

        // The registration is tied to the owner passed in; each LiveEntity received under this key
        // goes through refreshIfSameLive.
        AppUtils.observe(lifecycleOwner, "live_stock_book", LiveEntity.class, liveEntity -> {
            refreshIfSameLive(liveEntity);
        });
    }

    private void requestBook(final LiveEntity liveEntity) {
        // The second argument is 2 when the entity is already booked and 1 otherwise, so the same
        // call either cancels or books.
        LiveApi.INSTANCE.subscribeLive(liveEntity.id, liveEntity.isBooked() ? 2 : 1)
                .enqueue(new RequestCallback<Object>() {
                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        // On failure the flag is unchanged, so the current booked state tells
                        // whether booking or cancelling failed.
                        if (!liveEntity.isBooked()) {
                            ToastUtils.showToast(R.string.news_live_detail_book_fail);
                        } else {
                            ToastUtils.showToast(R.string.news_live_detail_book_cancel_fail);
                        }
                    }

                    @Override
                    public void onReqSuccess(Object o) {

                        // The local flag is flipped only after the request succeeds; the
                        // follow-notification prompt appears only when the new state is booked.
                        liveEntity.setBooked(!liveEntity.isBooked());
                        if (liveEntity.isBooked()) {
                            showFollowLiveNotify();
                        }
                        showBookResultToast(liveEntity.isBooked());
                        // setData redraws the button for the new state. The cast below needs the
                        // view's context to be a FragmentActivity, or it throws
                        // ClassCastException.
                        setData(liveEntity);
                        NewsLiveUtils.onBookStateChanged((FragmentActivity) getContext(), liveEntity.title, liveEntity.started_at, liveEntity.isBooked());

                    }
                });
    }

    private void handleLiveClick(final LiveEntity liveEntity) {
        switch (liveEntity.status) {
            case 1: {
                // For status 1 the click is tracked before any dialog or request, even when
                // booking is then refused.
                trackLiveClick("recent-live", "book", String.valueOf(liveEntity.id));
                if (liveEntity.isBooked()) {
                    // A booked live asks for confirmation first. The left button runs requestBook,
                    // which cancels because isBooked is true; the right button only closes the
                    // dialog.
                    final CommonDialog dialog = CommonDialog.newInstance(null, getContext().getString(R.string.news_live_detail_cancel_subscribe_tip));
                    dialog.clearRightBtnTypeFace();
                    dialog.setRightBtn(getContext().getString(R.string.news_live_detail_cancel_subscribe_left), view1 -> {
                        dialog.dismiss();
                    });
                    dialog.setLeftBtn(getContext().getString(R.string.news_live_detail_cancel_subscribe), view -> {
                        requestBook(liveEntity);
                        dialog.dismiss();
                    });
                    dialog.show(getContext());
                    return;
                }

                // An unbooked live is booked only if NewsLiveUtils.canBook allows it; after the
                // block, case 1 goes on to requestBook.
                if (!NewsLiveUtils.canBook()) return;
            }
            requestBook(liveEntity);
            break;
            // Status 2 opens the detail page and tracks a play click; every other status only
            // opens the page and records the entry.
            case 2:
                ServiceRouter.INSTANCE.toLiveDetail(liveEntity.id).navigate();
                trackLiveClick("recent-live", "play", String.valueOf(liveEntity.id));
                trackLiveEntry(liveEntity.id);
                break;
            default:
                ServiceRouter.INSTANCE.toLiveDetail(liveEntity.id).navigate();
                trackLiveEntry(liveEntity.id);
                break;
        }
    }

    /**
     * value is the booked state after the toggle: true reports a successful booking, false a
     * successful cancellation.
     */
    private void showBookResultToast(boolean value) {
        if (value) {
            ToastUtils.showToast(R.string.news_live_detail_book_success);
        } else {
            ToastUtils.showToast(R.string.news_live_detail_book_cancel_success);
        }
    }

    /**
     * 直播点击事件
     */
    private void trackLiveClick(String name, String namePosition, String liveId) {
        // The three params are sent as one community_element_click event; callers pass the section
        // name, the clicked position (book, play, cover or title) and the live id.
        Map<String, Object> params = new HashMap<>();
        params.put("mode_name", name);
        params.put("position_name", namePosition);
        params.put("live_id", liveId);
        PageViewTracker.trackEvent("community_element_click", params);
    }

    private void trackLiveEntry(String liveId) {
        // Entry tracking uses fixed section labels for this card and passes null as the last
        // argument.
        TrackHelper.trackLiveItem(liveId, "个股_全景", "直播", "最近直播", null);
    }

    private void showFollowLiveNotify() {
        // The zero delay queues the dialog through ThreadUtils instead of showing it inside the
        // request callback. The AccountService obtained from the router shows a notify dialog
        // built with an empty list as the config's third argument.
        ThreadUtils.postDelayed(() -> {
            NotifyDialogConfig config = NotifyDialogConfig.createDefConfig("订阅直播", AppContextHolder.getContext().getString(R.string.account_notify_follow_live), new ArrayList<>(0));
            ((AccountService) ServiceRouter.INSTANCE.account()
                    .build().navigation())
                    .showNotifyDialog(config);
        }, 0L);
    }

}
