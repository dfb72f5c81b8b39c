/*
 * Shows a security's tip text as a banner and, when the security carries a new counter id, lets
 * the user tap through to that id's detail page. Construction inflates the layout, binds the views
 * and plays a one-time highlight flash on the background view. Data arrives either asynchronously
 * through setCounterId, which fetches a Security and hands it to setData, or directly through
 * setData. When a VisibilityChangeListener is registered, every visibility change is forwarded to
 * it, including the hide for an empty tip, so a parent can react when the banner appears or
 * disappears.
 */
package com.melritec.market.mvp.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import callback.RequestCallback;

import com.melritec.common.global.entity.Security;
import com.melritec.common.router.ServiceRouter;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailBarGatherView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import app.timing.QuoteApiWrapper;
import skin.support.constraint.SkinCompatConstraintLayout;
import skin.support.content.res.SkinCompatResources;
public class StockCodeChangeView extends SkinCompatConstraintLayout {


    @BindView(R2.id.tv_content)
    TextView tvContent;
    @BindView(R2.id.top_divider_line)
    View topDividerLine;
    @BindView(R2.id.bg_view)
    View bgView;
    /**
     * Stored in init and read by createHighlightAnimator to resolve the skinned highlight color.
     */
    private Context context;

    public StockCodeChangeView(Context context) {
        this(context, null);
    }

    public StockCodeChangeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * All constructors end here. Field initializers such as firstShow = true run after super() and
     * before init, so the animation check in init sees true.
     */
    public StockCodeChangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 背景高亮：淡入、停留、淡出，重复两次
     */
    @NotNull
    private AnimatorSet createHighlightAnimator(View view) {
        // Six animators are chained: 400 ms fade in, an 800 ms hold where a 1.0 to 1.0 animator
        // acts as a pause, 400 ms fade out, then the same again. That is 3200 ms in total, ending
        // at alpha 0.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f);
        animator1.setDuration(400);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 1.0f);
        animator2.setDuration(800);


        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f);
        animator3.setDuration(400);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator4.setDuration(400);

        ObjectAnimator animator5 = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 1.0f);
        animator5.setDuration(800);


        ObjectAnimator animator6 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator6.setDuration(400);

        AnimatorSet set = new AnimatorSet();//设置动画协同工作
        set.playSequentially(animator1, animator2, animator3, animator4, animator5, animator6);
        // The solid highlight color is set on the animated view itself, so the alpha steps make
        // this color flash and finally vanish. It is resolved once, from the skin active at
        // construction.
        view.setBackgroundColor(
                SkinCompatResources.getColor(context,
                        R.color.news_bg_high_light_color
                ));
        return set;
    }

    private void init(Context context) {
        this.context = context;
        // The layout is attached to this view, and binding must finish before bgView is handed to
        // the animator below.
        ButterKnife.bind(this,
                LayoutInflater.from(context).inflate(R.layout.market_layout_stock_code_change_view, this, true));
        // firstShow is cleared once the animation has started, so the flash plays at most once per
        // instance.
        if (firstShow) {
            AnimatorSet animatorSet = createHighlightAnimator(bgView);
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet.start();
            firstShow = false;
        }
    }

    /**
     * True until init has started the highlight animation.
     */
    private boolean firstShow = true;

    /**
     * Fetches the Security asynchronously and renders it through setData on success. A failed
     * request is ignored, leaving whatever the view showed before.
     */
    public void setCounterId(String counterId) {
        QuoteApiWrapper.INSTANCE.getSecurity(counterId).enqueue(new RequestCallback<Security>() {
            @Override
            public void onReqSuccess(Security security) {
                setData(security);
            }

            @Override
            public void onReqFailed(int i, String s) {

            }
        });
    }

    /**
     * Visibility depends on tips alone, and data must be non-null. Empty or null tips hide the
     * view, which also notifies the listener, and return early. The text and click listener from
     * an earlier call are kept but not shown.
     */
    public void setData(Security data) {
        String tips = data.getTips();
        if (TextUtils.isEmpty(tips)) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
            tvContent.setText(tips);
            String newCounterId = data.getNew_counter_id();
            // Without a new counter id, any click listener from an earlier call is removed.
            if (!TextUtils.isEmpty(newCounterId)) {
                // The tap opens the detail page for a one-element list holding the new counter id,
                // then reports the click to Sensors analytics.
                tvContent.setOnClickListener(v -> {
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(newCounterId);
                    ServiceRouter.INSTANCE.stockDetail(0, strings).navigation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                tvContent.setOnClickListener(null);
            }
        }
    }

    public void setDividerLineVisible(int visible) {
        topDividerLine.setVisibility(visible);
    }

    /**
     * Null until setVisibilityChange is called. While it is null, visibility changes are not
     * forwarded.
     */
    StockDetailBarGatherView.VisibilityChangeListener listener;

    @Override
    public void setVisibility(int visibility) {
        // The listener hears about every call with the requested value, even when that value
        // equals the current visibility.
        super.setVisibility(visibility);
        if (listener != null) {
            listener.onStockCodeChangeVisibilityChange(visibility);
        }
    }

    public void setVisibilityChange(StockDetailBarGatherView.VisibilityChangeListener listener) {
        this.listener = listener;
    }
}
