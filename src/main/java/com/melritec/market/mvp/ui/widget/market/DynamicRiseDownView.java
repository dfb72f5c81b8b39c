/*
 * Draws one horizontal bar split into three segments sized in proportion to the rise, flat and
 * fall counts. The rise and fall colors come from the account service and the middle color from
 * the skin. setDynamicData stores the counts and their total, then rebuilds the three Paths at
 * once if the view has been measured, or requests layout so onMeasure rebuilds them. onDraw only
 * fills the prebuilt paths, and downMode swaps which side the rise and fall segments take.
 */
package com.melritec.market.mvp.ui.widget.market;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.drawableview.BaseCustomView;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;

import skin.support.content.res.SkinCompatResources;

public class DynamicRiseDownView extends BaseCustomView {


    private final Path upPath = new Path();
    private final Path downPath = new Path();
    private final Path normalPath = new Path();
    private Paint paint;
    private int normalValue;
    private int downValue;
    private int upValue;
    private int total;
    // true 时下跌段画在最左侧
    private boolean downMode = false;
    /**
     * Rise and fall colors are read from this service on every draw.
     */
    AccountService service = (AccountService) ServiceRouter.instance.accountService();

    public DynamicRiseDownView(Context context) {
        super(context);
    }

    public DynamicRiseDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicRiseDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDynamicData(@Nullable int upValue, @Nullable int normalValue, @Nullable int downValue) {
        setDynamicData(upValue, normalValue, downValue, false);
    }

    public void setDynamicData(@Nullable int upValue, @Nullable int normalValue, @Nullable int downValue, boolean downMode) {
        this.downMode = downMode;
        this.upValue = upValue;
        this.normalValue = normalValue;
        this.downValue = downValue;
        // A zero total means only the full-width middle bar is drawn.
        total = upValue + normalValue + downValue;
        // Before the first measure the real width is unknown, so requestLayout leads to onMeasure
        // calling resetPath.
        if (getMeasuredWidth() == 0) {
            requestLayout();
        } else {
            resetPath();
            invalidate();
        }
    }

    private void resetPath() {


        // In downMode the fall path is the left segment and the rise path the right one; otherwise
        // the other way round.
        Path currentPath = downMode ? downPath : upPath;
        // 左侧段
        currentPath.reset();
        float width = downMode ? getDownWidth() : getUpWidth();
        // Radii come in corner pairs: top-left, top-right, bottom-right, bottom-left. The left
        // segment rounds only its outer corners.
        float[] outerRadii = new float[]{getRadius(), getRadius(), 0, 0, 0, 0, getRadius(), getRadius()};
        currentPath.addRoundRect(0, 0, width, getRealHeight(), outerRadii, Path.Direction.CW);
        normalPath.reset();
        // 中间段，两侧无数据时补上对应圆角
        float[] normalRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        // When a side segment is empty, the middle segment takes over that side's rounded corners.
        if (upValue == 0) {
            normalRadii[7] = getRadius();
            normalRadii[6] = getRadius();
            normalRadii[1] = getRadius();
            normalRadii[0] = getRadius();
        }
        if (downValue == 0) {
            normalRadii[5] = getRadius();
            normalRadii[4] = getRadius();
            normalRadii[3] = getRadius();
            normalRadii[2] = getRadius();
        }
        // The middle starts where the left segment ends. For example, with width 300 and counts up
        // 2, flat 1, down 3, the segments are 0–100, 100–150 and 150–300.
        float left = downMode ? getDownWidth() : getUpWidth();
        float right = getNormalWidth() + (downMode ? getDownWidth() : getUpWidth());
        normalPath.addRoundRect(left, 0, right, getRealHeight(), normalRadii, Path.Direction.CW);

        currentPath = downMode ? upPath : downPath;
        // 右侧段
        currentPath.reset();
        float left2 = getNormalWidth() + (downMode ? getDownWidth() : getUpWidth());
        float[] outerRadii2 = new float[]{0, 0, getRadius(), getRadius(), getRadius(), getRadius(), 0, 0};
        // The right segment runs to the full width, so pixels lost to integer division land in it.
        // For example, width 100 with counts 1, 1, 1 gives 33, 33 and 34 px.
        currentPath.addRoundRect(left2, 0, getRealWidth(), getRealHeight(), outerRadii2, Path.Direction.CW);
    }

    private int getRealHeight() {
        // Fallback size before measurement: 3dp high and 331dp wide.
        return getMeasuredHeight() == 0 ? DensityUtils.dp2px(3) : getMeasuredHeight();
    }

    private int getRealWidth() {
        return getMeasuredWidth() == 0 ? DensityUtils.dp2px(331) : getMeasuredWidth();
    }

    private int getUpWidth() {
        // Multiplying before dividing keeps integer precision.
        return total == 0 ? 0 : upValue * getRealWidth() / total;
    }

    private int getNormalWidth() {
        // With no data the middle segment spans the whole width.
        return total == 0 ? getRealWidth() : normalValue * getRealWidth() / total;
    }

    private int getDownWidth() {
        return total == 0 ? 0 : downValue * getRealWidth() / total;
    }

    private int getRadius() {
        // A radius of 0 makes every rounded-corner branch above produce square corners.
        return 0;
    }

    @Override
    protected void initProperty() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DensityUtils.dp2px(1));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // With no data only the neutral middle bar is painted.
        if (total == 0) {
            paint.setColor(SkinCompatResources.getColor(getContext(), R.color.market_deal_level3));
            canvas.drawPath(normalPath, paint);
            return;
        }
        paint.setColor(service.getRiseColor());
        canvas.drawPath(upPath, paint);
        paint.setColor(SkinCompatResources.getColor(getContext(), R.color.market_deal_level3));
        canvas.drawPath(normalPath, paint);
        paint.setColor(service.getFallColor());
        canvas.drawPath(downPath, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebuilds the paths after every measure so they match the measured size.
        resetPath();
    }
}
