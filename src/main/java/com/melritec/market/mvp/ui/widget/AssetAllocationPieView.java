/*
 * Turns allocation rows into slices of a hollow pie. setData parses each row's position ratio,
 * skips rows whose ratio is not above zero, and hands the rest to the PieView base as ring
 * entries. Slice colours come from a RevenueDataHelper palette built with a grey.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.melritec.android.libui.pieview.PieView;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.market.mvp.model.entity.AssetAllocationListItem;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.RevenueDataHelper;

import java.util.ArrayList;
import java.util.List;

import piechart.PieEntry;
import piechart.PieModel;

/**
 * The pie of one asset allocation breakdown (StockDetailAssetAllocation): a slice per row, sized by
 * its position_ratio (0.25 for 25%). Rows of no positive ratio make no slice.
 */
public class AssetAllocationPieView extends PieView {

    public AssetAllocationPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<AssetAllocationListItem> lists) {
        int[] colors = new RevenueDataHelper(0xFF9AA0AA).getColors();
        List<PieEntry> entries = new ArrayList<>();
        if (lists != null) {
            for (int i = 0; i < lists.size(); i++) {
                AssetAllocationListItem item = lists.get(i);
                float ratio = NumberUtils2.parseFloat(item.getPosition_ratio());
                if (ratio <= 0) {
                    continue;
                }
                PieModel model = new PieModel();
                model.setId(String.valueOf(i));
                model.setRatio(ratio);
                model.setLabel(item.getName());
                // Id and colour follow the row's index in the whole list, not the count of slices
                // made, so a skipped row also skips its colour; if the palette held five colours,
                // row index 5 would reuse colors[0].
                model.setColor(colors[i % colors.length]);
                entries.add(new PieEntry(model, 0.6f));
            }
        }
        // Also called when the list is null or has no positive ratio, passing an empty entry list.
        setHollowPieEntries(entries);
    }
}
