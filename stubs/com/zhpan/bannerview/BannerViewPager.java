/*
 * Stand-in for com.zhpan.bannerview.BannerViewPager: the 2.x API the app calls (setHolderCreator,
 * create, setCurrentItem, setIndicatorVisibility) is in no served version. A ViewPager whose pages
 * the holders make, with the app's banner.BannerViewHelper reading its XML attributes and a row of
 * dots over the bottom that marks the current page; while looping it turns to the next page every 3 s.
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import banner.BannerConfig;
import banner.BannerHolder;
import banner.BannerViewHelper;

public class BannerViewPager<T, VH extends BannerHolder<T>> extends FrameLayout {

    /** Makes the holder of each page. */
    public interface HolderCreator<VH> {
        VH createViewHolder();
    }

    private final ViewPager viewPager;
    private final BannerViewHelper helper = new BannerViewHelper();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<T> data = new ArrayList<>();
    private HolderCreator<VH> holderCreator;
    private OnPageClickListener pageClickListener;
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorBottomMargin;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size());
            }
            postDelayed(this, 3000);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper.init(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        setWillNotDraw(false);
    }

    /** Told the position of a tapped page. */
    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
    }

    /** The pager that shows the pages. */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /** The items shown. */
    public List<T> getList() {
        return data;
    }

    public void setHolderCreator(HolderCreator<VH> holderCreator) {
        this.holderCreator = holderCreator;
    }

    public void setIndicatorVisibility(int visibility) {
        helper.getConfig().setIndicatorVisibility(visibility);
        invalidate();
    }

    /** The dots' style (the stand-in draws one style). */
    public BannerViewPager<T, VH> setIndicatorStyle(int style) {
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorWidth(int width) {
        indicatorWidth = width;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorHeight(int height) {
        indicatorHeight = height;
        return this;
    }

    /**
     * Only the bottom margin is kept here, and it moves the dots only when an indicator height
     * above 0 is set; the left, top and right margins are ignored in this stub, unlike the
     * library, which places the indicator with all four.
     */
    public BannerViewPager<T, VH> setIndicatorMargin(int left, int top, int right, int bottom) {
        indicatorBottomMargin = bottom;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void startLoop() {
        stopLoop();
        postDelayed(next, 3000);
    }

    public void stopLoop() {
        removeCallbacks(next);
    }

    /** Shows one page per item of list. */
    public void create(List<T> list) {
        data.clear();
        data.addAll(list);
        viewPager.setAdapter(new Adapter());
        invalidate();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        BannerConfig config = helper.getConfig();
        if (config.getIndicatorVisibility() != View.VISIBLE || data.size() < 2) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = indicatorWidth > 0 ? indicatorWidth / 2f : 3 * density;
        float step = 4 * radius;
        float x = (getWidth() - step * (data.size() - 1)) / 2f;
        float y = getHeight() - (indicatorHeight > 0 ? indicatorBottomMargin + indicatorHeight / 2f : 4 * radius);
        int checked = config.getIndicatorCheckedColorValue() != 0 ? config.getIndicatorCheckedColorValue() : Color.WHITE;
        for (int i = 0; i < data.size(); i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? checked : (checked & 0x00FFFFFF) | 0x66000000);
            canvas.drawCircle(x + i * step, y, radius, paint);
        }
    }

    private class Adapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            VH holder = holderCreator.createViewHolder();
            View view = LayoutInflater.from(container.getContext()).inflate(holder.getLayoutId(), container, false);
            holder.onBind(view, data.get(position), position, data.size());
            if (pageClickListener != null) {
                view.setOnClickListener(v -> pageClickListener.onPageClick(position));
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
