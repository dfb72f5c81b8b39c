/*
 * Binds one live-stream entry into a recycled banner item view: onBind sizes the item, loads the
 * cover, then fills the title, user or start time, status badges and a reserve button chosen by
 * the entity's status. Each bound view is kept with its entity in a weak map. A shared observer,
 * registered while binding not-yet-started entries, walks that map on a booking update and redraws
 * the reserve button of every view whose entity id matches. Two static helpers trim a list to
 * three entries and toggle a right arrow on a text view.
 */
package com.melritec.libnews.uiLib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.common.global.entity.User;
import com.melritec.common.utils.AppUtils;
import com.melritec.core.image.ImageLoader;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.libnews.R;
import com.melritec.libnews.utils.LiveBannerUtil;
import com.melritec.libnews.utils.LiveNavigator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import global.longbridge.libpierui.button.RoundButton;
import global.longbridge.libpierui.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.content.res.SkinCompatResources;

import banner.BannerHolder;

/**
 * Binds a LiveEntity into a banner item. It keeps the entity bound to each view so the booking
 * observer can redraw the reserve button.
 */
public class LiveBannerBinder implements BannerHolder<LiveEntity> {
    /**
     * Used only to style the live-now tip when status is 2.
     */
    private LiveBannerUtil bannerUtil = new LiveBannerUtil();

    private int radius;
    private int placeholderRes;
    private LiveEntity liveEntity;
    private View itemView;
    /**
     * Keys are item views held weakly, so a view no longer referenced elsewhere drops out together
     * with its entity; rebinding the same view replaces its entry instead of adding one.
     */
    private final Map<View, LiveEntity> boundEntities = new WeakHashMap<>();
    private int fixedHeight;
    private int defaultHeight;

    public LiveBannerBinder(int radius, int placeholderRes) {
        this.radius = radius;
        this.placeholderRes = placeholderRes;
        fixedHeight = -1;
        // 144 dp converted to pixels once here; onBind applies it to every item's height while it
        // is positive.
        defaultHeight = DensityUtils.dpToPx(144.0f);
    }

