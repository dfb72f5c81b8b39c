/*
 * Shows one industrial chain as a card: its name, item count, yearly change, position tags and a
 * horizontal list of sub-items, and it opens a detail screen on click. setData copies the model's
 * id, name, flags and tracking tags into fields that both the card's click handler and the inner
 * adapter read. A click on any inner row routes with the card's chainId and chainName. setType
 * chooses between launching the market detail activity and navigating through ServiceRouter.
 * showStockUp, read once from ConfigManager2 in the constructor, hides the change figures when it
 * is false.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.common.base.FixedIds;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.CommonChgTextView;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.utils.track.NewsTrackReporter;
import com.melritec.common.utils.track.TrackUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.ListUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.StockIndustryChainDetailActivity;
import com.melritec.market.mvvm.entity.IndustrialChainModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import skin.support.constraint.SkinCompatConstraintLayout;

public class IndustrialChainItemView extends SkinCompatConstraintLayout {
    @BindView(11438)
    ViewPagerRecyclerView rlView;
    @BindView(12886)
    TextView tvName;
    @BindView(12209)
    TextView tvAll;
    @BindView(13395)
    CommonChgTextView tvStockUp;
    @BindView(13398)
    TextView tvStockUpName;
    @BindView(13458)
    TextView tvTags;
    /**
     * Overwritten in the constructor, so the default applies only until the config has been read.
     */
    private boolean showStockUp = true;

    private IndustrialChainItemAdapter adapter;
    private int chainId;
    /**
     * A viewType equal to this launches the detail activity directly; any other value, including
     * the default 0, goes through openChainRoute.
     */
    public static final int TYPE_MARKET = 1;
    private int viewType;
    private String sourceTag;
    private String sourcePage;
    private boolean marketFlag;
    private String chainName;

    public IndustrialChainItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showStockUp = ConfigManager2.getInstance().isQuoteDataOpen();
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_industrialchain_view, this, true);
        FixedIds.apply(this);
        ButterKnife.bind(this, this);
        adapter = new IndustrialChainItemAdapter();
        rlView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rlView.setAdapter(adapter);
        // The dp values are converted to pixels before they are used as the card's padding.
        setPadding(DensityUtils.dp2px(12.0F), DensityUtils.dp2px(16.0F), DensityUtils.dp2px(12.0F), DensityUtils.dp2px(14.0F));
    }

    @SensorsDataInstrumented
    private void onItemClick(int position, String source, String sourceTag, View v) {
        // The card number is 1-based: position 0 is reported as "card-1".
        NewsTrackReporter.trackModuleClick("indchain", "card-" + (position + 1), null, this.sourceTag);
        if (viewType == TYPE_MARKET) {
            StockIndustryChainDetailActivity.Companion.launchWithIndustryName(getContext(), chainId, chainName);
        } else {
            TrackUtils.trackClick("overview-supplychain", source, sourceTag, String.valueOf(chainId), "");
            openChainRoute(chainId, chainName);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void openChainRoute(int chainId, String chainName) {
        // A chainId of 0 does nothing, so a card whose id converts to 0 never navigates.
        if (chainId != 0) {
            ServiceRouter.INSTANCE.industrialChainDetail(chainId, chainName, marketFlag, sourceTag, sourcePage, 0).navigate();
        }
    }

    /**
     * Joins the tags with newlines and no trailing newline, for example ["A","B"] gives "A\nB"; an
     * empty or null list hides the view.
     */
    private void showTags(List<String> tags) {
        if (ListUtils.isEmpty(tags)) {
            tvTags.setVisibility(GONE);
        } else {
            tvTags.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < tags.size(); i++) {
                String string = tags.get(i);
                builder.append(string);
                if (i != tags.size() - 1) {
                    builder.append("\n");
                }
            }
            tvTags.setText(builder.toString());
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // Rebinds every row so that convert rebuilds its round-rect background with the new skin's
        // colors.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Convenience overload that passes null for sourceTag and sourcePage.
     */
    public void setData(IndustrialChainModel model, boolean s, String source, int position) {
        setData(model, s, null, null, source, position);
    }


    public void setType(int type) {
        this.viewType = type;
    }

    public void setData(IndustrialChainModel model, boolean marketFlag, String sourceTag, String sourcePage, String source, int position) {
        // A null model leaves the previous content and click listener in place.
        if (model == null) {
            return;
        }
        this.sourceTag = sourceTag;
        this.sourcePage = sourcePage;
        chainId = NumberUtils2.toInt(model.getId());
        this.marketFlag = marketFlag;
        chainName = model.getName();
        // A null item list counts as 0, both for the "total" text and for the loop in the adapter.
        int itemSize = model.getItems() == null ? 0 : model.getItems().size();
        tvName.setText(model.getName());
        tvAll.setText(String.format(getResources().getString(R.string.market_chain_total_first), itemSize));
        tvStockUp.initCustomData(model.getYear_chg());
        TextViewUtils.setNumberFont(tvStockUp);
        adapter.setNewData(model.getItems());
        showTags(model.getPositions());
        // Replaces any earlier listener, so the card always tracks the position and source of the
        // latest setData.
        setOnClickListener(v -> onItemClick(position, source, sourceTag, v));
        // Only hides the views; showStockUp is fixed per instance, so they are never shown again
        // here.
        if (!showStockUp) {
            tvStockUp.setVisibility(View.INVISIBLE);
            tvStockUpName.setVisibility(View.INVISIBLE);
        }
    }

    class IndustrialChainItemAdapter extends BaseQuickAdapter<IndustrialChainModel, IndustrialChainItemAdapter.IndustrialChainItemHolder> {

        public IndustrialChainItemAdapter() {
            super(R.layout.item_industrialchain_inner_view);
        }

        @Override
        protected void convert(@NonNull IndustrialChainItemHolder helper, IndustrialChainModel item) {
            float radius = helper.itemView.getResources().getDimensionPixelSize(R.dimen.card_radius_2);
            // marketFlag is the outer card's field, so every row in one card shares the blue
            // (market) or gold style.
            if (marketFlag) {
                helper.llData.setBackground(DrawableUtils.createRoundRectDrawable(R.color.color_geek_blue_5, radius, R.color.color_geek_blue_40, DensityUtils.dp2pxF(0.5f)));
            } else {
                helper.llData.setBackground(DrawableUtils.createRoundRectDrawable(R.color.color_gold_5, radius, R.color.color_gold_60, DensityUtils.dp2pxF(0.5f)));
            }
            int size = item.getItems() == null ? 0 : item.getItems().size();
            String format = String.format(IndustrialChainItemView.this.getResources().getString(R.string.market_chain_total_three), size);
            helper.tvName.setText(item.getName());
            helper.tvNameSub.setText(format);
            helper.tvStockUp.initCustomData(item.getYear_chg());
            // Hides the connecting arrow on the last row only: with 3 items, rows 0 and 1 show it
            // and row 2 does not.
            helper.ivArrow.setVisibility(getData().indexOf(item) == getData().size() - 1 ? View.INVISIBLE : View.VISIBLE);
            helper.llRoot.setOnClickListener(v->{
                // Routes with the enclosing card's chain, not with the tapped row's item.
                routeTo(IndustrialChainItemView.this, getChainId(IndustrialChainItemView.this), getChainName(IndustrialChainItemView.this));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Rows use GONE while the outer card uses INVISIBLE, so in rows the hidden views also
            // give up their space.
            if (!showStockUp) {
                helper.tvStockUp.setVisibility(View.GONE);
                helper.tvStockUpName.setVisibility(View.GONE);
            }
        }

        public class IndustrialChainItemHolder extends BaseViewHolder {
            @BindView(12886)
            public TextView tvName;
            @BindView(13395)
            public CommonChgTextView tvStockUp;
            @BindView(9889)
            public ImageView ivArrow;
            @BindView(8343)
            public LinearLayout llRoot;
            @BindView(10398)
            public LinearLayout llData;
            @BindView(12895)
            public TextView tvNameSub;
            @BindView(13397)
            public TextView tvStockUpName;

            public IndustrialChainItemHolder(View view) {
                super(view);
                // FixedIds is applied to the row before ButterKnife binds the holder's fields from
                // it.
                FixedIds.apply(view);
                ButterKnife.bind(this, view);
            }
        }
    }

   /**
    * Static accessors over the outer card's fields.
    */
   static int getChainId(IndustrialChainItemView context){
        return context.chainId;
    }

    static boolean getMarketFlag(IndustrialChainItemView context){
        return context.marketFlag;
    }

    static String getChainName(IndustrialChainItemView context){
        return context.chainName;
    }

    static boolean isShowStockUp(IndustrialChainItemView context){
        return context.showStockUp;
    }


    /**
     * Forwards to openChainRoute, so a chain id of 0 navigates nowhere.
     */
    static  void routeTo(IndustrialChainItemView context,int type,String index){
        context.openChainRoute(type, index);
    }
}
