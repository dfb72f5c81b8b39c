/*
 * Renders one option order-book row: a price with two decimals, an abbreviated volume, and a label
 * tinted by side. The row's owner sets comparePrice and dealDirection before calling setData. The
 * price is coloured up, flat or down against that compare price. When asked to, the row flashes a
 * gradient overlay whose colour follows the update's direction and the account's colour scheme.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook.horizontal;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;

import lb.quote.gateway.DepthOuterClass;

import skin.support.content.res.SkinCompatResources;

import com.ll.chart.compat.ChartFormatter;

public class OptionOrderBookItemHorView extends RelativeLayout {
    /**
     * Drawable ids are resolved through SkinCompatResources.getTargetResId, so the flash uses the
     * active skin's version of each gradient.
     */
    private final int greenGradient;
    private final int redGradient;
    /**
     * Runs alpha 0.5 to 1 to 0 over 500 ms, linearly and once. The listener clears the overlay
     * background when the animation ends or is cancelled, so no gradient is left behind.
     */
    private final ObjectAnimator flashAnimator;
    private final String placeholder;
    private final TextView bboText;
    private final TextView priceText;
    private final TextView amountText;
    private final View gradientView;
    private final AccountService accountService = ServiceRouter.INSTANCE.accountService();
    /**
     * 1 tints the label with the up colour and 2 with the down colour; any other value leaves the
     * label's existing tint.
     */
    private int dealDirection;
    /**
     * Reference price as a string; setData parses it with NumberUtils2.parseDouble to pick the
     * price colour.
     */
    private String comparePrice;

    public OptionOrderBookItemHorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.market_view_option_order_book_item_hor, this, true);
        bboText = findViewById(R.id.tv_bbo);
        priceText = findViewById(R.id.tv_price);
        amountText = findViewById(R.id.tv_amount);
        gradientView = findViewById(R.id.market_view_order_book_gradient);
        placeholder = context.getString(R.string.common_text_placeholder);
        greenGradient = SkinCompatResources.getTargetResId(getContext(), R.drawable.market_order_book_gradient_green);
        redGradient = SkinCompatResources.getTargetResId(getContext(), R.drawable.market_order_book_gradient_red);
        flashAnimator = ObjectAnimator.ofPropertyValuesHolder(gradientView, PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f, 0f));
        flashAnimator.setDuration(500L);
        flashAnimator.setRepeatCount(0);
        flashAnimator.setInterpolator(new LinearInterpolator());
        flashAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                gradientView.setBackgroundResource(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                gradientView.setBackgroundResource(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * mutate() keeps the colour change from reaching other views that share the same background
     * drawable. The cast requires the label's background to be a GradientDrawable.
     */
    private void tintBackground(TextView textview, @ColorInt int tintColor) {
        GradientDrawable drawable = (GradientDrawable) textview.getBackground().mutate();
        drawable.setColor(tintColor);
    }

    /**
     * A null depth only resets the price and amount to the placeholder; the label tint, text
     * colour and overlay keep their last state.
     */
    public void setData(DepthOuterClass.Depth depth, boolean needAnimate, boolean isUp) {
        bboText.setVisibility(VISIBLE);
        if (depth != null) {
            if (dealDirection == 1) {
                tintBackground(bboText, accountService.getUpColor());
            } else if (dealDirection == 2) {
                tintBackground(bboText, accountService.getDownColor());
            }
            if (StringUtils.isEmpty(depth.getPrice())) {
                priceText.setText(placeholder);
            } else {
                priceText.setText(ChartFormatter.format(NumberUtils2.parseDouble(depth.getPrice()), 2));
            }
            // Compares the parsed price with the parsed compare price. For example, 1.25 against
            // 1.20 takes the up colour, and an exact match takes the flat colour.
            double newPrice = NumberUtils2.parseDouble(depth.getPrice());
            double prevClose = NumberUtils2.parseDouble(comparePrice);
            if (newPrice < prevClose) {
                priceText.setTextColor(accountService.getDownColor());
            } else if (newPrice == prevClose) {
                priceText.setTextColor(accountService.getFlatColor());
            } else {
                priceText.setTextColor(accountService.getUpColor());
            }
            // Volume 1 500 becomes 1.5 and is shown as formatNumber("1.5") followed by K. Volume 2
            // 000 000 becomes 2.0 followed by M. Values 0 to 999 are shown as they are, and a
            // negative volume shows the placeholder.
            String text;
            if (depth.getVolume() >= 1000 && depth.getVolume() < 1000000) {
                double longValue = depth.getVolume() / 1000.0;
                text = NumberUtils2.formatNumber(String.valueOf(longValue)) + "K";
            } else if (depth.getVolume() >= 1000000) {
                double longValue = depth.getVolume() / 1000000.0;
                text = NumberUtils2.formatNumber(String.valueOf(longValue)) + "M";
            } else if (depth.getVolume() >= 0) {
                text = String.valueOf(depth.getVolume());
            } else {
                text = placeholder;
            }
            TextViewUtils.setText(amountText, TextUtils.isEmpty(text) ? placeholder : text);
            // Cancelling a running flash triggers its cancel callback, which clears the overlay.
            // The new gradient is set after that, so the restarted flash always shows the latest
            // direction.
            if (needAnimate) {
                if (flashAnimator.isRunning()) {
                    flashAnimator.cancel();
                }
                // When isGreenUp() is false, a rise flashes red and a fall flashes green; when it
                // is true, the mapping is reversed.
                if (!accountService.isGreenUp()) {
                    gradientView.setBackgroundResource(isUp ? redGradient : greenGradient);
                } else {
                    gradientView.setBackgroundResource(!isUp ? redGradient : greenGradient);
                }
                flashAnimator.start();
            }
        } else {
            priceText.setText(R.string.common_text_placeholder);
            amountText.setText(placeholder);
        }
    }

    public void setmComparePrice(String comparePrice) {
        this.comparePrice = comparePrice;
    }

    public void setmDealDirection(int side) {
        dealDirection = side;
    }
}
