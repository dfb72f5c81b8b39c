package com.melritec.market.mvp.ui.activity.deal;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melritec.core.uitls.DensityUtils;

/**
 * The member's trades at a point of the chart (a deal point): the stock (counterId) and the span the point covers
 * (deal_point_start_at to deal_point_end_at, seconds), as the chart's deal point hands them.
 */
public class DealPointOrderListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        int padding = DensityUtils.dp2px(16f);
        title.setPadding(padding, padding, padding, padding);
        title.setText(getIntent().getStringExtra("counterId") + "  " + getIntent().getStringExtra("deal_point_start_at")
                + " - " + getIntent().getStringExtra("deal_point_end_at"));
        setContentView(title);
    }
}
