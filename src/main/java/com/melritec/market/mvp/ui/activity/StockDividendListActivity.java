/*
 * Lists all dividends of the stock named by the counterId extra as rows in a vertical LinearLayout
 * inside a ScrollView, all built in code. The dividend request's success callback adds one row per
 * entry, in the order the server returns them, each followed by a divider.
 */
package com.melritec.market.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melritec.market.R;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.model.entity.DividendDetail;
import com.melritec.market.mvp.model.entity.DividendInfo;

import callback.RequestCallback;

/**
 * All of a stock's dividends (counterId), newest first: each one's plan, ex-date and payment date.
 */
public class StockDividendListActivity extends AppCompatActivity {

    /**
     * Row container that addRow appends to.
     */
    private LinearLayout rows;

    public static void start(Context context, String counterId) {
        Intent intent = new Intent(context, StockDividendListActivity.class);
        intent.putExtra("counterId", counterId);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only then.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.market_bonus_scheme);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(rows);
        setContentView(scroll);
        // 0 asks for all of them
        MarketApi3.INSTANCE.getDividendInfo(getIntent().getStringExtra("counterId"), 0).bindLifecycle(this)
                .enqueue(new RequestCallback<DividendInfo>() {
                    @Override
                    public void onReqSuccess(DividendInfo info) {
                        // A null answer or a null list leaves the page empty.
                        if (info != null && info.list != null) {
                            for (DividendDetail detail : info.list) {
                                addRow(detail);
                            }
                        }
                    }
                });
    }

    private void addRow(DividendDetail detail) {
        // Inflated with no parent, then added to rows.
        View row = View.inflate(this, R.layout.market_stock_dividend_list_item, null);
        ((TextView) row.findViewById(R.id.market_tv_title_amount)).setText(detail.desc);
        ((TextView) row.findViewById(R.id.market_tv_ex_date)).setText(detail.ex_date);
        ((TextView) row.findViewById(R.id.market_tv_payment_date)).setText(detail.payment_date);
        rows.addView(row);
        // A divider follows every row, the last one included.
        rows.addView(View.inflate(this, R.layout.line_driver, null));
    }
}
