/*
 * Lays out up to four industry entries in fixed item views and keeps them redrawn from the shared
 * QuoteDataCenter. setData derives two scale flags from the list, and bindData stores the list and
 * flags, swaps in a fresh quote listener and subscribes to quotes for the entries' counter ids.
 * Both the subscription callback and each quote-list change call refreshViews, which first sets
 * item visibility and data and then the layout weights, reading the stored list and flags. The
 * counterIds set is shared with the listener, which reports it as its subscription list, and the
 * listener is removed on detach.
 */
package com.melritec.market.mvp.ui.widget.market;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.global.entity.StockQuoteParam;
import com.melritec.common.quoteCenter.QuoteChangeListener;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.model.entity.IndustriesModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * 地图,自定义视图
 */
class IndustryMapView extends SkinCompatLinearLayout {
    @BindView(R2.id.view_1)
    IndustryMapItemView view1;
    @BindView(R2.id.view_2)
    IndustryMapItemView view2;
    @BindView(R2.id.view_3)
    IndustryMapItemView view3;
    @BindView(R2.id.view_4)
    IndustryMapItemView view4;
    @BindView(R2.id.view_5)
    IndustryMapItemView view5;
    @BindView(R2.id.view_6)
    IndustryMapItemView view6;
    @BindView(R2.id.view_7)
    IndustryMapItemView view7;
    @BindView(R2.id.right_view)
    LinearLayout rightView;
    /**
     * At most one listener from this view is registered at a time: registerQuoteListener removes
     * the old one before adding a new one, and onDetachedFromWindow removes it.
     */
    private QuoteChangeListener quoteListener;
    /**
     * The last list given to setData; refreshViews and onBmpMarketClear read it again, so it must
     * be set before any quote callback runs.
     */
    private List<IndustriesModel> industries;
    /**
     * Final because the listener returns this same set from getSubQuoteList, so ids rebuilt by
     * buildQuoteParams reach it without registering again.
     */
    private final Set<String> counterIds = new HashSet<>();
    /**
     * True when any entry has scale 1; hasMediumScale is true when any entry has scale 2 or 3, and
     * both can be true at once. Every layout branch tests the large flag first.
     */
    private boolean hasLargeScale;
    private boolean hasMediumScale;