    public static void setArrowVisible(TextView textView, boolean shown) {
        if (shown) {
            Drawable drawable =
                    SkinCompatResources.getDrawable(textView.getContext(), R.mipmap.app_arrow_right);
            // setCompoundDrawables does not size the drawable itself, so it is given its own
            // minimum width and height as bounds first, otherwise nothing would be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Passing null for all four sides removes any arrow set earlier.
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    public static List<LiveEntity> limitToThree(List<LiveEntity> entities) {
        // Null or empty input yields a new empty list rather than null.
        if (CollectionUtils.isEmpty(entities)) {
            return new ArrayList<>();
        }

        // Longer lists come back as a subList view backed by the caller's list, not a copy; five
        // entries give the first three, while two entries return the same list object.
        return entities.size() > 3 ? entities.subList(0, 3) : entities;
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_section_banner_item;
    }

    @Override
    public void onBind(View itemView, LiveEntity entity, int position, int curScrollState) {
        // These fields are overwritten on each bind; the observer uses the per-view entities.
        liveEntity = entity;
        this.itemView = itemView;
        // Recording the view with its entity is what lets the booking observer find and redraw
        // this item later.
        boundEntities.put(itemView, entity);

        RoundImageView ivBanner = itemView.findViewById(R.id.banner_image);

        ViewGroup.LayoutParams params = itemView.getLayoutParams();

        // The height is written into the item's existing layout params object rather than new
        // params.
        if (defaultHeight > 0) {
            params.height = defaultHeight;
        }

        ivBanner.setRadius(radius);

        String cover = entity.cover;
        // A missing cover is passed on as an empty string so the loader never receives null; the
        // placeholder resource is supplied with it.
        if (null == cover) {
            cover = "";
        }

        ImageLoader.load(ivBanner, cover, placeholderRes);
        bindContent(itemView, entity);
        bindReserveButton(itemView, entity);
    }

    private void bindContent(View itemView, LiveEntity entity) {
        RelativeLayout rlStatusLiving = itemView.findViewById(R.id.rl_status_living);
        ImageView imgRedEnvelope = itemView.findViewById(R.id.iv_red_envelope);
        TextView content = itemView.findViewById(R.id.news_tv_news_title);
        TextView tvTime = itemView.findViewById(R.id.news_tv_news_time);

        // Both badges are hidden first because views are recycled and may still show the previous
        // entity's badges; each status case turns on only what it needs.
        rlStatusLiving.setVisibility(View.GONE);
        imgRedEnvelope.setVisibility(View.GONE);

        if (null != entity) {
            content.setText(entity.title);
            User user = entity.user;
            if (null != user) {
                tvTime.setText(user.getName());
            } else {
                // Clearing the text keeps a recycled view from showing the previous entity's user
                // name.
                tvTime.setText("");
            }

            switch (entity.status) {
                case 1:
                    // not started yet: show the start time
                    setRedEnvelopeVisible(entity.red_envelop_flag, DensityUtils.dpToPx(12.0f));
                    // For status 1 the user name set above is replaced by the formatted start time
                    // followed by the live label.
                    tvTime.setText(String.format("%s %s",
                            DateUtils.formatTime(entity.started_at), itemView.getResources().getString(R.string.news_live_detail_live)));
                    break;
                case 2:
                    // live now
                    rlStatusLiving.setVisibility(View.VISIBLE);
                    View rbTipLiving = rlStatusLiving.findViewById(R.id.rb_tip_living);
                    bannerUtil.bindLivingTip(rbTipLiving);

                    // While live the living badge occupies the left side, so the red envelope is
                    // offset by 5 dp instead of the 12 dp used otherwise.
                    setRedEnvelopeVisible(entity.red_envelop_flag, DensityUtils.dpToPx(5.0f));
                    break;
                default:
                    setRedEnvelopeVisible(entity.red_envelop_flag, DensityUtils.dpToPx(12.0f));
                    break;
            }
        }
    }


    private void bindReserveButton(View view, LiveEntity entity) {
        if (null != view && null != entity) {
            Context context = view.getContext();
            RoundButton rbReserve = view.findViewById(R.id.rb_reserve);
            // Any status other than 1 hides the button and drops its click listener, so a recycled
            // view cannot reserve an entity it no longer shows.
            if (entity.status != 1) {
                rbReserve.setVisibility(View.GONE);
                rbReserve.setOnClickListener(null);
            } else {
                rbReserve.setVisibility(View.VISIBLE);
                // Booked entries get grey text on the tag background, unbooked ones white text on
                // the brand color.
                if (entity.isBooked()) {
                    rbReserve.setText(R.string.news_live_pre_waited);
                    rbReserve.setTextColor(0xffafb3b6);
                    rbReserve.setBgColor(R.color.tag_bg_color);
                } else {
                    rbReserve.setText(R.string.news_live_pre_wait);
                    rbReserve.setTextColor(0xffffffff);
                    rbReserve.setBgColor(R.color.brand_100);
                }

                // The lambda captures this entity and context, so a click reserves exactly the
                // item bound here and then reports the click for analytics tracking.
                rbReserve.setOnClickListener(clickedView -> {
                    LiveNavigator.INSTANCE.reserve(entity, context);
                    SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
                });

                // Only a LifecycleOwner context can receive updates on the news_live_subscribe
                // channel; with any other context the button changes only on the next bind.
                if (context instanceof LifecycleOwner) {
                    AppUtils.observe((LifecycleOwner) context,
                            "news_live_subscribe",
                            LiveEntity.class,
                            observer);

                }
            }
        }
    }

    /**
     * Copies the booked state of an update onto every bound entity with the same id and redraws
     * only that view's reserve button, leaving the rest of the item untouched.
     */
    private Observer<LiveEntity> observer = new Observer<LiveEntity>() {
        @Override
        public void onChanged(LiveEntity entity) {
            // Iterates a snapshot of the entries so the loop is not disturbed if the weak map
            // drops collected views while it runs.
            for (Map.Entry<View, LiveEntity> bound : new ArrayList<>(boundEntities.entrySet())) {
                LiveEntity boundEntity = bound.getValue();
                // TextUtils.equals treats two null ids as equal, so entities lacking an id match
                // each other.
                if (null != boundEntity &&
                        TextUtils.equals(entity.id, boundEntity.id)) {
                    boundEntity.setBooked(entity.isBooked());
                    bindReserveButton(bound.getKey(), boundEntity);
                }
            }
        }
    };


    private void setRedEnvelopeVisible(boolean visible, int leftMargin) {
        // Reads the itemView field, so it must run after onBind has stored the view currently
        // being bound.
        ImageView imgRedEnvelope = itemView.findViewById(R.id.iv_red_envelope);

        if (visible) {
            imgRedEnvelope.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgRedEnvelope.getLayoutParams();
            // The margin is changed on the existing layout params object in place.
            params.leftMargin = leftMargin;
        } else {
            imgRedEnvelope.setVisibility(View.GONE);
        }
    }

}
