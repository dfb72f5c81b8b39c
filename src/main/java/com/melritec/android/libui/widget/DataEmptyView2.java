/*
 * Inflates the placeholder layout straight into this vertical, centred layout and keeps its image,
 * title and message views. Each setter changes one of them and returns this, so calls chain.
 */
package com.melritec.android.libui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.melritec.common.R;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * Empty-list placeholder set up by chained calls: image, optional title and message.
 */
public class DataEmptyView2 extends SkinCompatLinearLayout {

    private final ImageView imageView;
    private final TextView  titleView;
    private final TextView  contentView;

    public DataEmptyView2(Context context) {
        this(context, null);
    }

    public DataEmptyView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Attached to this view, so the layout's views become its children and can be found by id
        // right after.
        LayoutInflater.from(context).inflate(R.layout.common_view_list_data_empty, this, true);
        imageView = findViewById(R.id.common_iv_data_empty);
        titleView = findViewById(R.id.common_tv_data_title);
        contentView = findViewById(R.id.common_tv_data_empty);
    }

    public DataEmptyView2 setImageView(@DrawableRes int resId) {
        imageView.setImageResource(resId);
        return this;
    }

    public DataEmptyView2 setTitle(@StringRes int titleRes) {
        // The title is made visible whenever one is set; nothing here hides it again.
        titleView.setVisibility(VISIBLE);
        titleView.setText(titleRes);
        return this;
    }

    public DataEmptyView2 setContent(@StringRes int contentRes) {
        // Unlike the title, the message keeps the visibility the layout gives it.
        contentView.setText(contentRes);
        return this;
    }
}
