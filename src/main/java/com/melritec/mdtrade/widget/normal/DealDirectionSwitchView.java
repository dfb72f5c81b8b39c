/*
 * Buy/sell toggle for the deal form: tapping a side slides a tinted background under it, makes its
 * text bold, writes orderAction 1 for buy or 2 for sell into the shared DealInfoBean, and notifies
 * the listener. initInfoDataAndView repaints from a bean's orderAction without writing to it or
 * notifying anyone. The background is tinted with the account service's buy or sell colour each
 * time the selection is shown.
 */
package com.melritec.mdtrade.widget.normal;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.mdtrade.export.entity.DealInfoBean;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.trade.R;
import com.melritec.trade.R2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatRelativeLayout;

public class DealDirectionSwitchView extends SkinCompatRelativeLayout {

    /**
     * Length of the background slide in milliseconds.
     */
    public static final int duration = 200;

    private final AccountService accountService;
    private final Context context;
    private DirectionSwitchListener listener;

    private DealInfoBean dealInfo;

    @BindView(R2.id.iv_select_bg)
    ImageView ivSelectBg;
    @BindView(R2.id.tv_sell)
    TextView tvSell;
    @BindView(R2.id.tv_buy)
    TextView tvBuy;

    public DealDirectionSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);


        accountService = (AccountService) ServiceRouter.RouterInstance.services().account().get();
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.market_view_switch, this, true);
        ButterKnife.bind(this, this);
        // Runs after binding, because initView sets click listeners on the bound text views.
        initView();
    }

    @SensorsDataInstrumented
    private void onBuyClick(View v) {

        // Tapping the side that is already selected only records the click, so there is no new
        // animation and no listener call.
        if (dealInfo != null && 1 == dealInfo.orderAction) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        showBuySelected();

        // The bean is updated only while a listener is set; without one, the view changes but
        // orderAction keeps its old value.
        if (listener != null) {
            if (dealInfo != null) {
                dealInfo.orderAction = 1;
            }
            listener.onDirectionChanged(1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSellClick(View v) {

        if (dealInfo != null && 2 == dealInfo.orderAction) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        showSellSelected();
        if (listener != null) {
            if (dealInfo != null) {
                dealInfo.orderAction = 2;
            }
            listener.onDirectionChanged(2);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The buy side sits at translationX 0, and the sell side sits one switch_btn_width further
     * along.
     */
    private void showBuySelected() {
        ivSelectBg.setImageDrawable(CollectionUtils.setDrawableColor(getResources().getDrawable(R.drawable.market_shape_brand_corners_5, null), accountService.getBuyColor()));
        slideSelectBg(ivSelectBg, 0);
        tvBuy.setTypeface(Typeface.DEFAULT_BOLD);
        tvSell.setTypeface(Typeface.DEFAULT);
        tvSell.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1_supplement));
        tvBuy.setTextColor(SkinCompatResources.getColor(context, R.color.environment_text_color_2));
    }

    private void showSellSelected() {
        ivSelectBg.setImageDrawable(CollectionUtils.setDrawableColor(getResources().getDrawable(R.drawable.market_shape_brand_corners_5, null), accountService.getSellColor()));
        slideSelectBg(ivSelectBg, Math.round(getResources().getDimension(R.dimen.switch_btn_width)));
        tvSell.setTypeface(Typeface.DEFAULT_BOLD);
        tvBuy.setTypeface(Typeface.DEFAULT);
        tvBuy.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1_supplement));
        tvSell.setTextColor(SkinCompatResources.getColor(context, R.color.environment_text_color_2));
    }

    private void startSlideAnimator(ObjectAnimator selectAnimator) {
        AnimatorSet set = new AnimatorSet();
        // The set's duration replaces the child animator's own, so every slide takes 200 ms with
        // an accelerate-decelerate curve.
        set.play(selectAnimator);
        set.setDuration(duration);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
    }

    private void slideSelectBg(View view, int translationX) {

        // With a single target value the animator starts from the view's current translationX, so
        // a slide that is interrupted continues from where it stopped.
        ObjectAnimator selectAnimator = ObjectAnimator.ofFloat(view, "translationX", translationX);
        startSlideAnimator(selectAnimator);
    }

    private void initView() {
        // Only the buy text gets its colour before any bean arrives; sell keeps its colour from
        // the layout.
        tvBuy.setTextColor(SkinCompatResources.getColor(context, R.color.environment_text_color_2));
        tvBuy.setOnClickListener(v -> onBuyClick(v));
        tvSell.setOnClickListener(v -> onSellClick(v));
    }

    public void initInfoDataAndView(DealInfoBean dealInfoBean) {
        if (dealInfoBean == null) {
            return;
        }
        this.dealInfo = dealInfoBean;
        // Values other than 1 and 2 keep the bean but leave the view as it is.
        if (1 == dealInfoBean.orderAction) {
            showBuySelected();
        } else if (2 == dealInfoBean.orderAction) {
            showSellSelected();
        }
    }

    public void setSwitchDealDirectionListener(DirectionSwitchListener listener) {
        this.listener = listener;
    }

    public interface DirectionSwitchListener {
        void onDirectionChanged(@CommonConst.ORDER_ACTION.OrderAction int orderAction);
    }

}
