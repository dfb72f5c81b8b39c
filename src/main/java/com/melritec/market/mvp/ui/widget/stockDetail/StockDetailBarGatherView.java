/*
 * Groups several stock-detail bars: the stock code change, company act, open-account guidance,
 * news live and news top views, plus a second NewsTopView used as a bid notice. It keeps their
 * divider lines and its own visibility consistent as those bars show or hide. Every child gets the
 * same changeListener, which stores the reported visibility in one of five int fields and then
 * calls updateDividerLines. That method shows the group while any tracked bar is VISIBLE and
 * decides each child's divider from the bars ordered before it. loadData passes the counter id,
 * and the stock detail when present, to the children.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.mvp.ui.widget.CompanyActView;
import com.melritec.market.mvp.ui.widget.GuidanceOpenAccountView;
import com.melritec.market.mvp.ui.widget.NewsLiveActView;
import com.melritec.market.mvp.ui.widget.NewsTopView;
import com.melritec.market.mvp.ui.widget.StockCodeChangeView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 此View作为个股详情的组视图，作用是将多个view,在某个/某几个view不显示时底部分割线也不显示；
 * 其中多个view的可见性信息通过实现{@link VisibilityChangeListener}接口传达给父view处理
 */
public class StockDetailBarGatherView extends BaseStockDetailView {
    @BindView(R2.id.stockCodeChangeView)
    StockCodeChangeView stockCodeChangeView;
    @BindView(R2.id.dividerView)
    View dividerView;
    @BindView(R2.id.newsLiveActView)
    NewsLiveActView newsLiveActView;
    @BindView(R2.id.newsTopView)
    NewsTopView newsTopView;
    @BindView(R2.id.bidTopView)
    NewsTopView bidTopView;
    @BindView(R2.id.companyActView)
    CompanyActView companyActView;
    @BindView(R2.id.guidanceOpenAccountView)
    GuidanceOpenAccountView guidanceOpenAccountView;
    private Context mContext;
    /**
     * All five tracked values start as GONE. Because of this, the updateDividerLines call at the
     * end of initView hides the whole group until some child reports VISIBLE.
     */
    private int stockCodeChangeVisibility = GONE;
    private int companyActVisibility = GONE;
    private int guidanceVisibility = GONE;
    private int newsLiveVisibility = GONE;
    private int newsTopVisibility = GONE;

    /**
     * The default empty bodies let an implementer override only the callbacks it needs.
     */
    public interface VisibilityChangeListener {
        default void onNewsLiveVisibilityChange(int visibility) {
        }

        default void onNewsTopVisibilityChange(int visibility) {
        }

        default void onCompanyActVisibilityChange(int visibility) {
        }

        default void onStockCodeChangeVisibilityChange(int visibility) {
        }

        default void onGuidanceVisibilityChange(int visibility) {
        }
    }

    public StockDetailBarGatherView(Context context) {
        this(context, null);
    }

