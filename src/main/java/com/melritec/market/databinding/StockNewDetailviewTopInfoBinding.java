/*
 * Gives typed access to the views of the stock detail's top info layout and keeps three bound
 * values. The constructor looks each view up once by id under the root passed to bind. The two
 * boolean setters store their flag and at once show or hide the matching view, while the view
 * model setter only stores its reference. Nothing here reads the view model, so setting it changes
 * no view by itself.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.guideview.CommonGuidePopView;
import com.melritec.libcomment.ui.widget.StockDeclareRateView;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailOneWordView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockMarketValueView;
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel;

/**
 * Binding for stock_new_detailview_top_info.xml. Its variables: showPK shows the PK button, showRankArrow the
 * arrow after the industry rank; viewModel is the page's data view model.
 */
public class StockNewDetailviewTopInfoBinding extends ViewDataBinding {
    @NonNull
    public final StockMarketValueView marketValueView;
    @NonNull
    public final TextView btnPk;
    @NonNull
    public final TextView tvRank;
    @NonNull
    public final ImageView imgRankArrow;
    @NonNull
    public final StockDetailOneWordView oneWordView;
    @NonNull
    public final RecyclerView rvConcepts;
    @NonNull
    public final CheckedTextView ctvMore;
    @NonNull
    public final View layoutStandInfo;
    @NonNull
    public final StockDeclareRateView callPutView;
    @NonNull
    public final RecyclerView rvAvatars;
    @NonNull
    public final TextView tvStandCount;
    @NonNull
    public final CommonGuidePopView guidePopView;
    /**
     * Both flags start false, and the getters report the last value set rather than the views'
     * current visibility, so a visibility changed directly on btnPk or imgRankArrow is not
     * reflected.
     */
    private boolean showPK;
    private boolean showRankArrow;
    @Nullable
    private StockDetailDataViewModel viewModel;

    protected StockNewDetailviewTopInfoBinding(@NonNull View root) {
        super(root);
        marketValueView = root.findViewById(R.id.market_value_view);
        btnPk = root.findViewById(R.id.btn_pk);
        tvRank = root.findViewById(R.id.tv_rank);
        imgRankArrow = root.findViewById(R.id.img_rank_arrow);
        oneWordView = root.findViewById(R.id.one_word_view);
        rvConcepts = root.findViewById(R.id.rv_concepts);
        ctvMore = root.findViewById(R.id.ctv_more);
        layoutStandInfo = root.findViewById(R.id.layout_stand_info);
        callPutView = root.findViewById(R.id.call_put_view);
        rvAvatars = root.findViewById(R.id.rv_avatars);
        tvStandCount = root.findViewById(R.id.tv_stand_count);
        guidePopView = root.findViewById(R.id.guide_pop_view);
    }

    public boolean getShowPK() {
        return showPK;
    }

    /**
     * GONE rather than INVISIBLE takes the button out of the layout, so neighbouring views close
     * the gap; after setShowPK(false), getShowPK() returns false.
     */
    public void setShowPK(boolean show) {
        showPK = show;
        btnPk.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean getShowRankArrow() {
        return showRankArrow;
    }

    public void setShowRankArrow(boolean show) {
        showRankArrow = show;
        imgRankArrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Nullable
    public StockDetailDataViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Only stores the reference; no view is refreshed here.
     */
    public void setViewModel(@Nullable StockDetailDataViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Each call builds a new binding and repeats every lookup, so callers keep the returned object
     * rather than binding the same root again.
     */
    @NonNull
    public static StockNewDetailviewTopInfoBinding bind(@NonNull View root) {
        return new StockNewDetailviewTopInfoBinding(root);
    }
}
