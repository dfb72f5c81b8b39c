/*
 * Renders one depth level as a price and a volume and colors the price against a compare price.
 * When the owner marks the row as changed, it briefly flashes a colored gradient. A custom
 * attribute can replace the inflated layout. Child views are looked up once in the constructor,
 * and a single fade animator is built there and reused for every flash. setmComparePrice must be
 * called before setData for the price color to use the current compare price;
 * OptionHandicapAdapter calls them in that order.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ll.chart.compat.ChartFormatter;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;

import lb.quote.gateway.DepthOuterClass;

import skin.support.content.res.SkinCompatResources;

public class OptionOrderBookItemView extends ConstraintLayout {

    private final TextView bboTextView;
    private final TextView priceTextView;
    private final TextView amountTextView;
    private final String placeholder;
    private final View gradientView;
    private final View pressView;
    private final int greenGradientRes;
    private final int redGradientRes;
    private final ObjectAnimator animator;

    private final AccountService accountService = (AccountService) ServiceRouter.RouterInstance.services().account().get();
    private String comparePrice;

    public OptionOrderBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OrderBookItemView);
        // 取得自定义属性的layoutId，如果获取到就使用，否则就使用后面的默认值
        int layoutResId = typedArray.getResourceId(R.styleable.OptionOrderBookItemView_option_order_item_layoutId, R.layout.market_view_order_book_item);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(layoutResId, this, true);
        // The sequence column in the shared row layout is hidden for option rows.
        findViewById(R.id.tv_sequence).setVisibility(View.GONE);
        bboTextView = findViewById(R.id.tv_bbo);
        priceTextView = findViewById(R.id.tv_price);
        amountTextView = findViewById(R.id.tv_amount);
        gradientView = findViewById(R.id.market_view_order_book_gradient);
        pressView = findViewById(R.id.view_order_book_press);

        placeholder = context.getString(R.string.common_text_placeholder);
        // Drawable ids are resolved through the skin library so the flash follows the active skin.
        greenGradientRes = SkinCompatResources.getTargetResId(getContext(), R.drawable.market_order_book_gradient_green);
        redGradientRes = SkinCompatResources.getTargetResId(getContext(), R.drawable.market_order_book_gradient_red);

        // One pass takes alpha from 0.5 to 1 and then to 0 over 500 ms. On end or cancel the
        // gradient background is cleared, so no tint is left behind.
        animator = ObjectAnimator.ofPropertyValuesHolder(gradientView,
                PropertyValuesHolder.ofFloat("alpha", 0.5F, 1F, 0F));
        animator.setDuration(500);
        animator.setRepeatCount(0);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                gradientView.setBackgroundResource(0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                gradientView.setBackgroundResource(0);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void setData(DepthOuterClass.Depth item, boolean changed, boolean increased) {
        bboTextView.setVisibility(View.VISIBLE);

        // A null item is the placeholder row: both texts show the placeholder and nothing is
        // colored or animated.
        if (item == null) {
            priceTextView.setText(R.string.common_text_placeholder);
            amountTextView.setText(placeholder);
            return;
        }

        if (StringUtils.isEmptyValue(item.getPrice())) {
            priceTextView.setText(placeholder);
        } else {
            priceTextView.setText(ChartFormatter.formatDecimal(NumberUtils2.parseDouble(item.getPrice()), 2));
        }

        // The price is compared numerically with the compare price. Example: 1.25 against 1.20
        // takes the rise color, equal values the flat color, and a lower value the fall color.
        double curPrice = NumberUtils2.parseDouble(item.getPrice());
        double pClose = NumberUtils2.parseDouble(comparePrice);
        if (curPrice < pClose) {
            priceTextView.setTextColor(accountService.getFallColor());
        } else if (curPrice == pClose) {
            priceTextView.setTextColor(accountService.getFlatColor());
        } else {
            priceTextView.setTextColor(accountService.getRiseColor());
        }

        String amount = "";
        // Volumes from 1,000 to just under 1,000,000 are shown in thousands with K, larger ones in
        // millions with M, 0 to 999 as is, and negative ones as the placeholder. Example: 12,500
        // becomes 12.5, is passed through formatAmount and gets a K suffix.
        if (item.getVolume() >= 1000 && item.getVolume() < 1000000) {
            amount = NumberUtils2.formatAmount(String.valueOf(item.getVolume() / (1000.0))) + "K";
        } else if (item.getVolume() >= 1000000) {
            amount = NumberUtils2.formatAmount(String.valueOf(item.getVolume() / (1000000.0))) + "M";
        } else if (item.getVolume() >= 0) {
            amount = String.valueOf(item.getVolume());
        } else {
            amount = placeholder;
        }
        TextViewUtils.setText(amountTextView, TextUtils.isEmpty(amount) ? placeholder : amount);

        if (changed) {
            // 如果动画正在进行，先cancel掉
            if (animator.isRunning()) {
                animator.cancel();
            }
            // When isGreenUp is false an increase flashes red and a decrease green; when it is
            // true the two are swapped.
            if (!accountService.isGreenUp()) {
                gradientView.setBackgroundResource(increased ? redGradientRes : greenGradientRes);
            } else {
                gradientView.setBackgroundResource(increased ? greenGradientRes : redGradientRes);
            }
            animator.start();
        }
    }


    public void setmComparePrice(String mComparePrice) {
        this.comparePrice = mComparePrice;
    }

    public void setmDealDirection(int mDealDirection) {
        // Direction 1 and 2 pick the buy and sell press backgrounds, swapped by the isGreenUp
        // color setting. Any other value leaves resource 0, which removes the background. Layouts
        // without a press view skip this.
        if (pressView != null) {
            int drawableId = 0;
            if (mDealDirection == 1) {//买
                drawableId = accountService.isGreenUp() ? SkinCompatResources.getTargetResId(getContext(), R.drawable.market_depth_item_red) : SkinCompatResources.getTargetResId(getContext(), R.drawable.market_depth_item_green);
            } else if (mDealDirection == 2) {//卖
                drawableId = accountService.isGreenUp() ? SkinCompatResources.getTargetResId(getContext(), R.drawable.market_depth_item_green) : SkinCompatResources.getTargetResId(getContext(), R.drawable.market_depth_item_red);
            }
            pressView.setBackgroundResource(drawableId);
        }
    }
}
