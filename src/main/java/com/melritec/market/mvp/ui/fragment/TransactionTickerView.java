/*
 * Shows a scrolling list of trades for one counter id, inside a pull-to-refresh container, with
 * view models shared across the hosting FragmentActivity. setCounterId is the entry point: it
 * fixes the model and trade types, builds the adapter from that id's trade list, registers
 * observers, then records the parent's width. Every trade-list change goes through
 * tradeListObserver, which picks a full reload, a prepend of older history or a tail insert, from
 * the load status, append flag and scroll state. Scrolling near the top or pulling down asks the
 * history loader for older trades. A click opens a full-screen transaction fragment.
 */
package com.melritec.market.mvp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.kotlin.expansion.RecyclerViewExtKt;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.market.R;
import com.melritec.market.databinding.TransationItemBinding;
import com.melritec.market.mvp.model.entity.Trade;
import com.melritec.market.mvp.ui.widget.HighlightDrawable;
import com.melritec.market.mvvm.viewmodel.TickerTransactionViewModel;
import com.melritec.market.mvvm.viewmodel.TransactionViewModel;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.stockdetail.IStockDetailView;

import global.longbridge.libpierui.adapter.BaseBindingAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TransactionTickerView extends ConstraintLayout {
    private static final String TAG = "TransactionTickerView";
    private RecyclerView recyclerView;

    private TransactionViewModel transactionViewModel;
    private TickerTransactionViewModel tickerTransactionViewModel;

    private String counterId;

    private TransactionAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Last scroll state reported by the listener added in observeData; 0 equals SCROLL_STATE_IDLE.
     */
    private int scrollState = 0;
    /**
     * True while the list can still scroll further down, meaning the user is not at the newest
     * trade; the scroll-to-bottom button resets it to false.
     */
    private boolean scrollDown = false;

    public static final int NORMAL_MINUTE = 1001;
    public static final int US_BEFORE_AFTER_MINUTE = 1002;
    /**
     * Only picks the tracking event value sent from clickListener: 99 for US_BEFORE_AFTER_MINUTE,
     * 75 otherwise.
     */
    private int animateType = NORMAL_MINUTE;
    /**
     * 1 makes getModel return transactionViewModel and any other value the ticker view model; 3
     * also turns clicks into tracking only.
     */
    private int modelType = 1;
    private int tradeType = 100;

    boolean loading = false;
    AccountService service = (AccountService) ServiceRouter.INSTANCE.accountService();

    private float parentWidth;
    /**
     * Set once a top-of-list history load starts and cleared by tradeListObserver, so repeated
     * scroll events fire a single load.
     */
    private boolean loadingMore = false;
    /**
     * Counts as near the bottom when fewer than this many items follow the last visible one: with
     * 50 items and last visible position 48, 50 - 48 = 2 < 3, so new trades still auto-follow.
     */
    private int SCROLL_THRESHOLD = 3;
    /**
     * With 50 items and last visible position 49, 50 - 49 = 1 < 2, so the scroll-to-bottom button
     * hides.
     */
    private int BOTTOM_THRESHOLD = 2;
    private ImageView scrollBottomView;
    /**
     * Set as the background of every attached row when new trades arrive while the list is
     * following the tail.
     */
    private final HighlightDrawable highlightDrawable = new HighlightDrawable();
    /**
     * Base height of the empty view; updateEmptySize subtracts one of the two order book heights
     * below from it.
     */
    private float emptyHeight;
    private float maxOrderBookHeight;
    private float minOrderBookHeight;

    public TransactionTickerView(Context context) {
        this(context, null);
    }

    public TransactionTickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransactionTickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initAdapter() {
        // Without a trade list for this id no adapter is built, so tradeListObserver,
        // updateEmptySize and scrollToBottom then do nothing.
        if (getModel().tradesMap.get(counterId) == null) {
            LogUtils.i(TAG, counterId + " tradeList is empty");
            return;
        }
        // iStockDetailInterface is read here, so setiStockDetailInterface must be called before
        // setCounterId.
        adapter = new TransactionAdapter(getContext(), getModel().tradesMap.get(counterId).getValue(), true, counterId, clickListener, getModel(),
                iStockDetailInterface.getIBaseSecurityInfoProvide());
        adapter.setEmptyView(R.layout.common_default_empty_page, recyclerView);
        ((TextView) adapter.getEmptyView().findViewById(R.id.tv_empty_msg)).setText(R.string.market_stock_no_trades);
        ((TextView) adapter.getEmptyView().findViewById(R.id.tv_empty_msg)).setTextColor(getResources().getColor(service.isNightMode() ? R.color.market_424B52 : R.color.market_deal_level3));
        adapter.getEmptyView().setOnClickListener(clickListener);
        refreshLayout.setOnClickListener(clickListener);

        // Posted so the view has been laid out and getHeight is no longer 0 when the empty view is
        // sized to fill it.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.getEmptyView().getLayoutParams().height = getHeight();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int first = ((LinearLayoutManager) TransactionTickerView.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // A negative dy means the finger is moving toward older trades at the top; within
                // the first five positions a history load starts, once per loadingMore cycle.
                if (dy < 0 && first < 5) {
                    if (!loadingMore) {
                        getModel().historyLoader.load(counterId);
                    }
                    loadingMore = true;
                }
                int lastView = ((LinearLayoutManager) TransactionTickerView.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Shows the scroll-to-bottom button only while at least BOTTOM_THRESHOLD items lie
                // below the last visible one.
                if (adapter.getItemCount() - lastView < BOTTOM_THRESHOLD) {
                    scrollBottomView.setVisibility(GONE);
                } else {
                    scrollBottomView.setVisibility(VISIBLE);
                }
            }
        });
        adapter.setUpFetchEnable(true);
        recyclerView.setAdapter(adapter);
    }

    protected IStockDetailView iStockDetailInterface;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_transaction_ticker_list, this, true);
        recyclerView = findViewById(R.id.rv_transaction);
        refreshLayout = findViewById(R.id.refresh_layout);
        scrollBottomView = findViewById(R.id.iv_scroll_bottom);
        refreshLayout.setHeaderHeight(10);
        // Scoped to the activity, so other views in the same activity get the same instances; the
        // context must be a FragmentActivity or the cast throws ClassCastException.
        transactionViewModel = new ViewModelProvider((FragmentActivity) getContext()).get(TransactionViewModel.class);
        tickerTransactionViewModel = new ViewModelProvider((FragmentActivity) getContext()).get(TickerTransactionViewModel.class);
        // Keeps up to 30 recycled views of type 0, since trade rows are recycled heavily while new
        // rows stream in.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 30);
        recyclerView.setHasFixedSize(true);
        // No item animator, so the frequent insert and remove notifications below redraw without
        // change animations.
        recyclerView.setItemAnimator(null);
        ClassicsHeader header = new ClassicsHeader(getContext())
                .setSpinnerStyle(SpinnerStyle.FixedBehind)
                .setFinishDuration(300)
                .setEnableLastTime(false)
                .setTextSizeTitle(12)
                .setTextSizeTime(10)
                .setArrowDrawable(null)
                .setTextTimeMarginTop(2).setDrawableArrowSize(20).setDrawableProgressSize(20).setDrawableMarginRight(20).setProgressDrawable(null);
        header.setPadding(0, 0, 0, 0);
        refreshLayout.setRefreshHeader(header);
        // 258 dp converted to pixels.
        emptyHeight = DensityUtils.dp2px(258);
        maxOrderBookHeight = getResources().getDimension(R.dimen.market_deal_order_book_hor_max);
        minOrderBookHeight = getResources().getDimension(R.dimen.market_deal_order_book_hor_min);
    }

    /**
     * Needs counterId and the adapter set up first; with no owner or no refreshMap entry nothing
     * is observed.
     */
    private void observeData(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner == null || getModel().refreshMap.get(counterId) == null) {
            return;
        }
        // Captured once here; it is null if initAdapter returned early, and then the refresh
        // observer and the scroll button do nothing.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        getModel().refreshMap.get(counterId).observe(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (adapter == null) return;

                RecyclerViewExtKt.showEmptyState(recyclerView, null);
            }
        });
        // Any new load status, success or not, ends the pull-to-refresh animation and clears
        // loading.
        getModel().loadStatusMap.get(counterId).observe(lifecycleOwner, integer -> {
            loading = false;
            refreshLayout.finishRefresh();
        });
        getModel().tradesMap.get(counterId).observe(lifecycleOwner, tradeListObserver);
        // Pull-to-refresh runs the same history loader as scrolling near the top.
        refreshLayout.setOnRefreshListener(refreshlayout -> getModel().historyLoader.load(counterId));
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        // Opens on the newest trade, which is the last position.
        if (adapter != null) {
            if (adapter.getItemCount() != 0) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        }
        scrollBottomView.setOnClickListener(v -> {
            if (adapter != null && null != recyclerView) {
                // Math.max keeps an empty list at position 0 rather than -1.
                int lastVisibleItemPosition = adapter.getItemCount() - 1;
                recyclerView.scrollToPosition(Math.max(lastVisibleItemPosition, 0));
                scrollDown = false;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is true when more content lies below, so scrollDown stays
                // false only at the very bottom.
                scrollDown = recyclerView.canScrollVertically(1);
                scrollState = newState;
            }
        });

    }

    /**
     * A single instance so removeCallbacks can drop a pending post before a new one is queued.
     */
    private final Runnable scrollRunnable = () -> scrollAdapterToBottom();

    /**
     * The load status value is 0 for a full reload and otherwise the number of trades added. A
     * false append flag means older trades were put at the head; a true one means new trades were
     * added at the tail. Tail additions auto-follow only when the list is idle and at or near the
     * bottom. Otherwise they are inserted without scrolling: size 120 with status 5 notifies
     * positions 115 to 119.
     */
    private final Observer<List<Trade>> tradeListObserver = new Observer<List<Trade>>() {
        @Override
        public void onChanged(List<Trade> trades) {
            if (null == adapter) {
                return;
            }
            // Cleared on any list change, so the next scroll near the top can start another
            // history load.
            loadingMore = false;
            TransactionViewModel model = getModel();
            MutableLiveData<List<Trade>> listMutableLiveData = model.tradesMap.get(counterId);
            if (null == listMutableLiveData || null == listMutableLiveData.getValue()) {
                return;
            }
            if (listMutableLiveData.getValue().isEmpty()) {
                RecyclerViewExtKt.showEmptyState(recyclerView, null);
                return;
            }
            int size = listMutableLiveData.getValue().size();
            // A full reload rebinds everything through showEmptyState and jumps to the newest
            // trade.
            if (model.loadStatusMap.get(counterId).getValue() == 0) {
                RecyclerViewExtKt.showEmptyState(recyclerView, null);
                recyclerView.scrollToPosition(size - 1);
                return;
            }
            if (!model.appendMap.get(counterId).getValue()) {
                // History was put at the head, so the new rows are positions 0 to count - 1 and
                // the user's view stays put.
                adapter.notifyItemRangeInserted(0, model.loadStatusMap.get(counterId).getValue());
                return;
            }
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

            // Follows the tail when idle and either already at the very bottom or within
            // SCROLL_THRESHOLD items of it.
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE && (!scrollDown || adapter.getItemCount() - lastVisibleItemPosition < SCROLL_THRESHOLD)) {
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    recyclerView.getChildAt(i).setBackground(highlightDrawable);
                }
                // RecyclerView throws IllegalStateException if notified during a layout pass, so
                // the full refresh is deferred to the next message instead.
                if (recyclerView.isComputingLayout()) {
                    recyclerView.removeCallbacks(scrollRunnable);
                    recyclerView.post(scrollRunnable);
                } else {
                    try {
                        // With this config switch off every update rebinds the whole list; with it
                        // on only the changed ranges are notified.
                        if (!ConfigManager.getInstance().isSwitchOn("stock_module_part_update")) {
                            scrollRunnable.run();
                        } else {
                            // Removed trades were cut from the head and inserted ones added at the
                            // tail: with size 200, 3 removed and 3 inserted, positions 0 to 2 are
                            // removed, then 197 to 199 inserted.
                            TransactionViewModel.TradeChange tradeChange = model.getTradeChange(counterId);
                            int tradeCount = tradeChange != null ? tradeChange.inserted : 0;
                            int oldCount = tradeChange != null ? tradeChange.removed : 0;
                            if (tradeCount > 0) {
                                if (oldCount > 0) {
                                    adapter.notifyItemRangeRemoved(0, oldCount);
                                }
                                adapter.notifyItemRangeInserted(size - tradeCount, tradeCount);
                            }
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    } catch (Exception e) {
                        // A failed notification is only printed; the list keeps its current state.
                        e.printStackTrace();
                    }
                }
            } else {
                int insertedCount = model.loadStatusMap.get(counterId).getValue();
                adapter.notifyItemRangeInserted(size - insertedCount, insertedCount);
            }
        }
    };

    /**
     * Drops the detail interface in the same way as onDetachedFromWindow.
     */
    public void destrory() {
        this.iStockDetailInterface = null;
    }

    /**
     * Rebinds every row, then jumps to the last one unless the list is empty.
     */
    private void scrollAdapterToBottom() {
        try {
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() > 0) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every map lookup in this view goes through here, so modelType must be set before initAdapter
     * and observeData run.
     */
    public TransactionViewModel getModel() {
        return (1 == modelType) ? transactionViewModel : tickerTransactionViewModel;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.iStockDetailInterface = null;
    }

    /**
     * Replays the current list through tradeListObserver, so a view becoming visible catches up
     * without waiting for the next change.
     */
    public void onUserVisible() {
        MutableLiveData<List<Trade>> listMutableLiveData = getModel().tradesMap.get(counterId);
        if (listMutableLiveData != null) {
            tradeListObserver.onChanged(listMutableLiveData.getValue());
        }
    }

    public void scrollToBottom() {
        if (null != recyclerView && null != adapter) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void setAnimateCallback(int animateType) {
        this.animateType = animateType;
    }

    /**
     * Only the first call with a non-empty id takes effect; later calls return at once, so the
     * counter, types and owner cannot be changed afterwards.
     */
    public void setCounterId(String counterId, LifecycleOwner owner, int modelType, int tradeType) {
        if (!TextUtils.isEmpty(this.counterId)) {
            return;//已经设置过了
        }
        this.modelType = modelType;
        this.tradeType = tradeType;
        setTradeType(tradeType);
        this.counterId = counterId;
        initAdapter();
        observeData(owner);
        // Posted so the parent has been measured before its width is read.
        recyclerView.post(() -> updateParentWidth());
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
        if (null != recyclerView) {
            recyclerView.setTag(null);
        }
    }

    public void setiStockDetailInterface(IStockDetailView iStockDetailInterface) {
        this.iStockDetailInterface = iStockDetailInterface;
    }

    /**
     * With modelType 3 or the view disabled a click is only tracked. Otherwise it prepares the
     * detail data and replaces the activity's content view with a full-screen TransactionFragment.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (3 == modelType) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if (!isEnabled()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Always written to the activity-scoped transactionViewModel, whichever model getModel
            // picks.
            transactionViewModel.detailCounterId.setValue(counterId);
            getModel().prepareDetail(counterId, tradeType);
            FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
            TransactionFragment fragment = TransactionFragment.Companion.newInstance(counterId, modelType, tradeType, 0, iStockDetailInterface.getIBaseSecurityInfoProvide(), true);
            manager.beginTransaction().replace(android.R.id.content, fragment, "transaction").commit();

            // Forces portrait if the activity had asked for any other orientation.
            if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT != ((Activity) getContext()).getRequestedOrientation()) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (US_BEFORE_AFTER_MINUTE == animateType) {
                LbTrackerManager.track("80000", 99);
            } else {
                LbTrackerManager.track("80000", 75);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Stays at its last value if the view has no parent yet.
     */
    private void updateParentWidth() {
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        parentWidth = parent.getMeasuredWidth();
    }

    /**
     * Shrinks the empty view by the current order book height, so the empty message fits the space
     * left below the book.
     */
    public void updateEmptySize(boolean isMaxOrderBook) {
        if (adapter != null) {
            if (isMaxOrderBook) {
                adapter.getEmptyView().getLayoutParams().height = (int) (emptyHeight - maxOrderBookHeight);

            } else {
                adapter.getEmptyView().getLayoutParams().height = (int) (emptyHeight - minOrderBookHeight);
            }
        }

    }

}
