/*
 * Shows a list of orders as a RecyclerView under a header whose four column labels StringBinder
 * fills on attach. setData creates a StockOrderItemListAdapter over the given orders and makes the
 * list visible.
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
import com.ralberio.pandalib.http.data.sse.OrderInfo;

import java.util.List;

public class AnswerStockOrderItemView extends FrameLayout {

    public RecyclerView recyclerView;

    public AnswerStockOrderItemView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_jf_answer_order_item, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The list is looked up both here and in setData, so setData does not depend on this
        // having run first.
        recyclerView = (RecyclerView) findViewById(R.id.jf_recycler_order_data);

        TextView nameCode = (TextView) findViewById(R.id.jf_tv_order_item_name_code);
        StringBinder.bind("jf_string_item_name_code", nameCode);

        TextView price = (TextView) findViewById(R.id.jf_tv_order_item_price);
        StringBinder.bind("jf_string_item_weituo_xianjia", price);

        TextView totalDone = (TextView) findViewById(R.id.jf_tv_order_item_total_done);
        StringBinder.bind("jf_string_item_total_done", totalDone);

        TextView status = (TextView) findViewById(R.id.jf_tv_order_item_status);
        StringBinder.bind("jf_string_item_to_status", status);
    }

    public void setData(List<OrderInfo> list) {
        recyclerView = (RecyclerView) findViewById(R.id.jf_recycler_order_data);
        recyclerView.setVisibility(VISIBLE);
        StockOrderItemListAdapter adapter = new StockOrderItemListAdapter(list);
        recyclerView.setAdapter(adapter);
    }
}
