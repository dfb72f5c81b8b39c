/*
 * A routed screen that holds two pages in a ViewPager: setting a condition order (page 0) and
 * listing condition orders (page 1). The counter id, stock name and direction fields are filled
 * from intent extras and handed to the set-condition fragment when page 0 is first created. The
 * title switch and the pager drive each other, and a page-change listener records the current page
 * so the refresh button can call that page's refresh method. The soft keyboard is hidden whenever
 * the screen pauses.
 */
package com.melritec.mdtrade.activity;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.android.mdmarket.export.view.CommonSwitchButton;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.base.FBaseFragment;
import com.melritec.common.utils.KeyboardUtils;
import com.melritec.mdtrade.fragment.DealConditionListFragment;
import com.melritec.mdtrade.fragment.DealSetConditionFragment;
import com.melritec.mdtrade.widget.normal.DealConditionTitleSwitchView;
import com.melritec.trade.R;
import com.melritec.trade.R2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import skin.support.content.res.SkinCompatResources;

import appcontext.AppContextHolder;

@Route(path = "/condition/trade/order", group = "condition")
public class DealStockConditionActivity extends FBaseActivity implements TabPageIndicator.TabChangeListener {

    public static final String PARAM_KEY_STOCK_NAME = "stockName";
    public static final String PARAM_KEY_COUNTER_ID = "counterId";
    public static final String PARAM_KEY_DEAL_DIRECTION = "dealDirection";

    ConditionAdapter mConditionAdapter;
    @BindView(R2.id.title_switch_view)
    DealConditionTitleSwitchView titleSwitchView;
    @BindView(R2.id.content_vp)
    ViewPager contentVp;
    @BindView(R2.id.iv_back)
    ImageView ivBack;
    @BindView(R2.id.iv_refresh)
    ImageView ivRefresh;
    /**
     * These defaults stay in place when the matching extra is absent; direction defaults to 1.
     */
    @Autowired(name = "counter_id")
    public String mCounterId = "";
    @Autowired(name = "name")
    public String mStockName = "";
    @Autowired(name = "direction")
    public int mDealDirection = 1;
    /**
     * Index of the selected page, set only by the first page-change listener and read by the
     * refresh button.
     */
    int position = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.market_activity_deal_stock_condition;
    }

    /**
     * The order of titles fixes the page order: index 0 is set-condition and index 1 is the list.
     */
    public class ConditionAdapter extends FragmentPagerAdapter {
        private final int titles[] = {R.string.market_set_condition, R.string.market_condition_list};
        private SparseArray<FBaseFragment> fragments;

        ConditionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }

        /**
         * Fragments are cached by position and created only on first request, so repeated getItem
         * calls return the same instance. Any position other than 0 or 1 falls back to a
         * set-condition fragment.
         */
        FBaseFragment getFragmentEnsureExist(int position) {
            if (fragments == null) {
                fragments = new SparseArray<>(titles.length);
            }
            if (fragments.get(position) != null) {
                return fragments.get(position);
            }
            FBaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = DealSetConditionFragment.newInstance(mCounterId, mStockName, mDealDirection);
                    break;
                case 1:
                    fragment = DealConditionListFragment.newInstance();
                    break;
                default:
                    fragment = DealSetConditionFragment.newInstance(mCounterId, mStockName, mDealDirection);
            }
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentEnsureExist(position);
        }

        /**
         * FragmentPagerAdapter can return a fragment the FragmentManager already holds, for
         * example after recreation, without calling getItem. Recording it here keeps the cache
         * pointing at the fragment actually displayed.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof FBaseFragment) {
                if (fragments == null) {
                    fragments = new SparseArray<>(titles.length);
                }
                fragments.put(position, (FBaseFragment) item);
            }
            return item;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return AppContextHolder.getContext().getString(titles[position]);
        }
    }

    /**
     * Goes through the cache, so it creates the list fragment if page 1 has not been built yet.
     */
    public DealConditionListFragment getListFragment() {
        return (DealConditionListFragment) mConditionAdapter.getItem(1);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        ivBack.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivRefresh.setOnClickListener(v -> {
            if (mConditionAdapter != null) {
                // getItem returns the cached fragment, so the refresh reaches the page on screen
                // rather than a new instance.
                Fragment fragment = mConditionAdapter.getItem(position);
                if (fragment instanceof DealSetConditionFragment) {
                    DealSetConditionFragment temp = (DealSetConditionFragment) fragment;
                    temp.refresh();
                } else if (fragment instanceof DealConditionListFragment) {
                    DealConditionListFragment temp = (DealConditionListFragment) fragment;
                    temp.refreshData();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mConditionAdapter = new ConditionAdapter(getSupportFragmentManager());
        // With two pages, an offscreen limit of 1 keeps both fragments alive while switching.
        contentVp.setOffscreenPageLimit(1);
        contentVp.setAdapter(mConditionAdapter);
        contentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                position = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Keeps the title switch in step when the user swipes; the switch listener below moves the
        // pager when the user taps.
        contentVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    titleSwitchView.selectLeft();
                } else if (1 == position) {
                    titleSwitchView.selectRight();
                }
            }
        });
        titleSwitchView.setSwitchSelectListener(new CommonSwitchButton.SwitchSelectListener() {
            @Override
            public void onLeftSelected() {
                contentVp.setCurrentItem(0);
            }

            @Override
            public void onRightSelected() {
                contentVp.setCurrentItem(1);
            }
        });
        // Tints the refresh icon with the skin's text colour so it follows the current theme.
        Drawable ivRefreshDrawable = ivRefresh.getDrawable();
        ivRefreshDrawable.setTint(SkinCompatResources.getColor(getContext(), R.color.text_color_1));
        ivRefresh.setImageDrawable(ivRefreshDrawable);

    }

    @Override
    public void onTabChanged(int position) {
        contentVp.setCurrentItem(position);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this);
        }
    }

}
