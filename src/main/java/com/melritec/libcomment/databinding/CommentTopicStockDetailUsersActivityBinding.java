package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.melritec.libcomment.R;

/**
 * Binding for comment_topic_stock_detail_users_activity.xml (fields as the page names them: a the
 * avatar row's scroller, b back, c the avatar row, d the stock's title, e the members' pages).
 */
public class CommentTopicStockDetailUsersActivityBinding extends ViewDataBinding {
    @NonNull public final HorizontalScrollView a;
    @NonNull public final ImageView b;
    @NonNull public final LinearLayout c;
    @NonNull public final TextView d;
    @NonNull public final ViewPager e;

    protected CommentTopicStockDetailUsersActivityBinding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.hsv_users);
        b = root.findViewById(R.id.iv_back);
        c = root.findViewById(R.id.ll_users);
        d = root.findViewById(R.id.tv_stock_title);
        e = root.findViewById(R.id.vp_users);
    }

    @NonNull
    public static CommentTopicStockDetailUsersActivityBinding bind(@NonNull View root) {
        return new CommentTopicStockDetailUsersActivityBinding(root);
    }
}
