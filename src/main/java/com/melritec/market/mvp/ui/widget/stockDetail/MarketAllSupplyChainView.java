/*
 * Fetches the supply-chain groups for one counter and shows them as a horizontal row of cards,
 * each listing up to three linked counters, then keeps the cards redrawn as quotes and market open
 * states change. loadData requests the groups, refills supplyChains (the list handed to
 * HotPlateAdapter), rebuilds the target counter ids and their cached open states, and subscribes
 * those ids for quotes. A quote listener and this view as market-time listener are registered at
 * construction, re-registered on attach and removed on detach. Quote-driven redraws happen only
 * while the bound parent fragment reports itself visible to the user. Clicks open
 * StockSupplyActivity, a stock detail page or the external clickDetailListener.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.android.libui.recyclerview.LBRecyclerView;
import com.melritec.common.base.FBaseFragment;
import com.melritec.common.global.entity.StockQuoteParam;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.quoteCenter.QuoteChangeListener;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.MarketTimeListener;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.model.SupplyChainInnerModel;
import com.melritec.market.mvp.model.SupplyChainModel;
import com.melritec.market.mvp.model.entity.AccessMsg;
import com.melritec.market.mvp.model.entity.re.ReSupplyChains;
import com.melritec.market.mvp.ui.activity.StockSupplyActivity;
import com.melritec.market.mvp.ui.adapter.MarketSupplyChainAdapter;
import com.melritec.market.mvp.ui.widget.market.SupplyHideTopView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lb.quote.gateway.MarketTimeOuterClass;

import callback.RequestCallback;

/**
 * Stock-detail card whose data arrives through loadData and whose redraws come from
 * QuoteDataCenter callbacks, the skin system and refreshMantle.
 */
public class MarketAllSupplyChainView extends BaseStockDetailView implements MarketTimeListener {
    @BindView(R2.id.rv_hot_plate)
    LBRecyclerView hotPlateRv;
    /**
     * Created once in registerQuoteListeners; the same instance must be passed to every add and
     * remove call so that removal finds it.
     */
    private QuoteChangeListener quoteListener;
    @BindView(R2.id.title_bar_view)
    CommonStockTitleBarView titleBarView;
    @BindView(R2.id.tv_empty_chain)
    TextView tvEmpty;
    /**
     * Its user visible hint gates refreshIfVisible; while it is null or detached, quote callbacks
     * never redraw.
     */
    private Fragment parentFragment;
    private HotPlateAdapter hotPlateAdapter;
    /**
     * Last counter requested; it is put into the intents that open StockSupplyActivity.
     */
    private String counterId;
    /**
     * Maps each non-empty target counter id to its market open state as last computed; rebuilt by
     * getAllCounterIdSet and updated in place by isMarketTimeChanged.
     */
    private final Map<String, Boolean> counterIdSet = new ConcurrentHashMap<>();
    private final List<SupplyChainModel> supplyChains = new ArrayList<>();
    /**
     * Distinct target counter ids of the current groups; the quote listener returns this live set
     * as its subscription list.
     */
    private final Set<String> counterIds = new HashSet<>();
    /**
     * Receives the request outcome. For an empty result it gets onReqSuccess and then
     * onReqFailed(0, "").
     */
    private RequestCallback reqCallBack;
    private StockDetailFinalIndustryMapView.LoadStateListener supplyDataListener;
    private StockDetailFinalIndustryMapView.ClickDetailListener clickDetailListener;


    public MarketAllSupplyChainView(Context context) {
        this(context, null);
    }

    public MarketAllSupplyChainView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Both shorter constructors end here with defStyleAttr -1, so initView runs once for every
     * construction path.
     */
    public MarketAllSupplyChainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setSensorModeName() {
        mSensorModeName = "供应链";
    }

