/*
 * Shows the text passed as the "Purposes" extra in a padded, scrollable TextView built in code,
 * under the purposes title; a missing extra leaves the text empty.
 */
package com.melritec.market.mvp.ui.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;

/**
 * A new listing's use of proceeds in full (the "Purposes" extra), opened from the profile card.
 */
public class IPORecPurposesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.market_ipo_rec_purposes);
        TextView text = new TextView(this);
        // 16 dp converted to pixels for the current screen, used on all four sides.
        int padding = DensityUtils.dp2px(16f);
        text.setPadding(padding, padding, padding, padding);
        text.setText(getIntent().getStringExtra("Purposes"));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
