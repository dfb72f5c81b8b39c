package com.melritec.libnews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.libnews.R;
import com.melritec.libnews.uiLib.LiveStatusTipView;

/**
 * Binding for news_live_detail_player_layout.xml (the live page), under the field names the page
 * reads: a cover, b settings, c captions, d back, e share, f live tag, g loading, i player box,
 * j tab row, k title bar, l tip, m booked count, n watchers, o waiting box, p tab pages.
 */
public class NewsLiveDetailPlayerLayoutBinding extends ViewDataBinding {
    @NonNull public final ImageView a;
    @NonNull public final ImageView b;
    @NonNull public final ImageView c;
    @NonNull public final ImageView d;
    @NonNull public final ImageView e;
    @NonNull public final LiveStatusTipView f;
    @NonNull public final ProgressBar g;
    @NonNull public final RelativeLayout i;
    @NonNull public final TabPageIndicator j;
    @NonNull public final View k;
    @NonNull public final TextView l;
    @NonNull public final TextView m;
    @NonNull public final TextView n;
    @NonNull public final RelativeLayout o;
    @NonNull public final ViewPager p;

    protected NewsLiveDetailPlayerLayoutBinding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.iv_live_cover);
        b = root.findViewById(R.id.iv_live_settings);
        c = root.findViewById(R.id.iv_live_captions);
        d = root.findViewById(R.id.iv_live_back);
        e = root.findViewById(R.id.iv_live_share);
        f = root.findViewById(R.id.live_status_tip);
        g = root.findViewById(R.id.pb_live_loading);
        i = root.findViewById(R.id.rl_live_player);
        j = root.findViewById(R.id.live_tab_indicator);
        k = root.findViewById(R.id.live_title_bar);
        l = root.findViewById(R.id.tv_live_tip);
        m = root.findViewById(R.id.tv_live_book_count);
        n = root.findViewById(R.id.tv_live_watchers);
        o = root.findViewById(R.id.rl_live_waiting);
        p = root.findViewById(R.id.vp_live_tabs);
    }

    @NonNull
    public static NewsLiveDetailPlayerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return new NewsLiveDetailPlayerLayoutBinding(inflater.inflate(R.layout.news_live_detail_player_layout, null, false));
    }
}
