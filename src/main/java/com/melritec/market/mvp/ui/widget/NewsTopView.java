package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.melritec.market.R;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * A one-line notice bar at the top of the stock detail page: its text and a close button.
 */
public class NewsTopView extends SkinCompatLinearLayout {

    private final TextView tvContent;
    private final ImageView ivClose;

    public NewsTopView(Context context) {
        this(context, null);
    }

    public NewsTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.market_layout_news_top_view, this, true);
        tvContent = findViewById(R.id.tv_news_top_content);
        ivClose = findViewById(R.id.iv_news_top_close);
    }

    public void setText(CharSequence text) {
        tvContent.setText(text);
    }

    public void setCloseVisible(int visibility) {
        ivClose.setVisibility(visibility);
    }
}
