/*
 * Inflates a vertical panel holding the bubble chart, a unit label and a no-data message, and
 * fills it with EPS estimates for one counter. setCounterId requests them asynchronously; a
 * non-empty reply shows the chart with the unit text built from the first estimate's currency,
 * while an empty reply or a failed request shows only the no-data message.
 */
package com.melritec.market.mvp.ui.widget.fundamentals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.model.entity.StockEstimate;

import callback.RequestCallback;

public class EarningsView extends LinearLayout {


    private final Context context;

    @BindView(R2.id.bubble_view)
    BubbleChartView mBubbleChartView;

    @BindView(R2.id.tv_unit)
    TextView mUnitTv;

    @BindView(R2.id.tv_no_available_expect)
    TextView noAvailableExpectTv;


    public EarningsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Kept for the string lookup in setData and the lifecycle cast in setCounterId.
        this.context = context;

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.market_view_earnings, this, true);
        setOrientation(LinearLayout.VERTICAL);
        // Binding must follow inflation, since the bound views come from market_view_earnings.
        ButterKnife.bind(EarningsView.this, EarningsView.this);
    }

    private void showNoAvailable() {
        mUnitTv.setVisibility(GONE);
        mBubbleChartView.setVisibility(GONE);
        noAvailableExpectTv.setVisibility(VISIBLE);
    }

    private void setData(StockEstimate response) {
        if (response == null || response.getEstimate() == null || response.getEstimate().size() <= 0) {
            showNoAvailable();
            return;
        }
        // Restores visibility in case an earlier response hid the chart.
        mBubbleChartView.setVisibility(VISIBLE);
        mUnitTv.setVisibility(VISIBLE);
        noAvailableExpectTv.setVisibility(GONE);

        // Every estimate is labelled with the currency of the first entry.
        mUnitTv.setText(String.format(context.getString(R.string.market_stock_estimate_bracket),
                response.getEstimate().get(0).getCurrency()));

        mBubbleChartView.setData(response.getEstimate());
    }

    public void setCounterId(String counter_id) {
        MarketApi3
                .INSTANCE
                .getStockEstimate(counter_id, "EPS")
                .bindLifecycle((AppCompatActivity) context)
                .enqueue(new RequestCallback<StockEstimate>() {
                    @Override
                    public void onReqSuccess(StockEstimate response) {
                        setData(response);
                    }

                    @Override
                    public void onReqFailed(int i, String s) {
                        // The error code and message are ignored; any failure shows the no-data
                        // message.
                        showNoAvailable();
                    }
                });
    }
}
