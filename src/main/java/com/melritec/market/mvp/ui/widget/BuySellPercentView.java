package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;

import java.util.Locale;

/**
 * The bar of bid against ask volume: the bid share from the left in the rise colour, the ask
 * share in the fall colour; each new pair of volumes is told as two percent texts.
 */
public class BuySellPercentView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int buyColor;
    private int sellColor;
    /** The bid share of the two volumes; half and half while there is none. */
    private float buyRatio = 0.5f;
    private PercentChangeCallback percentChangeCallback;

    public BuySellPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshBuySellColor(false);
    }

    public void setPercentChangeCallBack(PercentChangeCallback callback) {
        this.percentChangeCallback = callback;
    }

    /** The colours of rise and fall; special markets (OSL) have their own pair. */
    public void refreshBuySellColor(boolean special) {
        AccountService accountService = ServiceRouter.INSTANCE.accountService();
        buyColor = accountService.getRiseColorSpecial(special);
        sellColor = accountService.getFallColorSpecial(special);
        invalidate();
    }

    /** Two volumes of zero give "--" for both texts and an even bar. */
    public void setBuySellPercent(long buyVolume, long sellVolume) {
        long total = Math.max(buyVolume, 0) + Math.max(sellVolume, 0);
        buyRatio = total == 0 ? 0.5f : Math.max(buyVolume, 0) / (float) total;
        if (percentChangeCallback != null) {
            percentChangeCallback.onPercentChanged(total == 0 ? "--" : percent(buyRatio),
                    total == 0 ? "--" : percent(1f - buyRatio));
        }
        invalidate();
    }

    private static String percent(float ratio) {
        return String.format(Locale.US, "%.2f%%", ratio * 100f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float split = left + (right - left) * buyRatio;
        paint.setColor(buyColor);
        canvas.drawRect(left, 0, split, getHeight(), paint);
        paint.setColor(sellColor);
        canvas.drawRect(split, 0, right, getHeight(), paint);
    }

    public interface PercentChangeCallback {
        void onPercentChanged(String buyPercent, String sellPercent);
    }
}
