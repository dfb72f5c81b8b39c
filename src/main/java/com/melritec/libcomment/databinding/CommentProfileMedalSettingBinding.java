package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.melritec.android.libui.checkbox.SilentCheckBox;
import com.melritec.libcomment.R;

/**
 * Binding for comment_profile_medal_setting.xml (fields as the page names them: a the title bar, b to j
 * the setting rows, each with its switch).
 */
public class CommentProfileMedalSettingBinding extends ViewDataBinding {
    @NonNull public final TitleBar a;
    /** The "show_assets_rate" row. */
    @NonNull public final Row b;
    /** The "show_content" row. */
    @NonNull public final Row c;
    /** The "dynamic_wear_stock_rate" row. */
    @NonNull public final Row d;
    /** The "dynamic_wear_stock" row. */
    @NonNull public final Row e;
    /** The "show_invest_rate" row. */
    @NonNull public final Row f;
    /** The "show_stock" row. */
    @NonNull public final Row g;
    /** The "show_stock_amount" row. */
    @NonNull public final Row h;
    /** The "show_stock_rate" row. */
    @NonNull public final Row i;
    /** The "show_order" row. */
    @NonNull public final Row j;

    /** The title bar: back button and title. */
    public static class TitleBar {
        @NonNull public final ImageView titleBarLeftBtn;
        @NonNull public final TextView titleBarTitle;

        TitleBar(@NonNull View root) {
            titleBarLeftBtn = root.findViewById(R.id.title_bar_left_btn);
            titleBarTitle = root.findViewById(R.id.title_bar_title);
        }
    }

    /** A setting row: its switch. */
    public static class Row {
        @NonNull public final SilentCheckBox switch_;

        Row(@NonNull View root) {
            switch_ = root.findViewById(R.id.badges_setting_switch);
        }

        @NonNull
        public SilentCheckBox getSwitch() {
            return switch_;
        }
    }

    protected CommentProfileMedalSettingBinding(@NonNull View root) {
        super(root);
        a = new TitleBar(root.findViewById(R.id.badges_setting_title_bar));
        b = new Row(root.findViewById(R.id.badges_setting_show_assets_rate));
        c = new Row(root.findViewById(R.id.badges_setting_show_content));
        d = new Row(root.findViewById(R.id.badges_setting_dynamic_wear_stock_rate));
        e = new Row(root.findViewById(R.id.badges_setting_dynamic_wear_stock));
        f = new Row(root.findViewById(R.id.badges_setting_show_invest_rate));
        g = new Row(root.findViewById(R.id.badges_setting_show_stock));
        h = new Row(root.findViewById(R.id.badges_setting_show_stock_amount));
        i = new Row(root.findViewById(R.id.badges_setting_show_stock_rate));
        j = new Row(root.findViewById(R.id.badges_setting_show_order));
    }

    @NonNull
    public static CommentProfileMedalSettingBinding bind(@NonNull View root) {
        return new CommentProfileMedalSettingBinding(root);
    }
}
