/*
 * An Epoxy model view that shows market shortcuts as a five-column grid of icons with titles. The
 * shortcut prop refills the adapter's data list, and dealData, run after the props are set,
 * rebinds the grid and hides the view when there are no items. Tapping an icon sends tracking
 * events and opens its link: the industrial-chain overview opens in a web page with the JS bridge,
 * and any other link goes to the generic URL router. The adapter picks each title by app language
 * and each icon by night mode.
 */
package com.melritec.market.mvp.ui.fragment.market.poxy;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.AfterPropsSet;
import com.airbnb.epoxy.ModelProp;
import com.airbnb.epoxy.ModelView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.android.mdmarket.export.entity.MarketShortCutItem;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.UrlRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.utils.GridSpaceItemDecoration;
import com.melritec.common.utils.track.NewsTrackReporter;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.image.ImageLoader;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatRelativeLayout;

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
public class MarketFeaturesView extends SkinCompatRelativeLayout implements marketmodule.MarketModule {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * setMarketShortCutItems replaces this reference and separately refills adapter.getData();
     * dealData judges emptiness by this reference only.
     */
    private List<MarketShortCutItem> shortCutItems = new ArrayList<>();
    private MarketFeaturesAdapter adapter;
    private GridLayoutManager layoutManager;
    private GridSpaceItemDecoration spaceDecoration;

    public MarketFeaturesView(Context context) {
        this(context, null);
    }

    public MarketFeaturesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketFeaturesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the adapter's own data rather than the listener's adapter argument; the bounds
        // check drops any position outside it.
        List<MarketShortCutItem> items = MarketFeaturesView.this.adapter.getData();
        if (position >= 0 && position < items.size()) {
            MarketShortCutItem item = items.get(position);
            if (item == null) {
                return;
            }

            // The position is reported one-based, so the third icon reports "3".
            NewsTrackReporter.INSTANCE.trackModuleClick("top", "icon", String.valueOf(position + 1), null);

            // the industrial chain overview is opened as a web page with the JS bridge
            if (!TextUtils.isEmpty(item.getLinkUrl()) && item.getLinkUrl().contains("community/industrial-chains/all")) {
                ServiceRouter.INSTANCE.webPage(item.getLinkUrl(), LBJsApi.class).withString("title", item.getTitle()).navigation();
            } else {
                // Every other link, including a null or empty one, is passed to the generic
                // router.
                UrlRouter.open(item.getLinkUrl());
            }
            LbTrackerManager.trackEvent("20117", 1, item.getTitle());
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_market_all_features_view, this, true);
        ButterKnife.bind(this, this);
        // Five columns, matching the 5 given to the spacing decoration with its 20dp value.
        layoutManager = new GridLayoutManager(getContext(), 5);
        recyclerView.setLayoutManager(layoutManager);
        spaceDecoration = new GridSpaceItemDecoration(5, DensityUtils.dp2px(20), 0);
        recyclerView.addItemDecoration(spaceDecoration);
        // The adapter starts on the current shortCutItems list, which is empty at construction.
        adapter = new MarketFeaturesAdapter(this.shortCutItems, getContext());
        adapter.setOnItemClickListener((ada, view, position) -> onItemClick(ada, view, position));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindWs() {

    }

    @Override
    public void applySkin() {
        super.applySkin();
        // Rebinding every item after a skin change runs convert again, which picks the night or
        // day icon afresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void unbindWs() {

    }

    @Override
    public void loadData() {

    }

    @AfterPropsSet
    public void dealData() {
        // Both branches notify the adapter, so the grid always reflects the latest refill before
        // the visibility changes.
        if (CollectionUtils.isEmpty(shortCutItems)) {
            adapter.notifyDataSetChanged();
            setVisibility(GONE);
        } else {
            adapter.notifyDataSetChanged();
            setVisibility(VISIBLE);
        }
    }

    @ModelProp(options = ModelProp.Option.IgnoreRequireHashCode)
    public void setMarketShortCutItems(@Nullable List<MarketShortCutItem> items) {
        this.shortCutItems = items;
        // Clears and refills the adapter's own list in place; a null prop leaves it empty, and
        // dealData then hides the view.
        adapter.getData().clear();
        if (items != null) {
            adapter.getData().addAll(items);
        }
    }

    public static class MarketFeaturesAdapter extends BaseQuickAdapter<MarketShortCutItem, BaseViewHolder> {

        private AccountService accountService;

        MarketFeaturesAdapter(@Nullable List<MarketShortCutItem> data, Context context) {
            super(R.layout.market_item_market_features, data);
            accountService = ServiceRouter.INSTANCE.accountService();
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, MarketShortCutItem market_shortcut) {
            TextView tvTitle = holder.getView(R.id.market_feature_bottom_title);
            ImageView marketIcon = holder.getView(R.id.market_feature_top_icon);
            tvTitle.setText(getTitleByLanguage(market_shortcut));
            // Night mode chooses the dark cover URL, day mode the light one.
            ImageLoader.load(marketIcon, accountService.isNightMode() ? market_shortcut.getConverUrlDark() : market_shortcut.getConverUrlLight());
        }

        /**
         * Simplified Chinese, English and Traditional Chinese are checked in that order; any other
         * language falls back to the default title.
         */
        private String getTitleByLanguage(MarketShortCutItem item) {
            if (LanguageUtils.isChinese()) {
                return item.getTitle();
            } else if (LanguageUtils.isEnglish()) {
                return item.getTitleEN();
            } else if (LanguageUtils.isTraditionalChinese()) {
                return item.getTitleHK();
            } else {
                return item.getTitle();
            }
        }

    }

}
