package com.melritec.homewidget.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.libui.checkbox.SilentCheckBox;
import com.melritec.homewidget.R;

/**
 * Binding for act_widget_setting.xml.
 */
public class ActWidgetSettingBinding extends ViewDataBinding {
    @NonNull
    public final ImageView itemSettingClose;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final LinearLayoutCompat groupRoot;
    @NonNull
    public final LinearLayout itemSettingGroup;
    @NonNull
    public final TextView tvGroupTitle;
    @NonNull
    public final TextView tvGroupName;
    @NonNull
    public final LinearLayout itemSettingRefresh;
    @NonNull
    public final TextView tvRefreshTitle;
    @NonNull
    public final TextView tvRefreshName;
    @NonNull
    public final LinearLayout itemSettingTheme;
    @NonNull
    public final TextView tvThemeTitle;
    @NonNull
    public final TextView tvThemeName;
    @NonNull
    public final LinearLayout layoutTradeAfter;
    @NonNull
    public final TextView tvTradeAfterTitle;
    @NonNull
    public final SilentCheckBox itemTradeAfter;

    protected ActWidgetSettingBinding(@NonNull View root) {
        super(root);
        itemSettingClose = root.findViewById(R.id.item_setting_close);
        tvTitle = root.findViewById(R.id.tv_title);
        groupRoot = root.findViewById(R.id.group_root);
        itemSettingGroup = root.findViewById(R.id.item_setting_group);
        tvGroupTitle = root.findViewById(R.id.tv_group_title);
        tvGroupName = root.findViewById(R.id.tv_group_name);
        itemSettingRefresh = root.findViewById(R.id.item_setting_refresh);
        tvRefreshTitle = root.findViewById(R.id.tv_refresh_title);
        tvRefreshName = root.findViewById(R.id.tv_refresh_name);
        itemSettingTheme = root.findViewById(R.id.item_setting_theme);
        tvThemeTitle = root.findViewById(R.id.tv_theme_title);
        tvThemeName = root.findViewById(R.id.tv_theme_name);
        layoutTradeAfter = root.findViewById(R.id.layout_trade_after);
        tvTradeAfterTitle = root.findViewById(R.id.tv_trade_after_title);
        itemTradeAfter = root.findViewById(R.id.item_trade_after);
    }

    @NonNull
    public static ActWidgetSettingBinding bind(@NonNull View root) {
        return new ActWidgetSettingBinding(root);
    }
}
