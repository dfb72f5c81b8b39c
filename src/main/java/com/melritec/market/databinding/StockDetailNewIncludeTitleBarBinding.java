/*
 * Keeps direct references to the views of a detail module's title row. It stores four values whose
 * setters push them into the views. Each setter writes its field and then updates one view. Each
 * getter returns only the stored field, so the getters show what was last set through the binding,
 * not what the views currently show. The count, description, empty text and extra view are located
 * but have no setters.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for stock_detail_new_include_title_bar.xml (a detail module's title row): the variables title,
 * showTips, showShare and showMore set the title text and show or hide the tips, share and more buttons.
 */
public class StockDetailNewIncludeTitleBarBinding extends ViewDataBinding {
    /**
     * Named styledView but bound to the tv_title id; setTitle writes to this view.
     */
    @NonNull
    public final TextView styledView;
    @NonNull
    public final ImageView imgShare;
    @NonNull
    public final ImageView imgTips;
    @NonNull
    public final TextView tvCommonMore;
    @NonNull
    public final TextView tvCount;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvEmpty;
    @NonNull
    public final View extraView;
    /**
     * These four fields only mirror the last values passed to their setters. They start as null
     * and false whatever the layout shows at first, and changing a view directly leaves them out
     * of step.
     */
    private String title;
    private boolean showTips;
    private boolean showShare;
    private boolean showMore;

    protected StockDetailNewIncludeTitleBarBinding(@NonNull View root) {
        super(root);
        styledView = root.findViewById(R.id.tv_title);
        imgShare = root.findViewById(R.id.img_share);
        imgTips = root.findViewById(R.id.img_tips);
        tvCommonMore = root.findViewById(R.id.tv_common_more);
        tvCount = root.findViewById(R.id.tv_count);
        tvDesc = root.findViewById(R.id.tv_desc);
        tvEmpty = root.findViewById(R.id.tv_empty);
        extraView = root.findViewById(R.id.extra_view);
    }

    @NonNull
    public static StockDetailNewIncludeTitleBarBinding bind(@NonNull View root) {
        return new StockDetailNewIncludeTitleBarBinding(root);
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null title is stored as null, and TextView.setText(null) shows empty text.
     */
    public void setTitle(String title) {
        this.title = title;
        styledView.setText(title);
    }

    public boolean getShowTips() {
        return showTips;
    }

    /**
     * Each show setter hides with GONE rather than INVISIBLE, so a hidden button gives up its
     * space in the row. setShowShare and setShowMore follow the same pattern for imgShare and
     * tvCommonMore.
     */
    public void setShowTips(boolean show) {
        showTips = show;
        imgTips.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean getShowShare() {
        return showShare;
    }

    public void setShowShare(boolean show) {
        showShare = show;
        imgShare.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean getShowMore() {
        return showMore;
    }

    public void setShowMore(boolean show) {
        showMore = show;
        tvCommonMore.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
