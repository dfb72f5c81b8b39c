/*
 * Shows a stock's main industry map and an industry rank list as one card, with a shared empty
 * state. loadData sets up the title bar and background, then calls setCounterId once stock detail
 * is available. setCounterId starts the rank view's own load and an industries request. A
 * successful response stores the main industry, shows it, adds its counter id to the quote
 * subscription set, requests quotes and registers a listener that rebinds the map when quotes
 * change. The two empty flags, one per source, decide through updateEmptyState which sections are
 * visible. A status event on the EventBus repeats setCounterId with the stored id and name.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.global.entity.StockQuoteParam;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteChangeListener;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.model.StatusPostModel;
import com.melritec.market.mvp.model.entity.IndustriesModel;
import com.melritec.market.mvp.model.entity.re.ReIndustries;
import com.melritec.market.mvp.ui.activity.IndustryPlateActivity;
import com.melritec.market.mvp.ui.utils.MarketDrawableUtils;
import com.melritec.market.mvp.ui.widget.market.IndustryMapItemNewView;
import com.melritec.market.mvp.ui.widget.market.IndustryRankView;
import com.melritec.market.mvvm.utils.MarketUtils;
import com.melritec.market.mvvm.viewmodel.EventViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import appcontext.AppContextHolder;
import callback.RequestCallback;

public class StockDetailFinalIndustryMapView extends BaseStockDetailView {

    @BindView(R2.id.view)
    IndustryMapItemNewView view;
    @BindView(R2.id.data_empty_view)
    DataEmptyView dataEmptyView;
    @BindView(R2.id.title_bar_view)
    CommonStockTitleBarView titleBarView;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.stock_rank_view)
    IndustryRankView stockRankView;

    /**
     * Stored by setCounterId so that refreshStatus can repeat the same load later.
     */
    private String stockName;
    private String counterId;

    private QuoteChangeListener quoteListener;
    /**
     * The quote listener returns this same set from getSubQuoteList, so ids added after
     * registration are visible to the quote center through it.
     */
    private final Set<String> quoteCounterIds = new HashSet<>();
    private ClickDetailListener clickDetailListener;
    private ReIndustries.IndustryModel industryModel;
    private final EventViewModel eventViewModel;
    /**
     * Together with industryEmpty, this feeds updateEmptyState; industryEmpty starts false and is
     * only changed when the industries request finishes.
     */
    private boolean rankEmpty = false;
    private boolean industryEmpty;

    public StockDetailFinalIndustryMapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.market_view_industry_map_final, this, true);
        ButterKnife.bind(this, this);
        setOrientation(LinearLayout.VERTICAL);
        // The cast requires the context to be a FragmentActivity, or construction throws
        // ClassCastException; the provider scopes the EventViewModel to that activity, so views in
        // the same activity share one instance.
        this.eventViewModel = new ViewModelProvider(((FragmentActivity) getContext())).get(EventViewModel.class);
        MarketUtils.INSTANCE.initEmptyView(dataEmptyView);
        // A tap on the map opens the main industry's own stock detail, but only once industryModel
        // has been loaded.
        view.setOnClickListener(this::onIndustryMapClick);
    }

    private void initBg() {
        // Called from both loadData and applySkin, so a skin change rebuilds the drawables with
        // the new colors.
        view.setPadding(0, DensityUtils.dp2px(12f), 0, DensityUtils.dp2px(16f));
        view.setBackground(DrawableUtils.INSTANCE.createRoundDrawable(R.color.front_bg_color, DensityUtils.dp2px(8f), 0, 0f));
        // The cast assumes the view already has LinearLayout params, which holds only while it
        // sits inside a LinearLayout; before layout params are set this throws
        // NullPointerException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        layoutParams.setMargins(DensityUtils.dp2px(8f), 0, DensityUtils.dp2px(8f), DensityUtils.dp2px(8f));
        int color = R.color.front_bg_color_1;
        // The outer card uses the same color for fill and for its 1px stroke, with 8dp corners
        // matching the inner map.
        setBackground(DrawableUtils.INSTANCE.createRoundDrawable(color, DensityUtils.dp2px(8f), color, 1f));

    }

    /**
     * Re-applies the stored model so the map redraws with the latest quote values; it is the
     * completion callback of requestQuotes and runs on onQuoteListChanged.
     */
    private void bindIndustry() {
        if (view != null) {
            view.setData(industryModel);
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        initBg();
    }

    /**
     * Gathers the rank view's buttons and the title bar's buttons that are hidden while the card
     * image is shared; titleBarView is not null-checked here.
     */
    @Override
    public List<View> getShareHideViews() {
        List<View> views = new ArrayList<>();
        if (stockRankView != null) {
            views.addAll(stockRankView.getShareHideViews());
        }
        views.addAll(titleBarView.getNeedHideBtnViews());
        return views;
    }

    @Override
    public void loadData(String counterId) {
        titleBarView.init(getResources().getString(R.string.market_stock_industry_name), true, false, false, new CommonStockTitleBarView.TitleBarClickListener() {
            @Override
            public void onShareClick() {
                shareCard();
            }

            @Override
            public void onMoreClick() {

            }

            @Override
            public void onTipsClick() {

            }
        });

        initBg();

        // Only the share button has behavior; the load starts only when the host interface already
        // holds a stock detail.
        if (iStockDetailInterface != null && iStockDetailInterface.getStockDetail() != null) {
            setCounterId(iStockDetailInterface.getCounterId(), iBaseSecurityInfoProvide.getStockName());
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        QuoteDataCenter.getInstance().removeQuoteListener(quoteListener);
    }

    @Override
    public void onStockDetailInitiated(StockDetail stockDetail) {
        super.onStockDetailInitiated(stockDetail);
        // A null detail leaves the previously stored stock name unchanged.
        if (stockDetail == null) {
            return;
        }
        this.stockName = stockDetail.getStock_name();
        stockRankView.setStockName(stockName);

    }

    /**
     * Runs on the main thread and reloads with the stored counterId and stockName.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshStatus(StatusPostModel event) {
        setCounterId(counterId, stockName);
    }

    @Override
    public void setSensorModeName() {
        mSensorModeName = "所属行业";
    }

    @SensorsDataInstrumented
    private void onIndustryMapClick(View v) {
        // Tracks the click and navigates only when the model exists and its counter id passes
        // QuoteUtils validation; the view click is reported to Sensors in every case.
        if (industryModel != null) {
            LbTrackerManager.trackClick("80000", 93);
            if (QuoteUtils.isValidCounterId(industryModel.getCounter_id())) {
                ArrayList<String> symbols = new ArrayList<>();
                symbols.add(industryModel.getCounter_id());
                ServiceRouter.INSTANCE.stockDetail(0, symbols).navigation();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public void setclickDetailListener(ClickDetailListener clickDetailListener) {
        this.clickDetailListener = clickDetailListener;
    }

    /**
     * Receives the total from the rank view's total listener and passes it to the map view.
     */
    private void showTotal(int total) {
        view.setTotal(total);
    }

    /**
     * Builds one request entry per non-empty id, each with line number and index 0, and skips the
     * call when the set is empty. For example, the set {"A", ""} yields one entry for "A"; when
     * the quotes arrive, bindIndustry redraws the map.
     */
    private void getQuote() {
        if (!CollectionUtils.isEmpty(quoteCounterIds)) {
            List<StockQuoteParam> param = new ArrayList<>();
            for (String counterId : quoteCounterIds) {
                if (!TextUtils.isEmpty(counterId)) {
                    StockQuoteParam trimmedSlaves = new StockQuoteParam();
                    trimmedSlaves.setCounter_id(counterId);
                    trimmedSlaves.setLast_line_no(0);
                    trimmedSlaves.setIndex(0);
                    param.add(trimmedSlaves);
                }
            }
            QuoteDataCenter.getInstance().requestQuotes(param, () -> bindIndustry());
        }
    }

    // Keeps the industry map in sync with pushed quote updates.
    private void registerQuoteListener() {
        // The old listener is removed first so repeated successful loads never leave two listeners
        // registered at once.
        if (quoteListener != null) {
            QuoteDataCenter.getInstance().removeQuoteListener(quoteListener);
        }
        quoteListener = new QuoteChangeListener() {
            @Override
            public Set<String> getSubQuoteList() {
                return quoteCounterIds;
            }

            // After a market clear the quotes are requested again; per-item data changes are
            // ignored, and only list changes trigger a rebind.
            @Override
            public void onBmpMarketClear() {
                getQuote();
            }

            @Override
            public void onQuoteListChanged() {
                bindIndustry();
            }

            @Override
            public void onQuoteDataChanged(String str) {

            }
        };
        QuoteDataCenter.getInstance().addQuoteListener(quoteListener);
    }

    /**
     * Starts both loads for one counter; the rank view's empty callback and the industries
     * response each update their own flag before calling updateEmptyState. It also puts a fresh
     * MutableLiveData under counterId in the shared event map, replacing any earlier entry for
     * that key.
     */
    public void setCounterId(String counterId, String stockName) {
        this.stockName = stockName;
        this.counterId = counterId;
        // The rank view calls back only when it is empty, so rankEmpty is reset before each
        // load.
        rankEmpty = false;
        stockRankView.setCounterId(counterId, stockName, () -> {
            rankEmpty = true;
            updateEmptyState();
        });
        stockRankView.setTotalListener(total -> showTotal(total));
        eventViewModel.stockEventMap.put(counterId, new MutableLiveData<>());
        MarketApi3.INSTANCE.getIndustries(counterId).enqueue(new RequestCallback<ReIndustries>() {
            @Override
            public void onReqSuccess(ReIndustries data) {
                // A null body or an empty industries list counts as empty, even if a main industry
                // would have been present.
                if (data == null || CollectionUtils.isEmpty(data.getIndustries())) {
                    industryEmpty = true;
                    updateEmptyState();
                } else {
                    // The main industry may be null while the list is not empty; the map then gets
                    // null, no id is added, and quotes are still requested for ids already in the
                    // set.
                    industryModel = data.getMain_industry();
                    industryEmpty = false;
                    updateEmptyState();
                    view.setData(industryModel);
                    if (industryModel != null) {
                        quoteCounterIds.add(industryModel.getCounter_id());
                    }
                    getQuote();
                    // Each successful response replaces the previous listener with a new one,
                    // and the current one is removed on detach.
                    registerQuoteListener();
                }
            }

            @Override
            public void onReqFailed(int code, String errorMsg) {
                industryEmpty = true;
                updateEmptyState();
            }
        });
    }

    // The empty view is shown only when both the industry map and the rank list have no data.
    private void updateEmptyState() {
        // Example: rankEmpty true and industryEmpty false gives the map visible, the rank list
        // gone, the empty view gone and the share button shown.
        if (rankEmpty && industryEmpty) {
            dataEmptyView.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            stockRankView.setVisibility(View.GONE);
            titleBarView.showEmpty();
        } else {
            dataEmptyView.setVisibility(View.GONE);
            view.setVisibility(industryEmpty ? View.GONE : View.VISIBLE);
            stockRankView.setVisibility(rankEmpty ? View.GONE : View.VISIBLE);
            titleBarView.showShare(true);
        }
    }

    /**
     * An inner (non-static) class, so onItemClick can reach the outer view's context to start the
     * plate screen.
     */
    public class IndustryAdapter extends BaseQuickAdapter<IndustriesModel, BaseViewHolder> {

        /**
         * Used as the size of the colored dot drawn before each description, 6dp converted to
         * pixels.
         */
        private final int itemSpacing = DensityUtils.dp2px(6f);

        public IndustryAdapter() {
            super(R.layout.item_finalindustrymap_dis);
        }

        @SensorsDataInstrumented
        private void onItemClick(IndustriesModel item, View v) {
            IndustryPlateActivity.startActivity(StockDetailFinalIndustryMapView.this.getContext(), item.getCounter_id(), item.getName(), item.getIndustry_id());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, IndustriesModel item) {
            TextView tvIndustryDesc = helper.getView(R.id.tv_desc);
            TextView tvName = helper.getView(R.id.tv_name);
            if (item != null) {
                tvName.setText(item.getName());
                String strDesc;
                GradientDrawable drawable;

                // Scale 1 maps to ">50%" with the strongest orange, 2 to "10%-50%" with a medium
                // one, and any other value, including 0, to "<10%" with the lightest.
                switch (item.getScale()) {
                    case 1:
                        strDesc = String.format(AppContextHolder.getLocalizedContext().getString(R.string.market_revenue_s), ">50%");
                        drawable = MarketDrawableUtils.createDot(skin.support.content.res.SkinCompatResources.getColor(AppContextHolder.getContext(), R.color.color_orange_100), itemSpacing);
                        break;
                    case 2:
                        strDesc = String.format(AppContextHolder.getLocalizedContext().getString(R.string.market_revenue_s), "10%-50%");
                        drawable = MarketDrawableUtils.createDot(skin.support.content.res.SkinCompatResources.getColor(AppContextHolder.getContext(), R.color.color_orange_60), itemSpacing);
                        break;
                    default:
                        strDesc = String.format(AppContextHolder.getLocalizedContext().getString(R.string.market_revenue_s), "<10%");
                        drawable = MarketDrawableUtils.createDot(skin.support.content.res.SkinCompatResources.getColor(AppContextHolder.getContext(), R.color.color_orange_30), itemSpacing);
                        break;
                }

                tvIndustryDesc.setCompoundDrawables(drawable, null, null, null);
                tvIndustryDesc.setText(strDesc);
            }
            // The listener is set on every row; a tap opens the industry plate screen with the
            // item's counter id, name and industry id.
            helper.itemView.setOnClickListener(v -> onItemClick(item, v));
        }

        @Override
        @NonNull
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }

    }

    /**
     * Callback type stored by setclickDetailListener; it receives the selected position.
     */
    public interface ClickDetailListener {
        void onItemSelected(int position);
    }

    public interface LoadStateListener {
        void onStateChanged(boolean hasData);
    }

    public interface RankReadyListener {
        void onRankReady();
    }

}
