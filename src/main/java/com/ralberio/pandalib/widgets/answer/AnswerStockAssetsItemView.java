/*
 * Shows one market's held stocks as a RecyclerView under a header row whose column labels
 * StringBinder fills when the view is attached. setData builds a new StockAssetsItemListAdapter
 * over the given list and makes the list visible.
 */
package com.ralberio.pandalib.widgets.answer;

import ui.StringBinder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.http.data.sse.StockListResponse;

import java.util.List;

public class AnswerStockAssetsItemView extends FrameLayout {

    public RecyclerView recyclerView;

    public AnswerStockAssetsItemView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_jf_answer_stock_assets_item, this);
    }


    /**
     * Header labels are bound on every attach, since the parent's toggles may add and remove this
     * view repeatedly.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        recyclerView = findViewById(R.id.jf_recycler_stock_assets);

        StringBinder.bind("jf_string_item_name_code", (TextView) findViewById(R.id.jf_tv_stock_assets_item_name));

        StringBinder.bind("jf_string_item_shizhi_num", (TextView) findViewById(R.id.jf_tv_stock_assets_item_num));

        StringBinder.bind("jf_string_item_xianjia_chengben", (TextView) findViewById(R.id.jf_tv_stock_assets_item_price));

        StringBinder.bind("jf_string_today_yingkui", (TextView) findViewById(R.id.jf_tv_stock_assets_item_profit));

    }

    public void setData(List<StockListResponse.StockInfo> list) {
        // Looks the list up again instead of relying on onAttachedToWindow, so setData works even
        // if it runs before the view is attached.
        recyclerView =findViewById(R.id.jf_recycler_stock_assets);
        recyclerView.setVisibility(VISIBLE);
        StockAssetsItemListAdapter adapter = new StockAssetsItemListAdapter(list);
        recyclerView.setAdapter(adapter);
    }
}
