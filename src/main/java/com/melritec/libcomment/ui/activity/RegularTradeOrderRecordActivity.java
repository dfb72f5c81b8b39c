/*
 * Reads an OrderPointPayLoad from the "payload_model" extra and hands it to a CustomOrderView,
 * which sits inside a ScrollView under a fixed title.
 */
package com.melritec.libcomment.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;

import com.melritec.libcomment.R;
import com.melritec.libcomment.entity.OrderPointPayLoad;
import com.melritec.libcomment.uilib.CustomOrderView;

/** The orders of a post's order card (extra "payload_model"), all of them, under the card's stock. */
public class RegularTradeOrderRecordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.comment_order_record_title);
        // A missing extra gives null, which leaves the order view empty.
        OrderPointPayLoad payload = (OrderPointPayLoad) getIntent().getSerializableExtra("payload_model");
        CustomOrderView orders = new CustomOrderView(this);
        if (payload != null) {
            orders.setContentView(payload);
        }
        // The ScrollView takes its single child, so a long order list can scroll.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(orders);
        setContentView(scroll);
    }
}
