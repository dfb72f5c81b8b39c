/*
 * Empty-state panel for a watchlist that suggests stocks to follow, shown in a two-column grid,
 * one titled group at a time. When the view becomes visible with no groups loaded, it sends one
 * recommendation request; the result replaces stockGroups and the current group is shown. The
 * change button cycles through the groups and tapping a tile toggles its check. The follow button
 * is enabled only while a shown stock is checked; it adds the checked counters through the
 * watchlist service and then notifies the listener. guideSingles is the shared list behind the
 * adapter and is refilled in place for each group.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.image.ImageLoader;
import com.melritec.core.network.NetworkRequest;
import com.melritec.common.router.ServiceRouter;
import com.melritec.core.rust.RustApi;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.api.MarketApi2;
import com.melritec.market.mvp.model.entity.GuideSingle;
import com.melritec.market.mvp.model.entity.GuideStocks;
import com.melritec.market.mvp.model.entity.StockRecommendNewHandler;
import com.melritec.watchlist.export.router.WatchListManagerService;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.button.RoundButton;

import java.util.ArrayList;
import java.util.List;

import skin.support.v4.SkinNestedScrollView;
import skin.support.widget.SkinCompatSupportable;

import watchlist.FollowListType;
import callback.RequestCallback;

public class FollowRecycleEmptyView extends SkinNestedScrollView implements SkinCompatSupportable {

    RecyclerView recyclerView;
    TextView rbChange;
    RoundButton rbFollow;
    /**
     * Index into stockGroups of the group on screen; it wraps to 0 past the end.
     */
    private int stockGroupIndex = 0;
    TextView tvTitle;
    @Nullable
    private List<GuideStocks> stockGroups;

    /**
     * The same list instance the adapter holds, so it is cleared and refilled rather than
     * replaced.
     */
    private final List<GuideSingle> guideSingles = new ArrayList<>();
    private final GuideAdapter adapter = new GuideAdapter(guideSingles);
    /**
     * Prevents a second request while one is pending; it is reset on both success and failure.
     */
    private boolean loading = false;
    private FollowStockListener followListener;


    public FollowRecycleEmptyView(Context context) {
        this(context, null);
    }

    public FollowRecycleEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FollowRecycleEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    /**
     * Advances and wraps, so with three groups index 2 goes to 0. Does nothing until groups are
     * loaded.
     */
    private void nextStockGroup() {
        if (CollectionUtils.isEmpty(stockGroups)) return;

        stockGroupIndex++;
        if (stockGroupIndex >= stockGroups.size()) {
            stockGroupIndex = 0;
        }
        showCurrentGroup();
    }

    /**
     * Disabled before any groups load. Afterwards, enabled as soon as one non-null shown item is
     * checked, and disabled if none are.
     */
    private void updateFollowButton() {
        if (stockGroups == null) {
            rbFollow.setEnabled(false);
        } else {
            for (GuideSingle guideSingle : guideSingles) {
                if (guideSingle != null && guideSingle.isChecked) {
                    rbFollow.setEnabled(true);
                    return;
                }
            }
            rbFollow.setEnabled(false);
        }
    }

    /**
     * Collects the counter ids of checked items in the shown group only. On success, the stock
     * follow list is notified, progress is hidden, a toast is shown and the listener is called. On
     * error, the service message is toasted and progress is hidden.
     */
    private void followSelectedStocks() {
        if (CollectionUtils.isEmpty(guideSingles)) return;
        List<String> currentGroupCounterIds = new ArrayList<>();
        for (GuideSingle guideSingle : guideSingles) {
            if (guideSingle.isChecked) {
                currentGroupCounterIds.add(guideSingle.counter_id);
            }
        }

        rbFollow.showProgress();
        WatchListManagerService watchListManagerService = ServiceRouter.INSTANCE.service(WatchListManagerService.class);
        watchListManagerService.addCountersToGroups(currentGroupCounterIds, new ArrayList<>(), new RustApi.RustCallback() {
            @Override
            public void onError(long errorCode, @NonNull String errorMsg) {
                // 添加失败
                ToastUtils.showMessage(errorMsg);
                rbFollow.hideProgress();
            }

            @Override
            public void onSuccess() {
                watchListManagerService.notifyFollowList(FollowListType.STOCK, new ArrayList<>());
                rbFollow.hideProgress();
                ToastUtils.showIconToast(R.string.market_follow_success, R.mipmap.common_check_white);
                if (followListener != null) {
                    followListener.onFollowSuccess();
                }
            }
        });
    }

    private void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_follow_info, this, true);
        setOverScrollMode(OVER_SCROLL_NEVER);
        tvTitle =  findViewById(R.id.market_tv_tilte);
        recyclerView = findViewById(R.id.market_recycler_view);
        rbChange = findViewById(R.id.market_rb_change);
        rbFollow = findViewById(R.id.market_rb_follow);

        rbChange.setOnClickListener(v -> onChangeClick(v));
        rbFollow.setOnClickListener(v -> onFollowClick(v));

        // Two columns, so more than 8 items means more than four rows, which is the case where
        // showCurrentGroup fixes the grid height.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        // onGuideChecked ignores the list it receives and recomputes the button state from
        // guideSingles.
        adapter.setCheckListener(s -> onGuideChecked(s));
        applySkin();
    }

    @SensorsDataInstrumented
    private void onChangeClick(View view) {
        nextStockGroup();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * A null response leaves stockGroups unchanged, so the view requests again the next time it
     * becomes visible. The request is tied to the activity's lifecycle only when the context is a
     * FragmentActivity.
     */
    private void loadData() {
        if (loading) {
            return;
        }
        loading = true;

        NetworkRequest<StockRecommendNewHandler> request = MarketApi2.RelatedStockApi.Companion
                .getRecommendStocks()
                .enqueue(new RequestCallback<StockRecommendNewHandler>() {
                    @Override
                    public void onReqSuccess(StockRecommendNewHandler rsp) {
                        loading = false;
                        if (rsp == null)
                            return;
                        stockGroups = rsp.product_list;
                        showCurrentGroup();
                    }

                    @Override
                    public void onReqFailed(int httpCode, String failInfo) {
                        loading = false;
                    }
                });
        if (getContext() instanceof FragmentActivity)
            request.bindLifecycle((FragmentActivity) getContext());
    }

    @SensorsDataInstrumented
    private void onFollowClick(View view) {
        followSelectedStocks();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onGuideChecked(List<GuideSingle> guide) {
        updateFollowButton();
    }

    /**
     * Marks every non-null stock in every group as checked. It is called from showCurrentGroup, so
     * each group shown, including after switching, starts with all of its stocks selected.
     */
    private void checkAllStocks() {
        if (!CollectionUtils.isEmpty(stockGroups)) {
            for (GuideStocks group : stockGroups) {
                if (CollectionUtils.isEmpty(group.stock_list)) {
                    continue;
                } else {
                    for (GuideSingle single : group.stock_list) {
                        if (single != null) {
                            single.isChecked = true;
                        }
                    }
                }

            }
        }


    }

    /**
     * Runs in order: checks are reset, the current group is copied into the shared list, the
     * adapter is refreshed, then the title and button are updated. More than 8 items caps the grid
     * at 290dp; 8 or fewer let it wrap its content.
     */
    private void showCurrentGroup() {
        if (CollectionUtils.isEmpty(stockGroups)) {
            return;
        }
        checkAllStocks();
        GuideStocks guideStocks = stockGroups.get(stockGroupIndex);
        guideSingles.clear();
        if (guideStocks.stock_list != null) {
            guideSingles.addAll(guideStocks.stock_list);
        }
        adapter.notifyDataSetChanged();
        tvTitle.setText(guideStocks.label_name);
        updateFollowButton();
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (guideSingles.size() > 8) {
            layoutParams.height = DensityUtils.dp(290.0F);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        recyclerView.setLayoutParams(layoutParams);
    }


    /**
     * When no skin name is set, the follow button uses the non-night colors; any named skin uses
     * the night colors. It is also called once from initViews.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        if (android.text.TextUtils.isEmpty(skin.support.SkinCompatManager.getInstance().getCurSkinName())) {
            rbFollow.setBgColorRes(ResourcesCompat.getColor(getResources(), R.color.front_bg_color_1, getContext().getTheme()));
            rbFollow.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color_1, getContext().getTheme()));
        } else {
            rbFollow.setBgColorRes(ResourcesCompat.getColor(getResources(), R.color.front_bg_color_1_night, getContext().getTheme()));
            rbFollow.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color_1_night, getContext().getTheme()));
        }
    }

    public void setFollowStockListener(FollowStockListener followListener) {
        this.followListener = followListener;
    }


    /**
     * Overridden so that showing the view loads recommendations when none are loaded yet; hiding
     * it does nothing extra.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (CollectionUtils.isEmpty(stockGroups)) {
                loadData();
            }
        }
    }

    /**
     * Binds each guide to a tile showing the market tag, image, localized name, code and a check
     * mark. The check mark is made invisible rather than gone, so tiles keep their size.
     */
    static class GuideAdapter extends BaseQuickAdapter<GuideSingle, BaseViewHolder> {

        private OnCheckListener checkListener;

        public GuideAdapter(@Nullable List<GuideSingle> data) {
            super(R.layout.market_list_follow_guide_info, data);
        }

        /**
         * Flips the item's flag, redraws all tiles, and passes the adapter's full data, not only
         * the checked items, to the listener.
         */
        @SensorsDataInstrumented
        private void toggleChecked(GuideSingle guide, View view) {
            guide.isChecked = !guide.isChecked;
            notifyDataSetChanged();
            if (checkListener != null) {
                checkListener.onChecked(getData());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, GuideSingle item) {
            RelativeLayout root = helper.getView(R.id.market_root);
            ImageView ivStock = helper.getView(R.id.market_iv_stock);
            TextView tvStockName = helper.getView(R.id.market_tv_stock_name);
            TextView tvCounterId = helper.getView(R.id.market_tv_counter_id);
            TextView tvStockType = helper.getView(R.id.market_tv_stock_type);
            ImageView ivCheck = helper.getView(R.id.market_iv_check);

            QuoteUtils.setMarketTag(tvStockType, QuoteUtils.getMarket(item.counter_id));
            ImageLoader.load(ivStock, item.image_url);
            tvStockName.setText(item.getNameByLanguage());
            tvCounterId.setText(QuoteUtils.getCode(item.counter_id));
            ivCheck.setVisibility(item.isChecked ? View.VISIBLE : View.INVISIBLE);
            // Set on every bind so that a recycled tile toggles the item it now shows.
            root.setOnClickListener(v -> toggleChecked(item, v));
        }

        public void setCheckListener(OnCheckListener checkListener) {
            this.checkListener = checkListener;
        }

        public interface OnCheckListener {
            public void onChecked(List<GuideSingle> checkedList);
        }

    }

    /**
     * Called only after a successful follow request.
     */
    public interface FollowStockListener {
        void onFollowSuccess();
    }
}
