/*
 * A pager adapter that shows a fixed list of ready-made views. It takes page titles from the
 * features that supportStatus marks true. The titles are built once, in KEYS order, so page i gets
 * the title of the i-th supported feature, and the views must follow that order. Views are
 * attached when a page is instantiated and detached when it is destroyed, never recreated.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.melritec.market.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The pages of a stock page module that holds views (StockDetailFlowView: fund flow, short selling, broker holdings);
 * a page's title is the name of the feature at its place among the supported ones (the map's true keys in that order).
 */
public class BaseStockViewPagerAdapter extends PagerAdapter {
    /**
     * KEYS and TITLES are parallel arrays: the title at index i belongs to the key at index i.
     */
    private static final String[] KEYS = {"CapitalFlow", "ShortSell", "Broker"};
    private static final int[] TITLES = {R.string.market_hot_plate_list_fund, R.string.market_short_sell,
            R.string.broker_holding_simple_name};

    private final Context context;
    private final List<View> views;
    private final List<Integer> titles = new ArrayList<>();

    public BaseStockViewPagerAdapter(Context context, List<View> views, String counterId, Map<String, Boolean> supportStatus) {
        this.context = context;
        this.views = views;
        for (int i = 0; i < KEYS.length; i++) {
            // A key that is missing, false or null adds no title. Example: {CapitalFlow: true,
            // ShortSell: false, Broker: true} gives fund flow, then broker holding.
            if (Boolean.TRUE.equals(supportStatus.get(KEYS[i]))) {
                titles.add(TITLES[i]);
            }
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = views.get(position);
        // A list view may still sit in an earlier container, so it is detached first, because
        // addView fails on a view that already has a parent.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A view still in the list keeps its place. A view removed from the list gets
        // POSITION_NONE, so the pager drops its page after notifyDataSetChanged.
        int position = views.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When there are more views than supported features, the extra pages have a null title.
        return position < titles.size() ? context.getString(titles.get(position)) : null;
    }
}
