/*
 * Inflates the function menu layout itself and exposes its title bar, shortcut area, edit tips
 * row, two shortcut lists and the all-functions list as typed fields. Unlike the bind-only
 * bindings beside it, its sole factory is inflate, which builds a fresh detached tree on each
 * call.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;

/**
 * Binding for market_activity_function_menu.xml.
 */
public class MarketActivityFunctionMenuBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar titleBar;
    @NonNull
    public final LinearLayout layoutShortcut;
    @NonNull
    public final RecyclerView rvShortcut;
    @NonNull
    public final LinearLayout layoutEditTips;
    @NonNull
    public final RecyclerView rvShortcuts;
    @NonNull
    public final TextView allFunctionsHeader;
    @NonNull
    public final RecyclerView rvAllFunctions;

    protected MarketActivityFunctionMenuBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        layoutShortcut = root.findViewById(R.id.layout_shortcut);
        rvShortcut = root.findViewById(R.id.rv_shortcut);
        layoutEditTips = root.findViewById(R.id.layout_edit_tips);
        // rvShortcut and rvShortcuts are two separate lists under two ids; a change meant for one
        // must not be applied to the other by name alone.
        rvShortcuts = root.findViewById(R.id.rv_shortcuts);
        allFunctionsHeader = root.findViewById(R.id.all_functions_header);
        rvAllFunctions = root.findViewById(R.id.rv_all_functions);
    }

    @NonNull
    public static MarketActivityFunctionMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attach false returns a detached root, and with no parent the inflater
        // cannot build LayoutParams, so the root's own layout_ attributes are not applied until it
        // is attached.
        return new MarketActivityFunctionMenuBinding(inflater.inflate(R.layout.market_activity_function_menu, null, false));
    }
}
