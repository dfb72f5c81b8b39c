/*
 * Binds the company one-word card: it resolves the icon, the flipper and the arrow, and keeps two
 * flags whose setters also switch views. Each setter stores its flag and sets the matching view to
 * VISIBLE or GONE, so a getter returns the last value passed in. That value can differ from the
 * view's real state if something changes the visibility directly. Before any setter runs, both
 * flags are false whatever the layout shows.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for stock_new_detailview_company_one_word.xml. Its variables: showWiki shows the arrow to the
 * wiki page, showLine the line under the card.
 */
public class StockNewDetailviewCompanyOneWordBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgIcon;
    @NonNull
    public final ViewFlipper viewFlipper;
    @NonNull
    public final ImageView imgArrow;
    @NonNull
    private final View vLine;
    private boolean showWiki;
    private boolean showLine;

    protected StockNewDetailviewCompanyOneWordBinding(@NonNull View root) {
        super(root);
        imgIcon = root.findViewById(R.id.img_icon);
        viewFlipper = root.findViewById(R.id.view_flipper);
        imgArrow = root.findViewById(R.id.img_arrow);
        vLine = root.findViewById(R.id.v_line);
    }

    public boolean getShowWiki() {
        return showWiki;
    }

    public void setShowWiki(boolean show) {
        showWiki = show;
        // GONE rather than INVISIBLE, so the hidden arrow also gives up its space in the layout.
        imgArrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean getShowLine() {
        return showLine;
    }

    public void setShowLine(boolean show) {
        showLine = show;
        vLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @NonNull
    public static StockNewDetailviewCompanyOneWordBinding bind(@NonNull View root) {
        return new StockNewDetailviewCompanyOneWordBinding(root);
    }
}
