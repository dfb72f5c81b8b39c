/*
 * Renders one stock order-book row in horizontal form. Its layout depends on the market set
 * through setMarket. HK, CN and SG rows show a numbered level, US rows show a side label instead,
 * and HK rows can also show an order count next to the volume. Price colouring against
 * comparePrice, K/M volume abbreviation and the flash overlay work as in the option row, except
 * that colours come from the rise and fall getters and redGradient and greenGradient are plain
 * resource ids with no skin lookup.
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

import com.melritec.common.global.entity.StockBidAskDepths;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;


public class OrderBookItemHorizontalView extends RelativeLayout {
    private final TextView sequenceText;
    private final TextView bboText;
    private final int greenGradient;
    private final int redGradient;
    private final ObjectAnimator flashAnimator;
    private final String placeholder;
    private final TextView priceText;
    private final TextView amountText;
    private final View gradientView;
    private final AccountService accountService = ServiceRouter.INSTANCE.accountService();
    private int dealDirection;
    private String comparePrice;
    /**
     * Must be set before setData, since it picks both the row label and the count display.
     */
    private String market;

    public OrderBookItemHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.market_view_order_book_hor_item, this, true);

        sequenceText = findViewById(R.id.tv_sequence);
        bboText = findViewById(R.id.tv_bbo);
        priceText = findViewById(R.id.tv_price);
        amountText = findViewById(R.id.tv_amount);
        gradientView = findViewById(R.id.market_view_order_book_gradient);

        placeholder = context.getString(R.string.common_text_placeholder);

        greenGradient = R.drawable.market_order_book_gradient_green;
        redGradient = R.drawable.market_order_book_gradient_red;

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
     * Returns tabs that go inside the count's parentheses so counts of different widths line up. A
     * negative count gets one tab fewer to make room for its minus sign. For example, 5 gets three
     * tabs, -5 two, 42 two, 250 one, -250 none, and 1 200 or more none.
     */
    private String buildVolumePadding(long count) {
        boolean isNegative = count < 0;
        String padding;
        if (Math.abs(count) < 10) {
            padding = isNegative ? "\t\t" : "\t\t\t";
        } else if (Math.abs(count) < 100) {
            padding = isNegative ? "\t" : "\t\t";
        } else if (Math.abs(count) < 1000) {
            padding = isNegative ? "" : "\t";
        } else {
            padding = "";
        }
        return padding;
    }

    private void tintBackground(TextView textview, @ColorInt int tintColor) {
        GradientDrawable drawable = (GradientDrawable) textview.getBackground().mutate();
        drawable.setColor(tintColor);
    }

    public void setMarket(String market) {
        this.market = market;
    }

    /**
     * True only when ConfigManager reports depth display type 2 for the market and the market is
     * HK.
     */
    private boolean needsCountDisplay(String market) {
        return ConfigManager.getInstance().getDepthDisplayType(market) == 2 && QuoteUtils.isHK(market);
    }

    /**
     * index is zero-based, so the first level shows 1. For a market in none of the checked groups,
     * both labels keep their previous visibility and tint.
     */
    public void setData(StockBidAskDepths depths, int index) {
        if (QuoteUtils.isHK(market) || QuoteUtils.isCNMarket(market) || QuoteUtils.isSGMarket(market)) {
            sequenceText.setVisibility(VISIBLE);
            bboText.setVisibility(GONE);
            sequenceText.setText(String.valueOf((index + 1)));
            if (dealDirection == 1) {
                tintBackground(sequenceText, accountService.getRiseColor());
            } else if (dealDirection == 2) {
                tintBackground(sequenceText, accountService.getFallColor());
            }
        } else if (QuoteUtils.isUSMarket(market)) {
            sequenceText.setVisibility(GONE);
            bboText.setVisibility(VISIBLE);
            if (dealDirection == 1) {
                tintBackground(bboText, accountService.getRiseColor());
            } else if (dealDirection == 2) {
                tintBackground(bboText, accountService.getFallColor());
            }
        }
        if (depths != null) {
            if (StringUtils.isEmpty(depths.getPrice())) {
                priceText.setText(placeholder);
            } else {
                priceText.setText(depths.getPrice());
            }
            double newPrice = NumberUtils2.parseDouble(depths.getPrice());
            double prevClose = NumberUtils2.parseDouble(comparePrice);
            if (newPrice < prevClose) {
                priceText.setTextColor(accountService.getFallColor());
            } else if (newPrice == prevClose) {
                priceText.setTextColor(accountService.getFlatColor());
            } else {
                priceText.setTextColor(accountService.getRiseColor());
            }
            String text;
            if (depths.getVolume() >= 1000 && depths.getVolume() < 1000000) {
                double longValue = depths.getVolume() / 1000.0;
                text = NumberUtils2.formatNumber(String.valueOf(longValue)) + "K";
            } else if (depths.getVolume() >= 1000000) {
                double longValue = depths.getVolume() / 1000000.0;
                text = NumberUtils2.formatNumber(String.valueOf(longValue)) + "M";
            } else if (depths.getVolume() >= 0) {
                text = String.valueOf(depths.getVolume());
            } else {
                text = placeholder;
            }

            // With volume 1 500 and count 12, this yields the K form of 1.5 followed by (\t\t12).
            // A count of -1 shows the placeholder in place of the number.
            if (needsCountDisplay(market)) {
                text = String.format("%s(" + buildVolumePadding(depths.getCount()) + "%s)", TextUtils.isEmpty(text) ? placeholder : text, depths.getCount() == -1 ? placeholder : String.valueOf(depths.getCount()));
            } else {
                text = TextUtils.isEmpty(text) ? placeholder : text;
            }

            TextViewUtils.setText(amountText, text);
            if (depths.isNeedAnimate()) {
                if (flashAnimator.isRunning()) {
                    flashAnimator.cancel();
                }
                // When isRedRise() is true, a rise flashes red and a fall green; otherwise the
                // colours swap.
                if (accountService.isRedRise()) {
                    gradientView.setBackgroundResource(depths.isUp() ? redGradient : greenGradient);
                } else {
                    gradientView.setBackgroundResource(!depths.isUp() ? redGradient : greenGradient);
                }
                flashAnimator.start();
            }
        } else {
            // When counts are shown, the empty row keeps the same placeholder(\t\tplaceholder)
            // shape, so blank rows line up with filled ones.
            priceText.setText(R.string.common_text_placeholder);
            if (needsCountDisplay(market)) {
                amountText.setText(String.format("%s(\t\t%s)", placeholder, placeholder));
            } else {
                amountText.setText(placeholder);
            }
        }
    }

    public void setmComparePrice(String comparePrice) {
        this.comparePrice = comparePrice;
    }

    /**
     * 1 gives the label the rise colour and 2 the fall colour; other values leave the tint
     * unchanged.
     */
    public void setmDealDirection(int side) {
        dealDirection = side;
    }
}
