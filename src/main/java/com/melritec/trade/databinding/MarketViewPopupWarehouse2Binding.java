/*
 * Binds a popup view that is already inflated: the root itself becomes llPopupRoot, and the
 * protected constructor finds five child views beneath it by id. bind is the public entry and does
 * nothing beyond calling the constructor.
 */
package com.melritec.trade.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.melritec.android.libui.checkbox.SilentCheckBox;
import com.melritec.trade.R;

/**
 * Binding for market_view_popup_warehouse2.xml (the quantity row's popup: its title and settings link,
 * the ratio rows, and the switch counting financing in).
 */
public class MarketViewPopupWarehouse2Binding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llPopupRoot;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvSetting;

    @NonNull
    public final FrameLayout flContent;

    @NonNull
    public final LinearLayout llSwitch;

    @NonNull
    public final SilentCheckBox switchWarehouse;

    protected MarketViewPopupWarehouse2Binding(@NonNull View root) {
        super(root);
        // The root is cast, not looked up, so the layout's root element must be a LinearLayout.
        llPopupRoot = (LinearLayout) root;
        // Field names differ from their ids, which carry a popup prefix: tvTitle comes from
        // tv_popup_title, and the same holds for the lookups below.
        tvTitle = root.findViewById(R.id.tv_popup_title);
        tvSetting = root.findViewById(R.id.tv_popup_setting);
        flContent = root.findViewById(R.id.fl_popup_content);
        llSwitch = root.findViewById(R.id.ll_popup_switch);
        // The field switchWarehouse is bound to the id cb_popup_switch, so a search for the field
        // name will not find the id in the layout.
        switchWarehouse = root.findViewById(R.id.cb_popup_switch);
    }

    @NonNull
    public static MarketViewPopupWarehouse2Binding bind(@NonNull View root) {
        return new MarketViewPopupWarehouse2Binding(root);
    }
}
