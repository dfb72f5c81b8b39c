package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.ll.chart.enumeration.UpDownMode;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.DensityUtils;

/**
 * The dot at the intraday curve's last price: rise colour above the previous close, fall colour below (the member's
 * colours; green up or red up), grey when level.
 */
public class TimeLastDoneShrinkView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private UpDownMode upDown = UpDownMode.GREEN_UP;
    private boolean vahk;
    private double lastDone;
    private double preClose;
    private PointF point;

    public TimeLastDoneShrinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A VA/HK stock's chart (its colours follow the same rule). */
    public void initColor(boolean isVAHK) {
        vahk = isVAHK;
        invalidate();
    }

    public void setUpDown(UpDownMode upDown) {
        this.upDown = upDown;
        invalidate();
    }

    public void setLastClose(double lastDone, double preClose) {
        this.lastDone = lastDone;
        this.preClose = preClose;
        invalidate();
    }

    /** Where the last price stands on the chart, in pixels. */
    public void setLastDonePoint(PointF point) {
        this.point = point;
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (point == null) {
            return;
        }
        AccountService account = ServiceRouter.INSTANCE.accountService();
        boolean greenUp = upDown == UpDownMode.GREEN_UP;
        int rise = greenUp ? account.getRiseColor() : account.getFallColor();
        int fall = greenUp ? account.getFallColor() : account.getRiseColor();
        paint.setColor(lastDone > preClose ? rise : lastDone < preClose ? fall : 0xFF999999);
        canvas.drawCircle(point.x, point.y, DensityUtils.dp2px(3f), paint);
    }
}
