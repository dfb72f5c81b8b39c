/*
 * Renders one order-book row: a one-based sequence label or a BBO label, a price colored against a
 * compare price, and a volume with an optional order count. The owner sets market, compare price,
 * precision and deal direction, then calls setData for each position. setMarket must come before
 * setData, because the label visibility, count display and gradient choice all read the flags it
 * computes. When a row is marked for animation, setData paints a rise or fall gradient behind it,
 * and one reused ObjectAnimator fades it out; the listener clears that background on end or
 * cancel. The deal direction separately tints the press view and the sequence badge.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melritec.common.global.entity.StockBidAskDepths;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;
import com.melritec.market.mvvm.adapter.VolumeFormatter;

public class OrderBookItemView extends ConstraintLayout {
    private final TextView sequenceView;
    private final TextView bboView;
    private final TextView priceView;
    private final TextView amountView;
    private final View gradientView;
    private final View pressView;
    /**
     * Created once per view and reused by every setData call; a new flash cancels the running one
     * instead of stacking animators.
     */
    private final ObjectAnimator flashAnimator;

    /**
     * Resolved once in the constructor and shown for an empty price, an empty volume, a count of
     * -1 and a null row.
     */
    private final String placeholder;
    /**
     * Set by setMarket from QuoteUtils.isVirtualAsset; it selects the special color variants and
     * the VA gradient drawables.
     */
    private boolean vahkMarket;
    /**
     * 交易方向，默认 -10
     */
    private int dealDirection = -10;
    /**
     * The default -1 goes straight to VolumeFormatter until setAmountPrecision is called.
     */
    private int amountPrecision = -1;

    private String market;
    /**
     * Parsed once from text in setmComparePrice and zero until then; setData compares each row
     * price with it using exact float equality.
     */
    private float comparePrice;
    private boolean hasBbo;
    private boolean hasSpecialQuote;
    private boolean hasPriceLevel;
    /**
     * True only when the market has BBO and ConfigManager reports depth display type 2; it
     * switches the amount text to volume plus padded count.
     */
    private boolean showCount;
    private final AccountService accountService = ServiceRouter.INSTANCE.accountService();

    /**
     * Filled by updateGradientRes; the constructor sets the regular pair and setMarket refreshes
     * them.
     */
    private int upGradientRes;
    private int downGradientRes;
    /**
     * Press-view backgrounds chosen by setmDealDirection; which one direction 1 gets depends on
     * isRedRise.
     */
    private int upBackgroundRes = R.drawable.market_depth_item_red;
    private int downBackgroundRes = R.drawable.market_depth_item_green;

    public OrderBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OrderBookItemView);
        // A custom layout may replace the default, but it must contain every id looked up below;
        // only the press view is null-checked later.
        int layoutId = ta.getResourceId(R.styleable.OrderBookItemView_order_item_layoutId, R.layout.market_view_order_book_item);
        ta.recycle();

        LayoutInflater.from(context).inflate(layoutId, this, true);
        sequenceView = findViewById(R.id.tv_sequence);
        bboView = findViewById(R.id.tv_bbo);
        priceView = findViewById(R.id.tv_price);
        amountView = findViewById(R.id.tv_amount);
        gradientView = findViewById(R.id.market_view_order_book_gradient);
        pressView = findViewById(R.id.view_order_book_press);
        placeholder = context.getString(R.string.common_text_placeholder);

        // One holder drives "alpha" on the gradient view from 0.5 up to 1 and down to 0 over 500 ms.
        // Its background is only a flash: both end and cancel reset it to none, so nothing stays
        // tinted.
        flashAnimator = ObjectAnimator.ofPropertyValuesHolder(gradientView,
                PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f, 0f));
        flashAnimator.setDuration(500);
        flashAnimator.setRepeatCount(0);
        flashAnimator.setInterpolator(new LinearInterpolator());
        // Android invokes onAnimationEnd after onAnimationCancel, so the background is cleared on
        // either path.
        flashAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                gradientView.setBackgroundResource(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                gradientView.setBackgroundResource(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        // vahkMarket is still false here, so the view starts with the regular gradients until
        // setMarket runs.
        updateGradientRes(vahkMarket);

    }

    // Tabs that align the count column according to its number of digits
    private String countPadding(long count) {
        // Worked values: 5 gives three tabs, -5 two, 42 two, -42 one, 999 one, and 1000 or more
        // none. A negative count always gets one tab fewer than the positive count of the same
        // size, so -1 gets two.
        boolean isNegative = count < 0;
        if (Math.abs(count) < 10) {
            return isNegative ? "\t\t" : "\t\t\t";
        } else if (Math.abs(count) < 100) {
            return isNegative ? "\t" : "\t\t";
        } else if (Math.abs(count) < 1000) {
            return isNegative ? "" : "\t";
        }
        return "";
    }

    /**
     * Both drawables switch together between the VA pair and the order-book pair; called from the
     * constructor and from setMarket.
     */
    private void updateGradientRes(boolean vahkMarket) {
        if (vahkMarket) {
            upGradientRes = R.drawable.market_stock_gradient_red_va;
        } else {
            upGradientRes = R.drawable.market_order_book_gradient_red;
        }

        if (vahkMarket) {
            downGradientRes = R.drawable.market_stock_gradient_green_va;
        } else {
            downGradientRes = R.drawable.market_order_book_gradient_green;
        }
    }

    /**
     * Casts the current background to GradientDrawable, so the inflated badge must have one.
     * mutate() gives this view its own drawable state, so recoloring does not change other views
     * that share the resource.
     */
    private void setGradientColor(TextView textView, @ColorInt int colorInt) {
        GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();
        drawable.setColor(colorInt);
    }

    public int getAmountPrecision() {
        return amountPrecision;
    }

    public void setAmountPrecision(int amountPrecision) {
        this.amountPrecision = amountPrecision;
    }

    /**
     * Position is the adapter index and the badge shows it one-based, so index 0 displays 1. When
     * neither branch applies, both labels keep their earlier visibility.
     */
    public void setData(StockBidAskDepths bidAskDepths, int position) {
        if (hasBbo || hasSpecialQuote || hasPriceLevel || vahkMarket) {
            sequenceView.setVisibility(VISIBLE);
            bboView.setVisibility(GONE);
            sequenceView.setText(String.valueOf(position + 1));
        } else if (QuoteUtils.isBboMarket(market)) {
            sequenceView.setVisibility(GONE);
            bboView.setVisibility(VISIBLE);
        }

        if (bidAskDepths != null) {
            if (StringUtils.isEmpty(bidAskDepths.getPrice())) {
                priceView.setText(placeholder);
            } else {
                priceView.setText(bidAskDepths.getPrice());
            }

            // Example: with a compare price of 10.0, "9.8" gets the fall color, "10.0" flat and
            // "10.2" rise.
            float data = NumberUtils2.toFloat(bidAskDepths.getPrice());

            if (data < comparePrice) {
                priceView.setTextColor(accountService.getFallColorSpecial(vahkMarket));
            } else if (data == comparePrice) {
                priceView.setTextColor(accountService.getFlatColorSpecial(vahkMarket));
            } else {
                priceView.setTextColor(accountService.getRiseColorSpecial(vahkMarket));
            }
            // After formatting, a zero volume is forced to the literal "0", and an empty formatted
            // result shows the placeholder.
            String volume = VolumeFormatter.format(bidAskDepths.getVolume(), amountPrecision);
            if (bidAskDepths.getVolume() == 0) {
                volume = "0";
            }
            // A count of -1 shows the placeholder, yet its padding is still computed as two tabs,
            // matching the null-row text below.
            if (showCount) {
                TextViewUtils.setText(amountView,
                        getContext().getString(R.string.trade_buy_sell_order_book_item,
                                TextUtils.isEmpty(volume) ? placeholder : volume,
                                countPadding(bidAskDepths.getCount()),
                                bidAskDepths.getCount() == -1 ? placeholder : String.valueOf(bidAskDepths.getCount())
                        )
                );
            } else {
                TextViewUtils.setText(amountView, TextUtils.isEmpty(volume) ? placeholder : volume);
            }

            if (bidAskDepths.isNeedAnimate()) {
                // Cancel comes first because the cancel listener clears the gradient background;
                // setting the new background before cancelling would wipe it.
                if (flashAnimator.isRunning()) {
                    flashAnimator.cancel();
                }
                // isUp picks the up gradient only when isRedRise is true; otherwise the pairing is
                // swapped, the same swap setmDealDirection applies.
                if (!accountService.isRedRise()) {
                    gradientView.setBackgroundResource(bidAskDepths.isUp() ? downGradientRes : upGradientRes);
                } else {
                    gradientView.setBackgroundResource(bidAskDepths.isUp() ? upGradientRes : downGradientRes);
                }
                flashAnimator.start();
            }
        } else {
            // A null row shows placeholders; with counts shown it uses the same two-tab padding as
            // a count of -1.
            priceView.setText(R.string.common_text_placeholder);
            if (showCount) {
                amountView.setText(getContext().getString(R.string.trade_buy_sell_order_book_item, placeholder, "\t\t", placeholder));
            } else {
                amountView.setText(placeholder);
            }
        }

    }

    public String getMarket() {
        return market;
    }

    /**
     * Recomputes every market-derived flag and both gradient drawables; setData reads these, so
     * call this first.
     */
    public void setMarket(String market) {
        this.market = market;
        vahkMarket = QuoteUtils.isVirtualAsset(market);
        hasBbo = QuoteUtils.hasBbo(market);
        hasSpecialQuote = QuoteUtils.hasSpecialQuote(market);
        hasPriceLevel = QuoteUtils.hasPriceLevel(market);
        showCount = ConfigManager.getInstance().getDepthDisplayType(market) == 2 && hasBbo;
        updateGradientRes(vahkMarket);
    }

    public void setmComparePrice(String comparePrice) {
        this.comparePrice = NumberUtils2.toFloat(comparePrice);
    }

    public float getmComparePrice() {
        return comparePrice;
    }

    public int getmDealDirection() {
        return dealDirection;
    }

    /**
     * Only directions 1 and 2 are handled. Any other value, including the default -10, clears the
     * press background and leaves the sequence badge color unchanged.
     */
    public void setmDealDirection(int dealDirection) {
        this.dealDirection = dealDirection;
        if (pressView != null) {
            int bgRes = 0;
            if (dealDirection == 1) {
                bgRes = accountService.isRedRise() ? upBackgroundRes : downBackgroundRes;
            } else if (dealDirection == 2) {
                bgRes = accountService.isRedRise() ? downBackgroundRes : upBackgroundRes;
            }
            pressView.setBackgroundResource(bgRes);
        }
        // Direction 1 tints the badge with the rise color and 2 with the fall color, with no
        // isRedRise branch here, unlike the press background above.
        if (dealDirection == 1) {
            setGradientColor(sequenceView, accountService.getRiseColorSpecial(vahkMarket));
        } else if (dealDirection == 2) {
            setGradientColor(sequenceView, accountService.getFallColorSpecial(vahkMarket));
        }
    }

    public boolean isVAHKMarket() {
        return vahkMarket;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the flash and triggers the listener, so the view is not left
        // holding a gradient background once detached.
        if (flashAnimator != null && (flashAnimator.isStarted() || flashAnimator.isRunning())) {
            flashAnimator.cancel();
        }
    }

}
