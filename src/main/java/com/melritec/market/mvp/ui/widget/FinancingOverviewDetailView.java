/*
 * Shows an IPO financing summary: planned proceeds, margin subscription amount, oversubscription
 * multiple, a sponsor section and a non-scrolling list of investors. setStockIpo drives
 * everything. It fills the text fields, passes the IPO to the sponsor view, then either builds the
 * investor list or switches to the empty-state text.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.global.entity.IpoInvestor;
import com.melritec.common.global.entity.StockIpo;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.adapter.InvestorChatAdapter;

import java.util.List;

import skin.support.widget.SkinCompatLinearLayout;

public class FinancingOverviewDetailView extends SkinCompatLinearLayout {

    private StockIpo stockIpo;
    private final Context context;
    private InvestorChatAdapter investorAdapter;
    @BindView(10384)
    LinearLayout mLlC;
    @BindView(12216)
    TextView mTvAp;
    @BindView(13435)
    TextView mTvSa;
    @BindView(13028)
    TextView mTvOm;
    @BindView(12951)
    TextView mTvNae;
    @BindView(11391)
    RelativeLayout mRlC;
    @BindView(11384)
    RecyclerView mRlBar;
    @BindView(11725)
    SponsorDetailView mSv;

    public FinancingOverviewDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.market_view_financing_overview_detail, this, true);
        setOrientation(VERTICAL);
        com.melritec.common.base.FixedIds.apply(this);
        ButterKnife.bind(this, this);
    }

    /**
     * The empty state and the data state toggle the same two views in opposite ways.
     */
    private void showEmptyState() {
        mTvNae.setVisibility(View.VISIBLE);
        mRlBar.setVisibility(View.GONE);
    }

    /**
     * Reads index 0, so it relies on a non-empty list from setStockIpo. Vertical scrolling is
     * disabled on the layout manager so the list lays out as part of the page. Each call builds a
     * new layout manager and adapter, replacing any earlier ones.
     */
    private void initData(List<IpoInvestor> invertorList) {

        LinearLayoutManager linear = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        invertorList.get(0).setPosition(0);
        linear.setOrientation(VERTICAL);
        mRlBar.setLayoutManager(linear);
        investorAdapter = new InvestorChatAdapter(invertorList);
        mRlBar.setAdapter(investorAdapter);
    }


    private void showData() {
        mTvNae.setVisibility(View.GONE);
        mRlBar.setVisibility(View.VISIBLE);
    }

    public void setStockIpo(StockIpo stockIpo) {
        // A null IPO only shows the empty text; the previously set amounts, multiple and sponsor
        // data stay as they were.
        if (stockIpo == null) {
            showEmptyState();
            return;
        }
        this.stockIpo = stockIpo;


        mTvAp.setText(NumberUtils2.formatAmount(stockIpo.getProceeds_planned()));
        mTvSa.setText(NumberUtils2.formatAmount(this.stockIpo.getMargin_sub()));
        // The multiple is formatted first, then inserted into the localized template.
        String format = context.getString(R.string.market_ipo_sub_multiple, NumberUtils2.formatMultiple(stockIpo.getMargin_multiple()));
        mTvOm.setText(format);


        mSv.setStockIpo(stockIpo);

        List<IpoInvestor> investors = this.stockIpo.getInvestors();

        // An empty investor list shows the empty text; otherwise initData receives at least one
        // investor and the list replaces the empty text.
        if (CollectionUtils.isEmpty(investors)) {
            showEmptyState();
        } else {
            initData(investors);
            showData();
        }
    }

}
