/*
 * Shows stocks recommended next to the current one, four at a time in a two-column grid.
 * setCounterId fetches the first batch and replaces the stored list. Each tap on the change icon
 * or text moves to the next full page of four and wraps to the first. When at most two pages
 * remain after the one shown, loadMoreData asks for the next batch, using the last item's id as
 * the cursor. After each batch, processRecommendList has MarketUtils fetch those stocks and then
 * redraws the adapter.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import events.FollowEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melritec.common.eventbus.BindEventBus;
import com.melritec.common.global.entity.FPageResult;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.market.R;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.model.entity.RecommendStock;
import com.melritec.market.mvp.ui.adapter.MarketRecommendStockAdapter;
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView;
import com.melritec.market.mvvm.utils.MarketUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

import callback.RequestCallback;

@BindEventBus
public class StockDetailRecommendStockView extends BaseStockDetailConstraintView {
    @BindView(R.id.rv_recommend_stock)
    RecyclerView recyclerView;
    @BindView(R.id.iv_change)
    ImageView changeIv;
    @BindView(R.id.tv_change)
    TextView changeTv;
    /**
     * Zero-based page of four now shown; reset to 0 by each new first batch and wrapped by
     * onChangeClick.
     */
    private int pageIndex;
    /**
     * True while a next-batch request is in flight, so repeated taps start at most one; cleared on
     * both success and failure.
     */
    private boolean loadingMore;
    private final Context context;
    /**
     * Every item fetched so far, in arrival order. Pages are slices of this list, so paging only
     * appends items and existing page offsets stay valid; a new first batch replaces them all.
     */
    private final List<RecommendStock> recommendStocks = new ArrayList<>();
    /**
     * Starts empty and is filled by replaceData with one page of recommendStocks.
     */
    private MarketRecommendStockAdapter adapter;
    private ObjectAnimator changeAnimator;
    /**
     * Set by setCounterId and reused by loadMoreData as the query for later batches.
     */
    private String counterId;
    private boolean inDrawer;

    public StockDetailRecommendStockView(Context context) {
        this(context, null);
    }

    public StockDetailRecommendStockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating and binding must come before initView, which uses the bound views.
        LayoutInflater.from(context).inflate(R.layout.market_stock_detail_recommend_stock_layout, this, true);
        unbinder = ButterKnife.bind(this, this);
        initView();
    }

    /**
     * Collects the counter ids of one batch and hands them to MarketUtils.fetchStocks, which calls
     * refreshAdapter when done so the rows redraw; an empty batch sends no request.
     */
    private void processRecommendList(List<RecommendStock> list) {
        if(CollectionUtils.isEmpty(list)){
            return;
        }
        List<String> counterIdList = new ArrayList<>();
        for(RecommendStock stock : list){
            counterIdList.add(stock.counter_id);
        }
        MarketUtils.instance.fetchStocks(counterIdList, this::refreshAdapter);
    }

    /**
     * Declared with a Unit return type so it can be passed as a Kotlin function reference.
     */
    private Unit refreshAdapter() {
        adapter.notifyDataSetChanged();
        return null;
    }

    /**
     * Called from loadData and applySkin so the card background and style follow the current skin.
     */
    private void initBg() {
        final MarketUtils utils = MarketUtils.instance;
        utils.applyCardBackground(this);
        utils.applyCardStyle(this);
    }

    private void initView() {
        changeIv.setColorFilter(SkinCompatResources.getColor(context, R.color.text_color_1_supplement));
        // A full turn over 500 ms, played on each change tap.
        changeAnimator = ObjectAnimator.ofFloat(changeIv, "rotation", 0f, 360f);
        changeAnimator.setDuration(500);
        // Two columns, so a page of four lays out as two rows of two.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new MarketRecommendStockAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
    }

    private void startChangeAnimation() {
        // Integer halves of the measured size, so a width of 25 gives a pivot of 12; the icon must
        // already be measured to rotate around its centre.
        float targetX = (this.changeIv.getMeasuredWidth() / 2);
        float targetY = (this.changeIv.getMeasuredHeight() / 2);
        this.changeIv.setPivotX(targetX);
        this.changeIv.setPivotY(targetY);
        // Cancelling first restarts a rotation still running from a quick second tap.
        changeAnimator.cancel();
        changeAnimator.start();
    }

    @Override
    public void setSensorModeName() {
        mSensorModeName = "看了这支股票还喜欢";
    }

    @Override
    public void applySkin() {
        super.applySkin();
        initBg();
    }

    @Override
    public List<View> getShareHideViews() {
        List<View> views = new ArrayList<>();
        views.add(changeIv);
        views.add(changeTv);
        return views;
    }

    @Override
    public void loadData(String counterId) {
        initBg();
        if (iStockDetailInterface == null) {
            return;
        }
        setCounterId(iStockDetailInterface.getCounterId());
    }

    @OnClick({R.id.tv_change, R.id.iv_change})
    public void onChangeClick() {
        // There is nothing to page until a first batch has arrived.
        if (CollectionUtils.isEmpty(recommendStocks)) return;
        startChangeAnimation();
        // Pages of four; wrap to the first page when the next one would be incomplete
        if ((pageIndex++ + 2) * 4 > recommendStocks.size()) {
            // The post-increment means the test uses the old index: with 10 items, page 0 gives
            // (0+2)*4 = 8, which is not above 10, so page 1 (items 4 to 7) shows; on the next tap
            // (1+2)*4 = 12 > 10, so it resets to 0.
            pageIndex = 0;
        }
        // With four or fewer items the whole list is shown; otherwise subList takes the four items
        // of the current page.
        try {
            if (!CollectionUtils.isEmpty(recommendStocks))
                adapter.replaceData(recommendStocks.size() > 4 ? recommendStocks.subList(pageIndex * 4, pageIndex * 4 + 4) : recommendStocks);
        } catch (Exception e) {
        }
        // Fetches more once 8 or fewer items remain after the page shown: with 20 items this fires
        // on page 2, since (2+1)*4+8 = 20, but not on page 1, which gives 16.
        if ((pageIndex + 1) * 4 + 8 >= recommendStocks.size()) {
            loadMoreData();
        }
        // The click source depends on whether iStockDetailInterface is set, and the page index is
        // reported as the value.
        final Map<String, String> data = new HashMap<>();
        data.put("click_source", iStockDetailInterface == null ? "抽屉" : "A");
        LbTrackerManager.trackClick("80000", 85, String.valueOf(pageIndex), data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadMoreData() {
        // Returns early when there are no items, since there is no cursor to page from, or while a
        // request is pending.
        if (CollectionUtils.isEmpty(recommendStocks) || loadingMore) return;
        loadingMore = true;
        // The id of the last stored item is the cursor for the next batch.
        final RecommendStock recommendStock = recommendStocks.get(recommendStocks.size() - 1);
        MarketApi3.INSTANCE.getRecommendStocks(counterId, recommendStock.id)
                .bindLifecycle(getLifecycleOwner())
                .subscribe(new RequestCallback<FPageResult<RecommendStock>>() {
                    @Override
                    public void onReqSuccess(FPageResult<RecommendStock> stockRecommendsModel) {
                        // Cleared before the checks, so a null or empty response still allows a
                        // later retry.
                        loadingMore = false;
                        if (stockRecommendsModel == null) return;
                        List<RecommendStock> list = stockRecommendsModel.getList();
                        if (CollectionUtils.isEmpty(list)) return;
                        recommendStocks.addAll(list);
                        processRecommendList(list);
                    }

                    @Override
                    public void onReqFailed(int i, String error) {
                        loadingMore = false;
                    }
                });
    }

    public void setCounterId(String counterId) {
        this.counterId = counterId;
        // An empty cursor asks for the first batch.
        MarketApi3.INSTANCE.getRecommendStocks(counterId, "")
                .bindLifecycle(getLifecycleOwner())
                .subscribe(new RequestCallback<FPageResult<RecommendStock>>() {
                    @Override
                    public void onReqSuccess(FPageResult<RecommendStock> stockRecommendsModel) {
                        List<RecommendStock> list = stockRecommendsModel.getList();
                        if (!CollectionUtils.isEmpty(list)) {
                            setVisibility(VISIBLE);
                            notifyVisibleModelView();
                            // A non-empty first batch replaces any earlier list and goes back to
                            // page 0; an empty batch or a failure hides the whole card.
                            recommendStocks.clear();
                            pageIndex = 0;
                            recommendStocks.addAll(list);
                            adapter.replaceData(recommendStocks.size() > 4 ? recommendStocks.subList(0, 4) : recommendStocks);
                            processRecommendList(list);
                        } else {
                            setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onReqFailed(int i, String error) {
                        setVisibility(GONE);
                    }
                });
    }

    public void setInDrawer(boolean inDrawer) {
        // Redraws every row after the flag changes.
        this.inDrawer = inDrawer;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