    /**
     * The argument is ignored: the counter id comes from iStockDetailInterface. Margins and the
     * rounded background are applied before the null check, so they are set even when no data is
     * loaded. The cast requires the parent to give LinearLayout.LayoutParams.
     */
    @Override
    public void loadData(String counterId) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.setMarginStart(DensityUtils.dp2px(8f));
        lp.setMarginEnd(DensityUtils.dp2px(8f));
        setBackground(DrawableUtils.INSTANCE.createRoundDrawable(R.color.front_bg_color_1, DensityUtils.dp2px(8f), R.color.front_bg_color_1, 1f));
        if (iStockDetailInterface == null) return;
        loadData(iStockDetailInterface.getCounterId(), false);
    }

    /**
     * needStateChange controls only whether supplyDataListener is told about the load; the
     * one-argument loadData passes false.
     */
    public void loadData(String counterId, boolean needStateChange) {
        this.counterId = counterId;
        NetworkRequest<ReSupplyChains> request = MarketApi3.INSTANCE
                .getSupplyChains(counterId)
                .bindLifecycle(this.getLifecycleOwner())
                .enqueue(new RequestCallback<ReSupplyChains>() {
                    @Override
                    public void onReqSuccess(ReSupplyChains res) {
                        // Forwarded before the emptiness check, so a caller's success handler also
                        // runs for an empty result.
                        if (reqCallBack != null) {
                            reqCallBack.onReqSuccess(res);
                        }
                        // A missing or empty chain list hides the whole card and is reported to
                        // reqCallBack as a failure with code 0.
                        if (res == null || CollectionUtils.isEmpty(res.getChains())) {
                            setVisibility(GONE);
                            if (reqCallBack != null) {
                                reqCallBack.onReqFailed(0, "");
                            }
                            return;
                        }
                        // Reached only with a non-empty chain list, so the listener is always told
                        // true here.
                        if (supplyDataListener != null && needStateChange) {
                            supplyDataListener.onStateChanged(!CollectionUtils.isEmpty(res.getChains()));
                        }

                        if (CollectionUtils.isEmpty(res.getChains())) {
                            setVisibility(GONE);
                        } else {
                            setVisibility(VISIBLE);
                            notifyVisibleModelView();
                            // Example: groups with 2, 5 and 0 entries give 5, which makes every
                            // card 160dp high in convert.
                            int chainCount = maxChainCount(res.getChains());
                            hotPlateAdapter.setAccessInfo(chainCount, res.getAccess(), counterId);
                            hotPlateAdapter.setAccessMsg(res.getAccess_msg());
                            // Order matters: the list is refilled before notifying the adapter,
                            // and the counter ids are rebuilt before getQuote reads them.
                            supplyChains.clear();
                            supplyChains.addAll(res.getChains());
                            notifyHotPlateDataSetChanged();
                            getAllCounterIdSet();
                            getQuote();
                        }
                    }

                    @Override
                    public void onReqFailed(int code, String reason) {
                        setVisibility(GONE);
                        if (reqCallBack != null) {
                            reqCallBack.onReqFailed(code, reason);
                        }
                    }
                });
        // The request is bound to the hosting activity's lifecycle in addition to
        // getLifecycleOwner.
        if (getContext() instanceof AppCompatActivity) {
            request.bindLifecycle((AppCompatActivity) getContext());
        }

    }

    /**
     * Example: groups A with targets [X, Y] and B with [Y, Z] give counterIds {X, Y, Z}; each
     * non-empty id then gets its open state at the current time.
     */
    private void getAllCounterIdSet() {
        counterIds.clear();
        counterIdSet.clear();
        if (!CollectionUtils.isEmpty(supplyChains)) {
            for (SupplyChainModel supplyChainModel : supplyChains) {
                List<SupplyChainInnerModel> chains = supplyChainModel.getChains();
                if (!CollectionUtils.isEmpty(chains)) {
                    for (SupplyChainInnerModel innerModel : chains) {
                        counterIds.add(innerModel.getTarget_counter_id());
                    }
                }
            }
        }
        long now = System.currentTimeMillis();
        for (String id : counterIds) {
            if (!TextUtils.isEmpty(id)) {
                // Empty ids stay in counterIds but get no open-state entry, so market-time checks
                // skip them.
                counterIdSet.put(id, QuoteUtils.isMarketOpen(now, id));
            }
        }
    }

    private void getQuote() {
        if (!CollectionUtils.isEmpty(counterIds)) {
            List<StockQuoteParam> subParam = new ArrayList<>();
            for (String id : counterIds) {
                if (!TextUtils.isEmpty(id)) {
                    StockQuoteParam param = new StockQuoteParam();
                    param.setCounter_id(id);
                    param.setLast_line_no(0);
                    param.setIndex(0);
                    subParam.add(param);
                }
            }
            QuoteDataCenter.getInstance().requestQuotes(subParam,
                    this::refreshIfVisible);
        }
    }

    /**
     * False when no fragment is bound or it is detached, which suppresses redraws.
     */
    private boolean getUserVisibleHint() {
        if (parentFragment != null && !parentFragment.isDetached()) {
            return parentFragment.getUserVisibleHint();
        }
        return false;
    }

    /**
     * parentTag is not used; only the fragment is kept for the visibility check.
     */
    public void bindFragment(FBaseFragment parentFragment, String parentTag) {
        this.parentFragment = parentFragment;
    }

    /**
     * Inflates the layout into this view, binds the ButterKnife fields, and wires the horizontal
     * card list to supplyChains.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_supply_chain_plate, this, true);
        ButterKnife.bind(this, this);
        setOrientation(VERTICAL);
        hotPlateAdapter = new HotPlateAdapter(supplyChains);
        hotPlateAdapter.setOnItemClickListener((adapter, view, position) -> {
            onHotPlateClick(adapter, view, position);
        });
        LinearLayoutManager ms = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        hotPlateRv.setLayoutManager(ms);
        hotPlateRv.setHasFixedSize(true);
        hotPlateRv.setAdapter(hotPlateAdapter);
        // Listeners are registered here, removed in onDetachedFromWindow and registered again in
        // onAttachedToWindow.
        registerQuoteListeners();
        // The share callback is left empty; the more and tips callbacks open the supply-chain
        // screen and a help page.
        titleBarView.init(getContext().getString(R.string.market_stock_supply_title), false,
                true,
                true, new CommonStockTitleBarView.TitleBarClickListener() {
                    @Override
                    public void onShareClick() {
                    }

                    @Override
                    public void onMoreClick() {
                        // Opens the supply-chain screen at index 0, adding the first group's kind
                        // when one is loaded.
                        Intent intent = new Intent(getContext(), StockSupplyActivity.class);
                        intent.putExtra("counterId", counterId);
                        intent.putExtra("index", 0);
                        if (hotPlateAdapter.getData() != null && hotPlateAdapter.getData().size() > 0) {
                            SupplyChainModel model = hotPlateAdapter.getData().get(0);
                            if (model != null) {
                                intent.putExtra("kind", model.getKind());
                            }
                        }
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onTipsClick() {
                        // The help page address is looked up in the remote config under the key
                        // "supplychain".
                        String url = ConfigManager2.getInstance().getH5Url("supplychain");
                        ServiceRouter.instance.webPage(url, LBJsApi.class).navigation();
                    }
                });
    }

    // True if the open state cached for any counter differs from its state at the given time;
    // changed states are stored in the cache
    private boolean isMarketTimeChanged(long time) {
        boolean changed = false;
        for (Map.Entry<String, Boolean> entry : counterIdSet.entrySet()) {
            Boolean isOpen = entry.getValue();
            Boolean newIsOpen = QuoteUtils.isMarketOpen(time, entry.getKey());
            if (!isOpen.equals(newIsOpen)) {
                // setValue on a ConcurrentHashMap entry writes through to the map, so the cache
                // now holds the new state.
                entry.setValue(newIsOpen);
                changed = true;
            }
        }
        return changed;
    }

    // Largest number of chain entries across all groups, at least 1 for a non-null list
    private int maxChainCount(List<SupplyChainModel> allChain) {
        if (allChain == null) return 0;
        // Starting at 1 means a non-null list whose groups are all empty or null still yields one
        // row, while a null list yields 0.
        int rows = 1;
        for (SupplyChainModel model : allChain) {
            if (model.getChains() != null) {
                int count = model.getChains().size();
                if (count > rows) {
                    rows = count;
                }
            }
        }
        return rows;
    }

    /**
     * Renders one card per supply-chain group. chainRows fixes one height for all cards, so cards
     * stay aligned even when groups have different entry counts.
     */
    public class HotPlateAdapter extends BaseQuickAdapter<SupplyChainModel, HotPlateAdapter.MarketAllHotPlateViewHolder> {
        String counterId;
        String accessType;
        int chainRows = 0;
        AccessMsg accessMsg;
        /**
         * Read once when the adapter is created; convert uses it to choose the night or light
         * background.
         */
        AccountService accountService = (AccountService) ServiceRouter.instance.accountService();

        /**
         * Must be called before the data change is notified, since convert reads chainRows for the
         * card height.
         */
        public void setAccessInfo(int rows, String accessType, String counterId) {
            chainRows = rows;
            this.accessType = accessType;
            this.counterId = counterId;
        }

        HotPlateAdapter(@Nullable List<SupplyChainModel> data) {
            super(R.layout.market_item_supply_chain_plate_new, data);
        }

        class MarketAllHotPlateViewHolder extends BaseViewHolder {
            @BindView(R2.id.ll_item)
            ConstraintLayout llItem;
            @BindView(R2.id.tv_detail)
            ImageView tvDetail;
            @BindView(R2.id.tv_description)
            TextView tvDescription;
            @BindView(R2.id.tv_desc2)
            TextView tvDesc2;
            @BindView(R2.id.tv_name)
            TextView tvName;
            @BindView(R2.id.group_apply)
            Group groupApply;
            @BindView(R2.id.sht_view)
            SupplyHideTopView shtView;
            @BindView(R2.id.recyclerViewTag)
            RecyclerView recyclerViewTag;


            public MarketAllHotPlateViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            /**
             * The tag list is hidden first because bindChainList returns early for a group with no
             * entries, which then leaves it hidden.
             */
            public void bind(SupplyChainModel model) {
                if (model == null) return;
                recyclerViewTag.setVisibility(GONE);
                tvDescription.setText(model.getText());
                bindChainList(model, recyclerViewTag);
            }

            /**
             * The maximum value is taken over all entries, not only the three shown, and passed to
             * MarketSupplyChainAdapter with the group's value kind. Example: values "3.2", "-1.5",
             * "7.0", "9.1" give maxLength 9.1 although only the first three rows appear.
             */
            private void bindChainList(SupplyChainModel model, RecyclerView recyclerView) {
                List<SupplyChainInnerModel> hotTags;
                if (CollectionUtils.isEmpty(model.getChains())) return;
                float maxLength = -1;
                for (SupplyChainInnerModel hotTag : model.getChains()) {
                    float value = NumberUtils2.parseFloat(hotTag.getValue());
                    if (maxLength == -1 || maxLength < value) {
                        maxLength = value;
                    }
                }
                recyclerView.setVisibility(VISIBLE);
                // Vertical scrolling is disabled so the rows stay inside the fixed-height card
                // instead of scrolling inside the horizontal list.
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                // At most three entries are shown; a longer list is cut to its first three.
                if (model.getChains().size() > 3)
                    hotTags = model.getChains().subList(0, 3);
                else
                    hotTags = model.getChains();

                MarketSupplyChainAdapter adapter = new MarketSupplyChainAdapter(hotTags);
                adapter.setValueInfo(model.getValue_kind(), maxLength);
                recyclerView.setAdapter(adapter);

                // position indexes the full chain list, which matches the shown rows because the
                // shown list always starts at entry 0. Ids that fail isValidCounterId do nothing.
                adapter.setOnItemClickListener((adapter1, view, position) -> {
                    String counterId = model.getChains().get(position).getTarget_counter_id();
                    if (QuoteUtils.isValidCounterId(counterId)) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(counterId);
                        ServiceRouter.instance.stockDetail(0, list).navigation();
                        LbTrackerManager.track("80000", 96);

                    }
                });
            }
        }

        /**
         * Binds the name, detail click, themed background and value label, then sizes the card
         * from its position and chainRows.
         */
        @Override
        protected void convert(MarketAllHotPlateViewHolder holder, SupplyChainModel item) {
            holder.tvName.setText(item.getName());
            holder.tvDetail.setOnClickListener(v -> {
                openSupplyActivity(item, v);
            });
            holder.shtView.setVisibility(GONE);
            holder.groupApply.setVisibility(VISIBLE);
            // Backgrounds come from hex colour strings in the model; an empty string keeps the
            // layout's existing background.
            if (accountService.isNightMode()) {
                if (!TextUtils.isEmpty(item.getDark_background())) {
                    setRoundBackground(holder.llItem, Color.parseColor(item.getDark_background()));
                }
            } else {
                if (!TextUtils.isEmpty(item.getLight_background())) {
                    setRoundBackground(holder.llItem, Color.parseColor(item.getLight_background()));
                }
            }

            // Value kind 1 shows the monthly change label; any other kind shows the alternative
            // label. Both are end-aligned.
            if (item.getValue_kind() == 1) {
                holder.tvDesc2.setText(getContext().getResources().getString(R.string.market_stock_upAndDown_range_month));
                holder.tvDesc2.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            } else {
                holder.tvDesc2.setText(getContext().getResources().getString(R.string.market_stock_work_about));
                holder.tvDesc2.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            }

            holder.bind(item);
            // Example with three cards: card 0 gets no start margin, cards 1 and 2 get 8dp start,
            // and only card 2 gets an 8dp end margin. A single card fills the width; otherwise
            // each card is 260dp wide.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.setMarginStart(holder.getLayoutPosition() == 0 ? 0 : DensityUtils.dp2px(8f));
            lp.setMarginEnd(holder.getLayoutPosition() == getData().size() - 1 ? DensityUtils.dp2px(8f) : 0);
            if (getItemCount() == 1) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = DensityUtils.dp2px(260);
            }
            // Height by chainRows: 0 gives 67dp, 1 gives 108dp, 2 gives 129dp, and 3 or more gives
            // 160dp. After setAccessInfo with a non-null list, chainRows is at least 1.
            if (holder.shtView.getVisibility() == VISIBLE) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (chainRows == 0) {
                lp.height = DensityUtils.dp2px(67f);
            } else if (chainRows == 1) {
                lp.height = DensityUtils.dp2px(108f);
            } else if (chainRows == 2) {
                lp.height = DensityUtils.dp2px(129f);
            } else {
                lp.height = DensityUtils.dp2px(160f);
            }
            holder.itemView.setLayoutParams(lp);
        }

        /**
         * Four fifths of the screen width in pixels; for example, 1080 gives 864.
         */
        private int getPanelWidth() {
            return DensityUtils.getScreenWidth(getContext()) * 4 / 5;
        }

        /**
         * The 16 passed to setCornerRadius is in pixels, not converted from dp.
         */
        private void setRoundBackground(View view, int bgColor) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(bgColor);
            gradientDrawable.setCornerRadius(16f);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            view.setBackground(gradientDrawable);
        }

        /**
         * The index is the group's position in the adapter data as found by indexOf, so the supply
         * screen opens on the tapped group.
         */
        @SensorsDataInstrumented
        private void openSupplyActivity(SupplyChainModel item, View v) {
            Intent intent = new Intent(getContext(), StockSupplyActivity.class);
            intent.putExtra("counterId", counterId);
            intent.putExtra("index", getData().indexOf(item));
            intent.putExtra("kind", item.getKind());
            getContext().startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void setAccessMsg(AccessMsg accessMsg) {
            this.accessMsg = accessMsg;
        }
    }

    /**
     * Maps the group kind to a code for clickDetailListener: CUSTOMER gives 2, COMPETITOR gives 0,
     * and any other kind, including null, gives 1.
     */
    private void onHotPlateClick(BaseQuickAdapter adapter, View view, int position) {
        SupplyChainModel model = (SupplyChainModel) hotPlateAdapter.getData().get(position);
        int kind = 1;
        if ("CUSTOMER".equals(model.getKind())) {
            kind = 2;
        } else if ("COMPETITOR".equals(model.getKind())) {
            kind = 0;
        }
        if (clickDetailListener != null) {
            clickDetailListener.onItemSelected(kind);
        }
        LbTrackerManager.track("80000", 95);
    }


    /**
     * False when the account service is missing as well as when no user is logged in.
     */
    private boolean hasLoginAccount() {
        AccountService accService = (AccountService) ServiceRouter.instance.accountService();
        return accService != null && accService.isLoggedIn();
    }

    /**
     * Skips the redraw while the parent fragment is not visible or before any groups are loaded.
     */
    private void refreshIfVisible() {
        if (!getUserVisibleHint()) return;
        if (CollectionUtils.isEmpty(supplyChains)) return;
        hotPlateAdapter.notifyDataSetChanged();
    }

    /**
     * getSubQuoteList returns counterIds itself, so later rebuilds change the subscription without
     * re-registering. onBmpMarketClear requests the quotes again.
     */
    private void registerQuoteListeners() {
        quoteListener = new QuoteChangeListener() {
            @Override
            public Set<String> getSubQuoteList() {
                return counterIds;
            }

            @Override
            public void onQuoteListChanged() {
                refreshIfVisible();
            }

            @Override
            public void onQuoteDataChanged(String counterId) {

            }

            @Override
            public void onBmpMarketClear() {
                getQuote();
            }
        };
        QuoteDataCenter.getInstance().addQuoteChangeListener(quoteListener);
        QuoteDataCenter.getInstance().addMarketTimeListener(this);
    }

    /**
     * Removing before adding avoids a second registration of the listeners the constructor already
     * added before the first attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        QuoteDataCenter.getInstance().removeQuoteChangeListener(quoteListener);
        QuoteDataCenter.getInstance().removeMarketTimeListener(this);
        QuoteDataCenter.getInstance().addQuoteChangeListener(quoteListener);
        QuoteDataCenter.getInstance().addMarketTimeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        QuoteDataCenter.getInstance().removeQuoteChangeListener(quoteListener);
        QuoteDataCenter.getInstance().removeMarketTimeListener(this);
    }

    private void notifyHotPlateDataSetChanged() {
        hotPlateAdapter.notifyDataSetChanged();
    }

    /**
     * The timestamp is multiplied by 1000 before being compared, so QuoteUtils.isMarketOpen
     * receives milliseconds; for example, 5 becomes 5000. A change in any counter's state redraws
     * all cards whether or not the fragment is visible.
     */
    @Override
    public void onMarketTimeChange(MarketTimeOuterClass.MarketTime marketTime) {
        if (isMarketTimeChanged(marketTime.getTimestamp() * 1000L)) {
            notifyHotPlateDataSetChanged();
        }
    }

    /**
     * Redraws after a skin change so that convert picks the night or light background again.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        refreshIfVisible();
    }

    /**
     * Sets an 8dp bottom margin on the current params each time they are read.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) super.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.bottomMargin = DensityUtils.dp2px(8);
        return super.getLayoutParams();
    }

    /**
     * Views the title bar hides while a share image is taken; null before the views are bound.
     */
    @Override
    public List<View> getShareHideViews() {
        if (titleBarView == null) return null;
        return titleBarView.getNeedHideBtnViews();
    }

    /**
     * Redraws the cards unconditionally, unlike refreshIfVisible.
     */
    public void refreshMantle() {
        if (hotPlateAdapter != null) {
            hotPlateAdapter.notifyDataSetChanged();
        }

    }

    public void setReqCallBack(RequestCallback reqCallBack) {
        this.reqCallBack = reqCallBack;
    }

    /**
     * Told whether chains were found, but only for loads started with needStateChange true.
     */
    public void setSupplyDataListener(StockDetailFinalIndustryMapView.LoadStateListener supplyDataListener) {
        this.supplyDataListener = supplyDataListener;
    }

    /**
     * Receives the kind code computed in onHotPlateClick when a card is tapped.
     */
    public void setclickDetailListener(StockDetailFinalIndustryMapView.ClickDetailListener clickDetailListener) {
        this.clickDetailListener = clickDetailListener;
    }
}
