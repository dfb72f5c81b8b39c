/*
 * Opens an industry's page from its id and a counter id, shows the passed name as the title, then
 * fetches the industry's markets. It builds one tab and one pager page per market. The tab
 * indicator and the ViewPager drive each other, so a tap on a tab and a swipe both keep them in
 * step. When the markets arrive, the title switches to the server's name if it has one, and the
 * first market with stocks is selected.
 */
package com.melritec.market.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melritec.market.R;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.model.IndustryBusinessStockModel;
import com.melritec.market.mvp.ui.fragment.IndustryMapStocksFragment;
import com.melritec.market.mvp.ui.widget.IndustryPlateTabPageIndicator;

import java.util.List;

import callback.RequestCallback;

/**
 * An industry's stocks (the industry rows of StockDetailFinalIndustryMapView open it): its name, one tab per market
 * with the count of its stocks there (a market without any can't be picked), and the picked market's stocks
 * (IndustryMapStocksFragment). Written from its name, its extras and the tab indicator's MarketModel counts.
 */
public class IndustryPlateActivity extends AppCompatActivity {
    /**
     * Extra keys shared by startActivity and onCreate; both the counter id and the industry id go
     * to the markets request.
     */
    private static final String KEY_COUNTER_ID = "counter_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_INDUSTRY_ID = "industry_id";

    /**
     * Both are set in onCreate before the request starts, so showMarkets can rely on them.
     */
    private ViewPager pager;
    private IndustryPlateTabPageIndicator indicator;

    /**
     * Any of the three may be null; a null name leaves the title empty until a name comes from the
     * server, if one does.
     */
    public static void startActivity(Context context, String counterId, String name, String industryId) {
        Intent intent = new Intent(context, IndustryPlateActivity.class);
        intent.putExtra(KEY_COUNTER_ID, counterId);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_INDUSTRY_ID, industryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_industry_plate);
        TextView title = findViewById(R.id.tv_title);
        title.setText(getIntent().getStringExtra(KEY_NAME));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        pager = findViewById(R.id.vp_market);
        indicator = findViewById(R.id.tab_market);
        // Each side forwards the other's selection: a tab pick moves the pager, and a selected
        // page moves the indicator.
        indicator.setOnTabChangeListener(position -> pager.setCurrentItem(position));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentItem(position);
            }
        });
        MarketApi3.INSTANCE.getIndustryMarkets(getIntent().getStringExtra(KEY_INDUSTRY_ID), getIntent().getStringExtra(KEY_COUNTER_ID))
                .bindLifecycle(this)
                .enqueue(new RequestCallback<IndustryBusinessStockModel>() {
                    @Override
                    public void onReqSuccess(IndustryBusinessStockModel result) {
                        // Without a result or its market list, the page stays with no tabs and no
                        // pages.
                        if (result != null && result.getMarkets() != null) {
                            showMarkets(result);
                        }
                    }
                });
    }

    /**
     * Precondition: industry.getMarkets() is non-null, which onReqSuccess checks before calling.
     */
    private void showMarkets(IndustryBusinessStockModel industry) {
        if (industry.getName() != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(industry.getName());
        }
        List<IndustryBusinessStockModel.MarketModel> markets = industry.getMarkets();
        // The same list backs both the pager's pages and the indicator's tabs, so tab i and page i
        // are the same market.
        MarketIndustryTabAdapter adapter = new MarketIndustryTabAdapter(getSupportFragmentManager(), markets, industry.getIndustry_id(),
                getString(R.string.market_industry_plate_tab));
        pager.setAdapter(adapter);
        indicator.setPagerAdapter(adapter, markets);
        // The first market that lists any of the industry's stocks opens first.
        for (int i = 0; i < markets.size(); i++) {
            // Example: counts of 0, 7 and 3 select index 1. When every count is 0, nothing is
            // selected here and the pager stays on its first page.
            if (markets.get(i).getMarket_count() > 0) {
                indicator.setCurrentItem(i);
                pager.setCurrentItem(i);
                break;
            }
        }
    }

    /** One page per market of the industry, titled with the market's name and its count of stocks. */
    public static class MarketIndustryTabAdapter extends FragmentStatePagerAdapter {
        /**
         * Held as passed, not copied; pages, tabs and titles all read it by position.
         */
        private final List<IndustryBusinessStockModel.MarketModel> markets;
        private final String industryId;
        /**
         * A format taking the market's name first, then its count.
         */
        private final String titleFormat;

        MarketIndustryTabAdapter(FragmentManager fm, List<IndustryBusinessStockModel.MarketModel> markets, String industryId, String titleFormat) {
            // Only the page on screen is resumed; the others go no further than started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.markets = markets;
            this.industryId = industryId;
            this.titleFormat = titleFormat;
        }

        /**
         * Same value as getCount, for the tab indicator.
         */
        public int getTabCount() {
            return getCount();
        }

        @Override
        public int getCount() {
            return markets.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page gets the market's code and the industry id from the server's answer, not
            // the id the activity was opened with.
            return IndustryMapStocksFragment.Companion.newInstance(markets.get(position).getMarket(), industryId);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            IndustryBusinessStockModel.MarketModel market = markets.get(position);
            // Example: with a format of "%s(%d)", a market named "HK" with 12 stocks is titled
            // "HK(12)".
            return String.format(titleFormat, market.getMarket_name(), market.getMarket_count());
        }
    }
}
