/*
 * Shows a stock's financial statements as three swipeable tabs, with the stock code and name in
 * the title bar. Callers start it through the static startActivity overloads or the router path.
 * initParams then reads the id, name, tab index and location name from the intent, before
 * initViews builds the title, tab strip and pager. The tab strip and the pager each pass selection
 * changes to the other and record the current tab in mPosition. Each page is an IncomeFragment
 * that the inner adapter creates lazily from those same values.
 */
package com.melritec.market.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.android.libui.viewpager.ViewPagerFixed;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.ui.fragment.report.IncomeFragment;
import com.melritec.market.mvp.ui.widget.FinancialTopView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailTopView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;
@Route(path = "/stock/financial_detail")
public class FinancialReportActivity2 extends FBaseActivity implements StockDetailTopView.OperationListener {

    @Autowired(name = "id")
    String counterId;
    @Autowired(name = "name")
    String stockName;
    @Autowired(name = "index")
    int mPosition = 0;
    @Autowired(name = "locationName")
    String locationName;
    @BindView(R2.id.ctb)
    @SuppressLint("NonConstantResourceId")
    CustomTitleBar customTitleBar;
    @BindView(R2.id.tab_page_indicator)
    @SuppressLint("NonConstantResourceId")
    LBTabSegment tabPageIndicator;
    @BindView(R2.id.viewPagerFixed)
    @SuppressLint("NonConstantResourceId")
    ViewPagerFixed viewPagerFixed;
    @BindView(R2.id.stock_detail_top_view)
    @SuppressLint("NonConstantResourceId")
    FinancialTopView stockDetailTopView;
    private pagerAdapter fragmentAdapter;

    /**
     * Builds the title as the display form of stockCode, then a space, then stockName tinted with
     * the skin's supplement text colour. An empty name is replaced by the placeholder string, so
     * the span still covers visible text.
     */
    private Spannable buildTitle(String stockName, String stockCode) {
        if (StringUtils.isEmpty(stockName)) {
            stockName = getContext().getString(R.string.common_text_placeholder);
        }
        SpannableStringBuilder title = new SpannableStringBuilder(QuoteUtils.getDisplayCode(stockCode));

        SpannableString spannableStockName = new SpannableString(stockName);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(SkinCompatResources.getColor(FinancialReportActivity2.this, R.color.text_color_1_supplement));
        // The span runs from 0 to the name's length, so the whole name is coloured and the code
        // before it keeps the default colour.
        spannableStockName.setSpan(foregroundColorSpan, 0, spannableStockName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        title.append(" ").append(spannableStockName);
        return title;
    }

    /**
     * Opens the first tab. The four-argument overload then defaults locationName to an empty
     * string.
     */
    public static void startActivity(Context context, String counterId, String name) {
        startActivity(context, counterId, name, 0);
    }

    public static void startActivity(Context context, String counterId, String name, int tabIndex) {
        startActivity(context, counterId, name, tabIndex, "");
    }

    public static void startActivity(Context context, String counterId, String name, int tabIndex, String locationName) {
        Intent intent = new Intent(context, FinancialReportActivity2.class);
        intent.putExtra("id", counterId);
        intent.putExtra("name", name);
        // The index travels as a String, so tab 2 becomes "2", and initParams parses it back with
        // Integer.parseInt.
        intent.putExtra("index", String.valueOf(tabIndex));
        intent.putExtra("locationName", locationName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.market_activity_financial_report2;
    }

    @Override
    protected void initParams() {
        // Reads the extras straight from the intent and replaces whatever the router injected into
        // these fields. Without an intent, the fields keep their current values.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        counterId = intent.getStringExtra("id");
        stockName = intent.getStringExtra("name");
        try {
            // An index passed as an int through the router is read with getIntExtra; a missing
            // index falls back to 0.
            String index = intent.getStringExtra("index");
            mPosition = index != null ? Integer.parseInt(index) : intent.getIntExtra("index", 0);
        } catch (NumberFormatException e) {
            // A non-numeric string such as "abc" makes parseInt throw, so the first tab is shown.
            mPosition = 0;
        }
        locationName = intent.getStringExtra("locationName");

    }

    @Override
    protected void initViews() {
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        customTitleBar.getTitleBarTitle().setText(buildTitle(stockName, counterId));
        ArrayList<String> mTitleDataList = new ArrayList<>();
        mTitleDataList.add(getResources().getString(R.string.market_financial_profit_chart_tab));
        mTitleDataList.add(getResources().getString(R.string.market_financial_debt_chart_tab));
        mTitleDataList.add(getResources().getString(R.string.market_financial_cash_chart_tab));
        // The three titles fix the page count at three. Their order must match the position switch
        // in pagerAdapter.getFragment.
        fragmentAdapter = new pagerAdapter(getSupportFragmentManager(), mTitleDataList);
        viewPagerFixed.setAdapter(fragmentAdapter);
        // mPosition is used as a pager and tab position, so it is expected to fall between 0 and
        // 2.
        viewPagerFixed.setCurrentItem(mPosition);
        tabPageIndicator.setTabs(mTitleDataList);
        // Tab clicks drive the pager, and the page listener below drives the tab strip, so both
        // stay on the same index whichever one the user touches.
        tabPageIndicator.setOnTabChangeListener
                (position -> {
                    this.mPosition = position;
                    viewPagerFixed.setCurrentItem(position);
                });
        tabPageIndicator.setCurrentItem(mPosition);
        // A limit of 3 is at least the distance between any two of the three pages, so all pages
        // stay loaded while the user switches between them.
        viewPagerFixed.setOffscreenPageLimit(3);
        viewPagerFixed.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                FinancialReportActivity2.this.mPosition = position;
                tabPageIndicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void stockUpdate(@NotNull String stockId) {

    }

    @Override
    public void onSelectPreStock() {

    }

    @Override
    public void onSelectNextStock() {

    }

    /**
     * Of the top-view callbacks, only onFinish acts, by closing the activity. The others do
     * nothing here.
     */
    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onFollowed() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Supplies the pager's pages. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible
     * page is moved to the resumed state.
     */
    public class pagerAdapter extends FragmentStatePagerAdapter {
        private List<String> titles;
        /**
         * Weak references let a fragment be reclaimed once nothing else holds it. getFragment then
         * builds a fresh one for that position.
         */
        private final Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public pagerAdapter(@NonNull FragmentManager fm, List<String> titles) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.titles = titles;
        }

        /**
         * Returns the cached fragment for a position if it is still reachable, and otherwise
         * creates one. Positions 0, 1 and 2 follow the title order, and each fragment gets the
         * stock id, name and location name plus its own statement-type code.
         */
        public Fragment getFragment(int position) {
            Fragment fragment = null;
            if (fragmentCache.containsKey(position)) {
                fragment = fragmentCache.get(position).get();
            }
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = IncomeFragment.newInstance(counterId, stockName, "IS", locationName);
                        break;
                    case 1:
                        fragment = IncomeFragment.newInstance(counterId, stockName, "BS", locationName);
                        break;
                    case 2:
                        fragment = IncomeFragment.newInstance(counterId, stockName, "CF", locationName);
                    default:
                        break;
                }
                // The newly created fragment replaces any cleared reference stored for that
                // position.
                fragmentCache.put(position, new WeakReference<>(fragment));
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Returns 3 for the list built in initViews.
            return titles.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
