package com.melritec.market.mvp.ui.widget.stockDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melritec.common.global.entity.PopupListItemBean;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import event.UserBehaviorEvent;

/**
 * The chart's indicators to pick from, opened by an indicator title on the chart: page 0 the main chart's, 1 the
 * auxiliary charts'. A tick keeps the choice (MarketConfig) and tells the chart.
 */
public class StockDetailIndicatorDialog extends DialogFragment {
    private static final String PAGE = "page";

    public static StockDetailIndicatorDialog newInstance(int page) {
        StockDetailIndicatorDialog dialog = new StockDetailIndicatorDialog();
        Bundle args = new Bundle();
        args.putInt(PAGE, page);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean main = requireArguments().getInt(PAGE) == 0;
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        List<String> keys = main ? MarketConfig.getInstance().getMainIndicatorKeys() : MarketConfig.getInstance().getSubIndicatorKeys();
        List<PopupListItemBean> items = main ? StockDetailUtils.buildMainIndicatorItems(keys) : StockDetailUtils.buildSubIndicatorItems(keys);
        for (PopupListItemBean item : items) {
            CheckBox box = new CheckBox(requireContext());
            box.setText(item.name);
            box.setChecked(item.isSelect);
            box.setOnCheckedChangeListener((button, checked) -> {
                if (checked) {
                    keys.add(item.saveKey);
                } else {
                    keys.remove(item.saveKey);
                }
                if (main) {
                    MarketConfig.getInstance().setMainIndicatorKeys(keys);
                } else {
                    MarketConfig.getInstance().setSubIndicatorKeys(keys);
                }
                UserBehaviorEvent event = new UserBehaviorEvent();
                event.addType(main ? "main_ti_type" : "auxiliary_change");
                EventBus.getDefault().post(event);
            });
            list.addView(box);
        }
        return list;
    }
}
