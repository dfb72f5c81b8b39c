/*
 * Shows a stock's IPO timeline as a horizontal list, with a flexbox row of tags and an operation
 * area below that shows either a subscription deadline or the user's current IPO order status.
 * loadData and refreshData both fetch the timeline for the host's counter id and flag, and a
 * successful response goes to setData. setData posts an IpoStateEvent, rebuilds the wrapped
 * timeline rows and tags, then calls checkOrder. checkOrder queries the user's IPO holdings, picks
 * the holding panel, the subscribe panel or neither, and posts a second IpoStateEvent with the
 * order flags. It also reruns whenever the window becomes visible, and every visibility change of
 * this view broadcasts an IpoTimelineVisibleEvent.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.melritec.common.global.entity.IPOHolding;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.GlobalCommentService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.utils.track.ArticleTracker;
import com.melritec.common.webview.FundNavigator;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.FormatUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.model.entity.IPOHoldings;
import com.melritec.market.mvp.model.entity.IPOTimelineItem;
import com.melritec.market.mvp.model.entity.IPOTimelineList;
import com.melritec.market.mvp.ui.adapter.IPOTimelineAdapter;
import com.melritec.market.mvp.ui.adapter.IPOTimelineTagAdapter;
import com.melritec.market.mvp.ui.adapter.IPOTimelineWrapper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import events.IpoStateEvent;
import event.IpoTimelineVisibleEvent;

import global.longbridge.libpierui.button.RoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import appcontext.AppContextHolder;
import callback.RequestCallback;

@SuppressLint("NonConstantResourceId")
public class StockDetailIPOTimelineRvView extends BaseStockDetailView {
    @BindView(R2.id.tv_operation_status)
    TextView tvOperationStatus;
    @BindView(R2.id.rv_timeline)
    RecyclerView mRecyclerView;
    @BindView(R2.id.tv_status)
    TextView tvStatus;
    @BindView(R2.id.rv_tags)
    RecyclerView mTagRv;
    @BindView(R2.id.tv_deadline)
    TextView tvDeadline;
    @BindView(R2.id.tv_check_order)
    TextView tvCheckOrder;
    @BindView(R2.id.rb_share)
    RoundButton rbShare;
    @BindView(R2.id.rl_operaion)
    View rlOperationp;
    /**
     * Constructor context, used for the string lookups in getOrderStatusText and
     * showSubscribeState.
     */
    private final Context context;
    @BindView(R2.id.rl_status)
    View rlStatus;
    @BindView(R2.id.h_line)
    View hLine;

    /**
     * Last timeline response; it stays null until the first setData, and checkOrder does nothing
     * while it is null.
     */
    private IPOTimelineList timelineList;
    /**
     * The adapter is built with this list, and setData clears and refills this same list rather
     * than assigning a new one.
     */
    private final List<IPOTimelineWrapper> timelineItems = new ArrayList<>();
    private IPOTimelineAdapter timelineAdapter;
    private final TradeService tradeService;
    private final AccountService accountService;
    private IPOTimelineTagAdapter tagAdapter;
    /**
     * Registered on the application, not on this view, so it only receives configuration changes
     * between onAttachedToWindow and onDetachedFromWindow.
     */
    private ComponentCallbacks configCallbacks;

    public StockDetailIPOTimelineRvView(Context context) {
        this(context, null);
    }

    public StockDetailIPOTimelineRvView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockDetailIPOTimelineRvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.tradeService = ServiceRouter.instance.tradeService();
        this.accountService = ServiceRouter.instance.accountService();
        this.configCallbacks = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
                // Recreate the timeline adapter when returning to portrait
                if (mRecyclerView != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // The new adapter is built over the same timelineItems list, so the rows keep
                    // their data but are bound again from scratch.
                    timelineAdapter = new IPOTimelineAdapter(getContext(), timelineItems);
                    mRecyclerView.setAdapter(timelineAdapter);
                }
            }

            @Override
            public void onLowMemory() {
            }
        };
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true puts the layout inside this view; ButterKnife must bind
        // after inflation or every @BindView field would be null.
        LayoutInflater.from(getContext()).inflate(R.layout.market_view_ipo_timeline_rv, this, true);
        unbinder = ButterKnife.bind(this, this);
        setOrientation(VERTICAL);

        // A horizontal manager lays the timeline steps out left to right in one scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        timelineAdapter = new IPOTimelineAdapter(getContext(), timelineItems);
        mRecyclerView.setAdapter(timelineAdapter);

        // The tag adapter starts with an empty list; setData fills it when the response has tags.
        tagAdapter = new IPOTimelineTagAdapter(R.layout.market_view_ipo_timeline_tag, new ArrayList<>());
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext(), FlexDirection.ROW);
        mTagRv.setLayoutManager(flexboxLayoutManager);
        mTagRv.setAdapter(tagAdapter);

        setBackgroundResource(R.color.front_bg_color_1);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // Sets the same background as initView again after the base skin handling runs.
        setBackgroundResource(R.color.front_bg_color_1);
    }

    public void checkOrder() {
        // Nothing is queried before a timeline arrives, because the no-order branch needs its
        // can_subscribe flag and pay end date.
        if (timelineList != null) {
            queryHoldingStatus(timelineList);
        }
    }


    @Override
    public void loadData(String dateType) {
        // dateType is not used; the timeline is keyed only by the host's counter id and flag.
        if (iStockDetailInterface == null) return;
        loadTimeline(iStockDetailInterface.getCounterId(), iStockDetailInterface.getFlag());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the application never holds these
        // callbacks after the view leaves the window.
        AppContextHolder.getApplication().registerComponentCallbacks(configCallbacks);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppContextHolder.getApplication().unregisterComponentCallbacks(configCallbacks);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The order status is fetched again each time the window turns visible, so a change made
        // on another screen shows up on return.
        if (visibility == View.VISIBLE) {
            checkOrder();
        }
    }

    @Override
    public void refreshData() {
        if (iStockDetailInterface == null) return;
        loadTimeline(iStockDetailInterface.getCounterId(), iStockDetailInterface.getFlag());
    }

    /**
     * Fetches the user's IPO orders for the current channel and switches the operation area
     * between three states: an order exists, no order but subscribable, or neither (everything
     * hidden).
     */
    private void queryHoldingStatus(IPOTimelineList timelineList) {
        if (iStockDetailInterface == null) {
            return;
        }
        MarketApi2.RelatedStockApi.Companion.getIpoHoldings(iStockDetailInterface.getCounterId(), accountService.getCurrentChannel(), iStockDetailInterface.getFlag())
                .enqueue(new RequestCallback<IPOHoldings>() {
                    @Override
                    public void onReqSuccess(IPOHoldings ipoHoldings) {
                        IpoStateEvent ipoStateEvent = new IpoStateEvent();
                        List<IPOHolding> orders = ipoHoldings.getOrders();
                        // Only the first order is shown; an empty list or a null first entry both
                        // count as having no order.
                        if (!CollectionUtils.isEmpty(orders) && orders.get(0) != null) {
                            ipoStateEvent.setHasOrder(true);
                            showHoldingState(orders.get(0));
                        } else {
                            ipoStateEvent.setHasOrder(false);
                            if (timelineList.isCan_subscribe()) {
                                ipoStateEvent.setCanSubscribe(true);
                                showSubscribeState(timelineList);
                            } else {
                                ipoStateEvent.setCanSubscribe(false);
                                rlOperationp.setVisibility(GONE);
                                rlStatus.setVisibility(GONE);
                                hLine.setVisibility(GONE);
                            }
                        }
                        // Issue price and begin flag are set in every branch, so listeners always
                        // get them along with the order flags.
                        ipoStateEvent.setIssuePrice(timelineList.getIssue_price());
                        ipoStateEvent.setBegin(timelineList.isBegin());
                        EventBus.getDefault().post(ipoStateEvent);
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorDesc) {
                        // A failed query only logs, leaving the panels as they were.
                        LogUtils.log(errorDesc);
                    }
                });
    }

    private void loadTimeline(String counterId, String flag) {
        // bindLifecycle ties the request to the host's lifecycle owner, and the market is derived
        // from the counter id.
        MarketApi3.INSTANCE.getIpoTimeline(counterId, QuoteUtils.getMarket(counterId), accountService.getCurrentChannel(), flag)
                .bindLifecycle(getLifecycleOwner())
                .enqueue(new RequestCallback<IPOTimelineList>() {
                    @Override
                    public void onReqSuccess(IPOTimelineList data) {
                        // The host may have gone by the time the response arrives, so the counter
                        // id and fragment manager are read from it again here.
                        if (iStockDetailInterface != null) {
                            try {
                                setData(data, iStockDetailInterface.getCounterId(), iStockDetailInterface.getFragmentManger());
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorDesc) {
                    }
                });
    }

    /**
     * Looks up the status text in a remote config JSON keyed first by status and then by language;
     * the holding's method decides which of the two config keys is read. When that lookup gives
     * nothing, built-in strings are used instead.
     */
    private String getOrderStatusText(IPOHolding holding) {
        JSONObject jsonObject = JsonUtils.parseObject("4".equals(holding.getMethod()) ? ConfigManager2.getInstance().getString("ipo_international_placing_order_status_description") :
                ConfigManager2.getInstance().getString("ipo_public_offering_order_status_description"));
        String orderText;
        try {
            // A missing config, a missing status key or a missing language all land in the catch
            // and fall through to the built-in strings.
            orderText = jsonObject.getJSONObject(holding.status).getString(LanguageUtils.getLanguage());
        } catch (Exception e) {
            orderText = null;
        }
        if (!TextUtils.isEmpty(orderText)) {
            // Status 4 carries the number of winning lots in its text
            if (NumberUtils2.parseInt(holding.status) == 4) {
                // Example: status "4" with lot_win_qty 3 replaces "%s" in the configured text with
                // the formatted 3.
                orderText = orderText.replace("%s", FormatUtils.formatNumber(holding.lot_win_qty));
            }
            return orderText;
        }
        // Fallback texts for statuses 1 to 7; any other parsed value gets the placeholder string.
        switch (NumberUtils2.parseInt(holding.status)) {
            case 1:
                // Status 1 uses the same method check as the config key choice to pick one of two
                // texts.
                if ("4".equals(holding.getMethod())) {
                    orderText = context.getString(R.string.market_ipo_order_status_wait_withhold);
                } else {
                    orderText = context.getString(R.string.market_ipo_order_status_wait_withhold_1);
                }
                break;
            case 2:
                orderText = context.getString(R.string.market_ipo_order_status_withhold_failed);
                break;
            case 3:
                orderText = context.getString(R.string.market_ipo_order_status_already_withhold);
                break;
            case 4:
                orderText = String.format(context.getString(R.string.market_ipo_order_status_lucky), FormatUtils.formatNumber(holding.lot_win_qty));
                break;
            case 5:
                orderText = context.getString(R.string.market_ipo_order_status_unlucky);
                break;
            case 6:
                orderText = context.getString(R.string.market_ipo_order_status_revocation);
                break;
            case 7:
                orderText = context.getString(R.string.market_ipo_order_status_stop);
                break;
            default:
                orderText = context.getString(R.string.common_text_placeholder);
                break;
        }
        return orderText;
    }

    @SensorsDataInstrumented
    private void onCheckOrderClick(IPOHolding holding, View v) {
        // With an empty order id nothing opens, but the click is still reported to the tracker
        // below.
        String orderId = holding.id;
        if (!TextUtils.isEmpty(orderId)) {
            // When trade verification is on, the order detail opens only after the second verify
            // succeeds; otherwise it opens at once.
            if (accountService.isTradeVerifyEnabled()) {
                tradeService.showTradeSecondVerify(iStockDetailInterface.getFragmentManger(), new TradeService.TradeVerifyListener() {
                    @Override
                    public void onSuccess() {
                        trackCancelOrder(orderId);
                    }
                });
            } else {
                trackCancelOrder(orderId);
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows the operation row and the divider, hides the status row, and formats the pay end date
     * into the cut-off text.
     */
    private void showSubscribeState(IPOTimelineList timelineList) {
        rlOperationp.setVisibility(VISIBLE);
        rlStatus.setVisibility(GONE);
        hLine.setVisibility(VISIBLE);
        tvDeadline.setText(String.format(context.getString(R.string.market_ipo_cut_off), timelineList.getPay_end_date()));
    }

    private void showHoldingState(IPOHolding holding) {
        rlOperationp.setVisibility(GONE);
        rlStatus.setVisibility(VISIBLE);
        // The share button appears only for status 4, the same status whose text carries the
        // winning lot count.
        rbShare.setVisibility(4 == NumberUtils2.parseInt(holding.status) ? View.VISIBLE : View.GONE);
        // Both listeners are set again on each call, so they always capture the most recent
        // holding.
        rbShare.setOnClickListener(v -> {
            GlobalCommentService globalCommentService = ServiceRouter.instance.globalCommentService();
            if (globalCommentService != null) {
                globalCommentService.shareIpoOrder(holding);
            }
            // The first and third arguments are passed as empty strings; the counter id comes from
            // the holding itself.
            ArticleTracker.trackClick("", holding.counter_id, "", "晒单", "个股详情页消息栏（晒单分享）");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvStatus.setText(getOrderStatusText(holding));
        tvCheckOrder.setOnClickListener(v -> onCheckOrderClick(holding, v));
    }

    private void trackCancelOrder(String orderId) {
        // The order detail page is started before the host check, so navigation still happens when
        // there is no host; only the tracking needs its counter id.
        ServiceRouter.instance.ipoOrderDetail(orderId).start();
        if (iStockDetailInterface == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The tracked value is the order id prefixed with a fixed label.
        map.put("order_id", "认购订单" + orderId);
        LbTrackerManager.track("80008", 3, iStockDetailInterface.getCounterId(), map);
    }

    private void authorizeAndConfirm(String orderId) {
        if (accountService == null) {
            return;
        }
        if (accountService.isTradeAccount()) {
            confirmOrder(orderId);
        } else {
            ServiceRouter.instance.openAccount().build().navigation();
        }
    }

    private void confirmOrder(String orderId) {
        if (tradeService == null) {
            return;
        }
        tradeService.showTradeSecondVerify(iStockDetailInterface.getFragmentManger(), new TradeService.TradeVerifyListener() {
            @Override
            public void onSuccess() {
                FundNavigator.open(orderId, iStockDetailInterface.getFlag());
                if (iStockDetailInterface == null) {
                    return;
                }
                LbTrackerManager.track("80008", 2, iStockDetailInterface.getCounterId());
            }
        });
    }

    /**
     * Stores the response for checkOrder, wraps each timeline item with a position-based view
     * type, updates the tags and then refreshes the order state.
     */
    public void setData(IPOTimelineList timelineList, String counterId, FragmentManager fragmentManager) {
        this.timelineList = timelineList;
        List<IPOTimelineWrapper> wrappers = new ArrayList<>();
        List<IPOTimelineItem> timelineItems = timelineList.getTimeline();
        // The state event goes out before the empty check, so listeners get the issue price and
        // begin flag even when the view is about to hide.
        IpoStateEvent ipoStateEvent = new IpoStateEvent();
        ipoStateEvent.setIssuePrice(timelineList.getIssue_price());
        ipoStateEvent.setBegin(timelineList.isBegin());
        EventBus.getDefault().post(ipoStateEvent);
        // An empty timeline hides the whole view; the tags, the rows and the order query are then
        // skipped, and the previous rows stay in timelineItems.
        if (CollectionUtils.isEmpty(timelineItems)) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        if (!CollectionUtils.isEmpty(timelineItems)) {
            // Example: three items give types 100, 200, 300; two items give 100, 300; a single
            // item gets 100, since the i == 0 check comes first.
            for (int i = 0; i < timelineItems.size(); i++) {
                IPOTimelineWrapper timelineWrapper = new IPOTimelineWrapper();
                // View type: 100 first, 300 last, 200 in between
                if (i == 0) {
                    timelineWrapper.setViewType(100);
                } else if (i == timelineItems.size() - 1) {
                    timelineWrapper.setViewType(300);
                } else {
                    timelineWrapper.setViewType(200);
                }
                timelineWrapper.setItem(timelineItems.get(i));
                wrappers.add(timelineWrapper);
            }
        }
        // When the response has no tags, mTagRv keeps whatever visibility and data it had before.
        if (!CollectionUtils.isEmpty(timelineList.getTags())) {
            mTagRv.setVisibility(View.VISIBLE);
            List<String> tempList = timelineList.getTags();
            List<String> tags = new ArrayList<>(tempList.size());
            for (String tag : tempList) {
                // Blank tags are dropped; for example ["A", "", "B"] becomes ["A", "B"].
                if (StringUtils.isEmpty(tag)) continue;
                tags.add(tag);
            }
            tagAdapter.setNewData(tags);
            tagAdapter.notifyDataSetChanged();
        }
        // The list is updated in place, so the adapter built over it sees the new rows after the
        // notify.
        this.timelineItems.clear();
        this.timelineItems.addAll(wrappers);
        timelineAdapter.notifyDataSetChanged();
        // Runs after timelineList has been set above, so the order query uses this response.
        checkOrder();
    }

    /**
     * Every call posts an IpoTimelineVisibleEvent, even when the visibility has not changed; GONE
     * and INVISIBLE both count as not visible.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        IpoTimelineVisibleEvent ipoTimelineVisibleEvent;
        if (visibility == View.VISIBLE) {
            // Both branches differ only in the boolean; the counter id falls back to an empty
            // string when there is no host.
            ipoTimelineVisibleEvent = new IpoTimelineVisibleEvent(true, iStockDetailInterface != null ? iStockDetailInterface.getCounterId() : "",
                    "");
        } else {
            ipoTimelineVisibleEvent = new IpoTimelineVisibleEvent(false, iStockDetailInterface != null ? iStockDetailInterface.getCounterId() : "",
                    "");
        }
        EventBus.getDefault().post(ipoTimelineVisibleEvent);
    }

}