    public IndustryMapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view adds the inflated children before ButterKnife binds the fields,
        // so binding must come second.
        LayoutInflater.from(context).inflate(R.layout.market_view_industry_map, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * Emits one param, with line number and index 0, for each non-null entry with a non-empty
     * counter id, and rebuilds counterIds to match. Example: entries A, null, one with an empty
     * id, and A again give two params but the set {A}.
     */
    private List<StockQuoteParam> buildQuoteParams(List<IndustriesModel> industriesModels) {
        List<StockQuoteParam> indexModelList = new ArrayList<>();
        counterIds.clear();
        for (IndustriesModel indexModel : industriesModels) {
            if (indexModel != null && !TextUtils.isEmpty(indexModel.getCounter_id())) {
                StockQuoteParam param = new StockQuoteParam();
                param.setCounter_id(indexModel.getCounter_id());
                param.setLast_line_no(0);
                param.setIndex(0);
                counterIds.add(indexModel.getCounter_id());
                indexModelList.add(param);
            }
        }
        return indexModelList;
    }

    /**
     * Only a list that CollectionUtils judges non-empty is subscribed; otherwise counterIds keeps
     * its earlier ids.
     */
    private void loadQuotes(List<IndustriesModel> indexModels) {
        if (!CollectionUtils.isEmpty(indexModels)) {
            QuoteDataCenter.getInstance().subscribeQuotes(buildQuoteParams(indexModels), () -> refreshViews());
        }
    }

    /**
     * Visibility and data are set before the weights; both read the fields that bindData stored,
     * so this needs bindData to have run first.
     */
    private void refreshViews() {
        updateItemViews(hasLargeScale, hasMediumScale, industries);
        updateWeights(hasLargeScale, hasMediumScale, industries);
    }

    private void registerQuoteListener() {
        if (quoteListener != null) {
            QuoteDataCenter.getInstance().removeQuoteListener(quoteListener);
        }
        quoteListener = new QuoteChangeListener(){

            @Override
            public Set<String> getSubQuoteList() {
                return counterIds;
            }

            // Changes to a single counter are ignored; the view redraws only when the quote list
            // changes.
            @Override
            public void onQuoteDataChanged(String counterId) {
            }

            @Override
            public void onQuoteListChanged() {
                refreshViews();
            }

            // Subscribes again with the stored list, which also rebuilds counterIds.
            @Override
            public void onBmpMarketClear() {
                loadQuotes(industries);
            }
        };

        QuoteDataCenter.getInstance().addQuoteListener(quoteListener);
    }

    /**
     * The fields are stored before the listener and the subscription exist, because their
     * callbacks read these fields.
     */
    private void bindData(List<IndustriesModel> industriesModelList, boolean hasLargeScale, boolean hasMediumScale) {
        this.industries = industriesModelList;
        this.hasMediumScale = hasMediumScale;
        this.hasLargeScale = hasLargeScale;
        registerQuoteListener();
        loadQuotes(industries);
    }

    /**
     * 更新视图的比例
     */
    private void updateWeights(boolean hasLargeScale, boolean hasMediumScale, List<IndustriesModel> industriesModelList) {
        // Weights are only ever set, never reset, so a view that a branch does not touch keeps
        // whatever weight an earlier call gave it. A size outside 1 to 4 changes nothing.
        int size = industriesModelList.size();
        LayoutParams layoutParams1 = (LayoutParams) view1.getLayoutParams();
        LayoutParams layoutParams2 = (LayoutParams) view2.getLayoutParams();
        LayoutParams layoutParams3 = (LayoutParams) view3.getLayoutParams();
        LayoutParams layoutParams4 = (LayoutParams) view4.getLayoutParams();
        LayoutParams rightLayoutParams = (LayoutParams) rightView.getLayoutParams();
        switch (size) {
            case 1:
                layoutParams1.weight = 1f;
                break;
            case 2:
                // With a large entry, two views split their weight 233 to 98, so view1 takes about
                // 70 percent of what they share; without one, they split it evenly.
                if (hasLargeScale) {
                    layoutParams1.weight = 233f;
                    layoutParams2.weight = 98f;
                } else {
                    layoutParams1.weight = 1f;
                    layoutParams2.weight = 1f;
                }
                break;
            case 3:
                if (hasLargeScale) {
                    layoutParams1.weight = 131f;
                    layoutParams2.weight = 98f;
                    layoutParams3.weight = 98f;
                } else if (hasMediumScale) {
                    layoutParams1.weight = 1f;
                    layoutParams2.weight = 1f;
                    layoutParams3.weight = 1f;
                } else {
                    layoutParams1.weight = 1f;
                    layoutParams2.weight = 1f;
                    layoutParams3.weight = 1f;
                }
                break;
            case 4:
                // Only view1 and rightView are weighted here, 131 to 200, because updateItemViews
                // hides view2 to view4 in this case.
                if (hasLargeScale) {
                    layoutParams1.weight = 131f;
                    rightLayoutParams.weight = 200f;
                } else if (hasMediumScale) {
                    layoutParams1.weight = 1f;
                    layoutParams2.weight = 1f;
                    layoutParams3.weight = 1f;
                    layoutParams4.weight = 1f;
                } else {
                    layoutParams1.weight = 1f;
                    layoutParams2.weight = 1f;
                    layoutParams3.weight = 1f;
                    layoutParams4.weight = 1f;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据板块的数据显示项目
     */
    private void updateItemViews(boolean hasLargeScale, boolean hasMediumScale, List<IndustriesModel> industriesModelModels) {
        // Sizes 1 to 4 fill views in list order; other sizes show nothing. Every view is hidden
        // first, so views from an earlier, larger list do not stay visible.
        view1.setVisibility(GONE);
        view2.setVisibility(GONE);
        view3.setVisibility(GONE);
        view4.setVisibility(GONE);
        rightView.setVisibility(GONE);
        int size = industriesModelModels.size();
        switch (size) {
            case 1:
                IndustriesModel industriesModel = industriesModelModels.get(0);
                view1.setVisibility(VISIBLE);
                view1.setData(true, true, industriesModel, 2);
                break;
            case 2:
                view1.setVisibility(VISIBLE);
                view2.setVisibility(VISIBLE);
                // List order, not which entry has scale 1, decides that the first entry goes to
                // view1.
                if (hasLargeScale) {
                    view1.setData(true, true, industriesModelModels.get(0), 2);
                    view2.setData(false, true, industriesModelModels.get(1), 4);
                } else {
                    view1.setData(true, false, industriesModelModels.get(0), 3);
                    view2.setData(true, false, industriesModelModels.get(1), 3);
                }

                break;
            case 3:
                view1.setVisibility(VISIBLE);
                view2.setVisibility(VISIBLE);
                view3.setVisibility(VISIBLE);
                if (hasLargeScale) {
                    view1.setData(true, false, industriesModelModels.get(0), 3);
                    view2.setData(false, true, industriesModelModels.get(1), 4);
                    view3.setData(false, true, industriesModelModels.get(2), 4);
                } else {
                    view1.setData(false, true, industriesModelModels.get(0), 4);
                    view2.setData(false, true, industriesModelModels.get(1), 4);
                    view3.setData(false, true, industriesModelModels.get(2), 4);
                }
                break;
            case 4:
                // Four items with a large one: view1 shows the first item and view5 to view7 show
                // the other three, with rightView made visible. view2 to view4 stay hidden.
                if (hasLargeScale) {
                    view1.setVisibility(VISIBLE);
                    rightView.setVisibility(VISIBLE);
                    view1.setData(true, false, industriesModelModels.get(0), 3);
                    view5.setData(false, false, industriesModelModels.get(1), 5);
                    view6.setData(false, false, industriesModelModels.get(2), 5);
                    view7.setData(false, false, industriesModelModels.get(3), 5);
                } else {
                    view1.setVisibility(VISIBLE);
                    view2.setVisibility(VISIBLE);
                    view3.setVisibility(VISIBLE);
                    view4.setVisibility(VISIBLE);
                    view1.setData(false, true, industriesModelModels.get(0), 4);
                    view2.setData(false, true, industriesModelModels.get(1), 4);
                    view3.setData(false, true, industriesModelModels.get(2), 4);
                    view4.setData(false, true, industriesModelModels.get(3), 4);
                }

                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A later setData registers a listener again through bindData.
        QuoteDataCenter.getInstance().removeQuoteListener(quoteListener);
    }

    /**
     * A null list is ignored and the earlier state stays. Example: scales 1, 3 and 0 set both
     * flags, so the large branches are used; scales other than 1, 2 and 3 set neither flag.
     */
    public void setData(List<IndustriesModel> industriesModels) {
        if (industriesModels == null) {
            return;
        }
        boolean hasMediumScale = false;
        boolean hasLargeScale = false;
        for (IndustriesModel model : industriesModels) {
            if (model != null) {
                if (model.getScale() == 1) {
                    hasLargeScale = true;
                } else if (model.getScale() == 2 || model.getScale() == 3) {
                    hasMediumScale = true;
                }
            }
        }
        bindData(industriesModels, hasLargeScale, hasMediumScale);
    }
}