    public StockDetailBarGatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext= context;
    }

    public StockDetailBarGatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // changeListener is already set when initView runs, because instance field initializers
        // execute right after super(...) returns and before the rest of this constructor body.
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.market_layout_stock_bar_gather, this, true);
        setOrientation(VERTICAL);
        unbinder = ButterKnife.bind(this, view);
        // bidTopView gets a fixed title. Its click opens a CommonDialog only when the context is a
        // FragmentActivity, because showing the dialog needs that activity's support
        // FragmentManager. In any other context the click is only tracked.
        bidTopView.setText(getResources().getString(R.string.market_stock_detail_frist_listed_title));
        newsTopView.setVisibilityChange(changeListener);
        stockCodeChangeView.setVisibilityChange(changeListener);
        companyActView.setVisibilityChange(changeListener);
        guidanceOpenAccountView.setVisibilityChange(changeListener);
        newsLiveActView.setVisibilityChange(changeListener);
        bidTopView.setOnClickListener(v -> {
            if (context instanceof FragmentActivity) {
                CommonDialog commDialog = CommonDialog.newInstance(context.getString(R.string.market_stock_detail_frist_listed_title), context.getString(R.string.market_stock_detail_frist_listed_content));
                commDialog.setRightBtn(context.getString(R.string.comm_confirm), v1 -> {
                    commDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v1);
                });
                commDialog.show(((FragmentActivity) context).getSupportFragmentManager());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        updateDividerLines();
    }

    /**
     * Each callback stores the new value and then recomputes all dividers. A change to one bar can
     * therefore turn on or off the dividers of the bars after it.
     */
    VisibilityChangeListener changeListener = new VisibilityChangeListener() {
        @Override
                public void onNewsLiveVisibilityChange(int visibility) {
                    newsLiveVisibility = visibility;
                    updateDividerLines();
                }

                @Override
                public void onNewsTopVisibilityChange(int visibility) {
                    newsTopVisibility = visibility;
                    updateDividerLines();
                }

                @Override
                public void onCompanyActVisibilityChange(int visibility) {
                    companyActVisibility = visibility;
                    updateDividerLines();
                }

                @Override
                public void onStockCodeChangeVisibilityChange(int visibility) {
                    // For an eligible counter whose stock detail has trade status "1005", the
                    // code-change slot counts as VISIBLE whatever the child reports. This is the
                    // same condition under which loadData shows bidTopView, so the dividers that
                    // depend on this slot stay on.
                    if (iStockDetailInterface != null && QuoteUtils.isEligibleCounter(iStockDetailInterface.getCounterId()) &&
                            iStockDetailInterface.getStockDetail() != null &&
                            "1005".equals(iStockDetailInterface.getStockDetail().getTrade_status())) {
                        stockCodeChangeVisibility = VISIBLE;
                    } else {
                        stockCodeChangeVisibility = visibility;
                    }
                    updateDividerLines();
                }

                @Override
                public void onGuidanceVisibilityChange(int visibility) {
                    guidanceVisibility = visibility;
                    updateDividerLines();
                }
            };

    public CompanyActView getCompanyActView() {
        return companyActView;
    }

    public GuidanceOpenAccountView getGuidanceOpenAccountView() {
        return guidanceOpenAccountView;
    }

    public NewsTopView getNewsTopView() {
        return newsTopView;
    }

    public StockCodeChangeView getStockCodeChangeView() {
        return stockCodeChangeView;
    }

    @Override
    public void loadData(String skinCode) {
        if (iStockDetailInterface == null) {
            return;
        }
        newsTopView.setData(iStockDetailInterface.getCounterId());
        stockCodeChangeView.setCounterId(iStockDetailInterface.getCounterId());
        companyActView.setProfile(iStockDetailInterface.getCounterId());
        newsLiveActView.setData(iStockDetailInterface.getCounterId());
        // When the stock detail is null, the guidance view gets no data and bidTopView keeps its
        // previous visibility.
        StockDetail stockDetail = iStockDetailInterface.getStockDetail();
        if (stockDetail != null) {
            guidanceOpenAccountView.setData(stockDetail.getUpgrade(), iStockDetailInterface.getCounterId());
            if (QuoteUtils.isEligibleCounter(iStockDetailInterface.getCounterId())
                    && "1005".equals(iStockDetailInterface.getStockDetail().getTrade_status())) {
                bidTopView.setVisibility(VISIBLE);
            } else {
                bidTopView.setVisibility(GONE);
            }
        }
        // dividerView follows isNeedDivider, checked once per load. It is separate from the
        // per-child divider lines that updateDividerLines manages.
        dividerView.setVisibility(isNeedDivider() ? VISIBLE : GONE);
    }

    @Override
    public void refreshData() {

    }

    /**
     * The order is stock code change, company act, guidance, news live. A child's divider is
     * VISIBLE when it, or any tracked bar before it in that order, is VISIBLE. Example: if only
     * companyAct and newsLive are VISIBLE, the dividers of stockCodeChangeView and newsTopView are
     * GONE, and those of companyActView, guidanceOpenAccountView and newsLiveActView are VISIBLE.
     */
    private void updateDividerLines() {
        if (stockCodeChangeVisibility == VISIBLE || companyActVisibility == VISIBLE
                || guidanceVisibility == VISIBLE || newsLiveVisibility == VISIBLE
                || newsTopVisibility == VISIBLE) {
            setVisibility(VISIBLE);
            // While the group is shown, newsTopView's divider is always turned off, whatever the
            // other values are.
            newsTopView.setDividerLineVisible(GONE);
            if (this.stockCodeChangeVisibility == VISIBLE) {
                stockCodeChangeView.setDividerLineVisible(VISIBLE);
            } else {
                stockCodeChangeView.setDividerLineVisible(GONE);
            }

            if (this.stockCodeChangeVisibility == VISIBLE || this.companyActVisibility == VISIBLE) {
                companyActView.setDividerLineVisible(VISIBLE);
            } else {
                companyActView.setDividerLineVisible(GONE);
            }
            if (this.stockCodeChangeVisibility == VISIBLE || this.companyActVisibility == VISIBLE
                    || guidanceVisibility == VISIBLE) {
                guidanceOpenAccountView.setDividerLineVisible(VISIBLE);
            } else {
                guidanceOpenAccountView.setDividerLineVisible(GONE);
            }
            if (this.stockCodeChangeVisibility == VISIBLE || this.companyActVisibility == VISIBLE
                    || guidanceVisibility == VISIBLE || newsLiveVisibility == VISIBLE) {
                newsLiveActView.setDividerLineVisible(VISIBLE);
            } else {
                newsLiveActView.setDividerLineVisible(GONE);
            }
        } else {
            // When every tracked bar is GONE, only the group is hidden. The children's dividers
            // keep their last settings until a later call changes them.
            setVisibility(GONE);
        }
    }
}
