/*
 * Wraps an inflated stock_new_detailview_flash_news view and resolves its notice view and its
 * delete image once, in the private constructor that only bind calls. No state is kept beyond
 * these two references, so any content or listeners are set by the caller through the fields.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

import global.longbridge.libpierui.widget.NoticeView;

/** Binding for layout stock_new_detailview_flash_news: noticeView, imgDel. */
public final class StockNewDetailviewFlashNewsBinding extends ViewDataBinding {
    @NonNull
    public final NoticeView noticeView;
    @NonNull
    public final ImageView imgDel;

    private StockNewDetailviewFlashNewsBinding(@NonNull View root) {
        super(root);
        this.noticeView = root.findViewById(R.id.notice_view);
        this.imgDel = root.findViewById(R.id.img_del);
    }

    @NonNull
    public static StockNewDetailviewFlashNewsBinding bind(@NonNull View rootView) {
        return new StockNewDetailviewFlashNewsBinding(rootView);
    }
}
