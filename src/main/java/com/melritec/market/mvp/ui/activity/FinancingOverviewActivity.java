/*
 * Shows IPO financing figures for a StockIpo passed in the intent: planned proceeds, margin
 * subscription amount, subscription multiple and a non-scrolling list of investors. initParams
 * must run before initViews, because initViews reads the object that initParams sets. When the
 * object or its investor list is missing, the empty-state text is shown in place of the chart
 * block.
 */
package com.melritec.market.mvp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.IpoInvestor;
import com.melritec.common.global.entity.StockIpo;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.ui.adapter.InvestorChatAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:    融资概览
 */
@Route(path = "/market/financial/overview")
public class FinancingOverviewActivity extends FBaseActivity {
    @BindView(R2.id.ctb)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.tv_ap)
    TextView mTvAp;
    @BindView(R2.id.tv_om)
    TextView mTvOm;
    @BindView(R2.id.tv_sa)
    TextView mTvSa;
    @BindView(R2.id.ll_bar)
    LinearLayout mLBar;
    @BindView(R2.id.rv_bar)
    RecyclerView mRlBar;
    @BindView(R2.id.tv_nae)
    TextView mTvNae;

    private StockIpo stockIpo;

    private InvestorChatAdapter investorAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cornerstone_investore;
    }

    @Override
    protected void initParams() {
        // Expects a Serializable StockIpo under the key "stockIpo". A missing extra leaves
        // stockIpo null, and another type fails the cast.
        stockIpo = (StockIpo) getIntent().getSerializableExtra("stockIpo");
    }

    @Override
    protected void initViews() {
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Without data, the amounts are never set and only the empty-state text shows.
        if (stockIpo == null) {
            showEmptyState();
            return;
        }
        mTvAp.setText(NumberUtils2.formatAmount(stockIpo.getProceeds_planned()));
        mTvSa.setText(NumberUtils2.formatAmount(stockIpo.getMargin_sub()));
        String rate = getResources().getString(R.string.market_ipo_sub_multiple,
                NumberUtils2.formatMultiple(stockIpo.getMargin_multiple()));
        mTvOm.setText(rate);
        List<IpoInvestor> list = stockIpo.getInvestors();
        // An empty investor list shows the empty state, even though the three amounts above have
        // already been filled in.
        if (list == null || CollectionUtils.isEmpty(list)) {
            showEmptyState();
            return;
        }
        // Vertical scrolling is turned off, so the investor list does not scroll on its own.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Only the first investor's position is set, to 0, before the list is handed to the
        // adapter.
        list.get(0).setPosition(0);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRlBar.setLayoutManager(manager);
        investorAdapter = new InvestorChatAdapter(list);
        mRlBar.setAdapter(investorAdapter);
        showContentState();
    }

    /**
     * showEmptyState and showContentState set the same two views the opposite way, so only one of
     * the message and the chart block is visible at a time.
     */
    private void showEmptyState() {
        mTvNae.setVisibility(View.VISIBLE);
        mLBar.setVisibility(View.GONE);
    }

    private void showContentState() {
        mTvNae.setVisibility(View.GONE);
        mLBar.setVisibility(View.VISIBLE);
    }

    private void loadMockData() {
        stockIpo = new StockIpo();
        List<IpoInvestor> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            IpoInvestor test = new IpoInvestor();
            test.setName("test" + i);
            test.setCapital_ratio("99.078");
            test.setSubscribe_value("9998999989999.078");
            list.add(test);
        }
        stockIpo.setInvestors(list);
    }
}
