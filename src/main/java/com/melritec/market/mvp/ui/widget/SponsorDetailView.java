package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.melritec.common.global.entity.StockIpo;
import com.melritec.core.uitls.StringUtils;

/**
 * The financing overview's sponsor row: the sponsor's page (StockIpo.recommend_url, the one sponsor
 * field a listing carries), opened on tap; hidden when the listing has none.
 */
public class SponsorDetailView extends AppCompatTextView {

    public SponsorDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStockIpo(StockIpo stockIpo) {
        String url = stockIpo == null ? null : stockIpo.getRecommend_url();
        if (StringUtils.isEmpty(url)) {
            setVisibility(GONE);
            setOnClickListener(null);
            return;
        }
        setVisibility(VISIBLE);
        setText(url);
        setOnClickListener(v -> {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ignore) {
            }
        });
    }
}
