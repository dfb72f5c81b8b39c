/*
 * Animates its own content scroll with a Scroller: smoothScrollTo starts the Scroller from the
 * current offset, and each redraw's computeScroll moves the content one step and requests another
 * redraw until the Scroller finishes.
 */
package com.melritec.market.mvp.ui.widget.market;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.Nullable;

public class CustomLinearLayout extends LinearLayout {

    private Scroller scroller;

    /**
     * 在布局中使用时，会调用构造方法
     */
    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public CustomLinearLayout(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    /**
     * 持续滚动
     */
    @Override
    public void computeScroll() {
        //判断scroller是否执行完毕：
        if (scroller.computeScrollOffset()) {
            this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            //通知View重绘-invalidate()->onDraw()->computeScroll()
            postInvalidate();
        }
    }

    /**
     * 调用此方法滚动到目标位置
     * @param fx    目标x
     * @param fy    目标y
     */
    public void smoothScrollTo(int fx, int fy,int duration) {
        // Distances are relative to the current offset. For example, at scrollX 40 a target of 100
        // gives dx 60.
        int dx = fx - getScrollX();// 得到需要滚动的距离
        int dy = fy - getScrollY();// 得到需要滚动的距离

        scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);

        // This first redraw is what starts the computeScroll loop.
        invalidate();// 刷新

    }
}
