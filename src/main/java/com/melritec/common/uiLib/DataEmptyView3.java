/*
 * Extends DataEmptyView2: it finds the parent's title and content text views by id and appends a
 * link TextView that starts hidden. The title and link are shown only when given a non-empty
 * string, while the content text is set as given. The link's listener is set separately and gets
 * no taps while the link is GONE, so it takes effect once setLinkContent gives the link a text.
 */
package com.melritec.common.uiLib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.melritec.android.libui.widget.DataEmptyView2;
import com.melritec.common.R;
import com.melritec.core.uitls.DensityUtils;

import skin.support.content.res.SkinCompatResources;

/**
 * The empty/error placeholder with texts given as words too, and a link line under them (hidden
 * until it has a text) that calls its listener when tapped.
 */
public class DataEmptyView3 extends DataEmptyView2 {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView linkView;

    public DataEmptyView3(Context context) {
        this(context, null);
    }

    public DataEmptyView3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // These ids are looked up in the layout that the parent class inflates.
        titleView = findViewById(R.id.common_tv_data_title);
        contentView = findViewById(R.id.common_tv_data_empty);
        linkView = new TextView(context);
        linkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The link colour is read from the skin resources once, here.
        linkView.setTextColor(SkinCompatResources.getColor(context, R.color.link_text_color));
        int padding = DensityUtils.dp2px(8f);
        linkView.setPadding(padding, padding, padding, padding);
        linkView.setVisibility(GONE);
        addView(linkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(@Nullable String title) {
        titleView.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
        titleView.setText(title);
    }

    public void setContent(@Nullable String content) {
        contentView.setText(content);
    }

    public void setLinkContent(@StringRes int linkRes) {
        // Resolves the string resource, then applies the same visibility rule as the string form.
        setLinkContent(getContext().getString(linkRes));
    }

    public void setLinkContent(@Nullable String link) {
        linkView.setVisibility(link == null || link.isEmpty() ? GONE : VISIBLE);
        linkView.setText(link);
    }

    public void setLinkContentListener(@Nullable View.OnClickListener listener) {
        linkView.setOnClickListener(listener);
    }

    /** A height of more than 0 px is the least the placeholder takes. */
    public void setHeight(int height) {
        // Negative values become 0, which leaves no minimum height.
        setMinimumHeight(Math.max(0, height));
    }
}
