/*
 * Abstract base for stock-detail module views, with no-op defaults that subclasses override. A
 * view wires itself to its host only when the Context implements IStockDetailView; it then takes
 * the StockDetail and security info from the host. It registers as a StockDataWatcher while
 * attached to a window and unregisters on detach. Websocket quotes are always cached, but they are
 * drawn only while the view is on screen; onScroll replays the cached quote once the view comes
 * into view. The shareCard overloads all end in one method that picks a warrant dialog, a
 * StockShareHelper or the general overview share dialog.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.melritec.android.mdmarket.export.viewmodel.OverViewFragmentTabViewModel;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.entity.WarrantDetail;
import com.melritec.common.uiLib.listener.ShareDialogListener;
import com.melritec.common.utils.ViewVisibilityUtils;
import com.melritec.common.utils.track.ArticleTrackDataFactory;
import com.melritec.core.uitls.ActivityUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.mvp.model.data.CombineChartDataCenter;
import com.melritec.market.mvp.ui.dialog.OverviewShareDialog2;
import com.melritec.market.mvp.ui.utils.stockshare.StockShareHelper;
import com.melritec.market.mvp.ui.widget.stockDetail.base.StockDetailBase;
import com.melritec.market.mvp.ui.widget.stockDetail.capital.StockDetailFlowChildCapitalView;
import com.melritec.market.mvp.ui.widget.stockDetail.capital.StockDetailFlowChildShortSellDataView;
import com.melritec.market.mvvm.utils.MarketUtils;

import java.util.List;

import app.stockdetail.IBaseSecurityInfo;
import app.stockdetail.IStockDetailView;
import app.stockdetail.StockDataWatcher;

import share.ShareData;

import lb.push.quote.gateway.OSLQuoteDetail;
import lb.push.quote.gateway.QuoteMarketTimeOuterClass;
import lb.quote.gateway.MarketClearOuterClass;

import skin.support.widget.SkinCompatLinearLayout;

import appcontext.AppContextHolder;

/**
 * Subclasses receive data through the StockDataWatcher callbacks and draw it by overriding
 * updateQuoteDetailUI and the other hooks.
 */
public abstract class BaseStockDetailView extends SkinCompatLinearLayout implements StockDetailBase, StockDataWatcher {
    protected IStockDetailView iStockDetailInterface;
    protected IBaseSecurityInfo iBaseSecurityInfoProvide;
    protected Unbinder unbinder;
    protected StockDetail stockDetail;
    protected JSONObject configJson;
    protected boolean isVisibleToUser = false;//页面是否可见,从没有可见至变成可见,调用一次onVisibleToUser
    protected OSLQuoteDetail.QuoteDetail mQuoteDetail;
    protected String mSensorModeName = "";
    protected int style = 0;
    /**
     * moduleVisibleOnFrame and moduleInVisibleOnFrame toggle this flag, separately from the
     * on-screen check that drives isVisibleToUser.
     */
    protected boolean isModuleOnFrame = false;/*是否当前在屏幕上可见*/
    private boolean shareNoSecurity;
    private LifecycleOwner lifecycleOwner;
    private FragmentManager fragmentManager;
    /**
     * Created lazily on the first capital or short-sell share and reused afterwards, so it keeps
     * the top activity and counter id from that first share.
     */
    private StockShareHelper shareHelper;
    private long lastTime = 0L;


    private boolean needDivider;


    public BaseStockDetailView(Context context) {
        this(context, null);
    }

    public BaseStockDetailView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * An overriding setSensorModeName runs here, before the subclass's own field initializers, so
     * it must not depend on subclass fields.
     */
    public BaseStockDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof IStockDetailView) {
            this.iStockDetailInterface = (IStockDetailView) context;
            this.stockDetail = iStockDetailInterface.getStockDetail();
            this.iBaseSecurityInfoProvide = iStockDetailInterface.getIBaseSecurityInfoProvide();
        }
        setSensorModeName();
    }

    @Override
    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    @Override
    public IStockDetailView getIStockDetailInterface() {
        return iStockDetailInterface;
    }

    /**
     * Returns an empty string when there is no host, for example after onViewDestroy.
     */
    protected String getCounterID() {
        return iStockDetailInterface != null ? iStockDetailInterface.getCounterId() : "";
    }

    @Override
    public IBaseSecurityInfo getiBaseSecurityInfoProvide() {
        return iBaseSecurityInfoProvide;
    }

    public boolean isNeedDivider() {
        return needDivider;
    }

    /**
     * The quote is cached even while the view is off screen, so onVisibleToUser can draw the
     * latest one later.
     */
    @Override
    public void onWsQuoteDetail(OSLQuoteDetail.QuoteDetail quote) {
        this.mQuoteDetail = quote;
        if (ViewVisibilityUtils.isVisibleOnScreen(this)) {
            updateQuoteDetailUI(mQuoteDetail);
        }
    }

    @Override
    public void onWsMarketTime(QuoteMarketTimeOuterClass.QuoteMarketTime.SubMarketTime quoteMarketTime) {

    }

    @Override
    public void onWsMarketClear(MarketClearOuterClass.MarketClear marketClear) {

    }

    /**
     * Subclass hook for drawing a quote; it is called both from live updates and from the
     * visibility replay.
     */
    public void updateQuoteDetailUI(OSLQuoteDetail.QuoteDetail quote) {

    }

    @Override
    public void onWealthSummaryDataUpdate(boolean isSlideTop) {

    }

    /**
     * A null argument is ignored, so the detail taken from the host in the constructor stays in
     * place.
     */
    @Override
    public void onStockDetailInitiated(StockDetail stockDetail) {
        if (stockDetail != null) {
            this.stockDetail = stockDetail;
        }
    }

    @Override
    public void onLayOff() {

    }

    @Override
    public boolean isShareNoSecurity() {
        return shareNoSecurity;
    }

    @Override
    public void setShareNoSecurity(boolean shareNoSecurity) {
        this.shareNoSecurity = shareNoSecurity;

    }

    @Override
    public void loadData(String period, String times, boolean containExtend, CombineChartDataCenter.ICombineChartData combineChartData) {

    }

    @Override
    public void moduleVisibleOnFrame() {
        isModuleOnFrame = true;
    }

    @Override
    public boolean isModuleVisibleOnFrame() {
        return isModuleOnFrame;
    }

    @Override
    public void moduleInVisibleOnFrame() {
        isModuleOnFrame = false;
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    @Override
    public void setStyle(int style) {
        this.style = style;

    }

    public int getStyle() {
        return this.style;
    }

    @Override
    public List<View> getShareHideViews() {
        return null;
    }

    /**
     * Detects the change from hidden to visible: onVisibleToUser fires only when the previous
     * state was false and the view is now on screen. The flag is recomputed afterwards. Example:
     * the first scroll that brings the view into view triggers one call; later scrolls do nothing
     * until the view leaves the screen and returns.
     */
    @Override
    public void onScroll() {
        if (!isVisibleToUser && ViewVisibilityUtils.isVisibleOnScreen(this)) {
            onVisibleToUser();
        }
        isVisibleToUser = ViewVisibilityUtils.isVisibleOnScreen(this);
    }

    /**
     * Redraws with the last cached quote, if there is one, so quotes that arrived off screen still
     * show.
     */
    public void onVisibleToUser() {
        if (mQuoteDetail != null) {
            updateQuoteDetailUI(mQuoteDetail);
        }
    }

    /**
     * Works only when the Context is an FBaseActivity. The ViewModel is scoped to that activity,
     * so other modules in the same activity see the notification.
     */
    protected void notifyVisibleModelView() {
        Context context = this.getContext();
        if (context instanceof FBaseActivity) {
            OverViewFragmentTabViewModel viewModel = new ViewModelProvider(((FBaseActivity) context)).get(OverViewFragmentTabViewModel.class);
            viewModel.notifyModuleVisible(this);
        }
    }

    @Override
    public void setConfigJson(JSONObject json) {
        configJson = json;
    }

    /**
     * Drops the host reference; afterwards getCounterID returns an empty string and every
     * host-guarded branch is skipped.
     */
    @Override
    public void onViewDestroy() {
        iStockDetailInterface = null;
    }


    @Override
    public void beforeForShare() {

    }


    @Override
    public void afterForShare() {

    }

    /**
     * When needDivider is set, the 8dp bottom margin is written into the LinearLayout params each
     * time they are read; other params types are returned unchanged.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams params = super.getLayoutParams();
        if (needDivider && params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).bottomMargin = DensityUtils.dp2px(8.0F);
        }
        return params;
    }

    @Override
    public String getSensorModeName() {
        return mSensorModeName;
    }


    /**
     * Subclass hook that is called once from the constructor to fill mSensorModeName.
     */
    public void setSensorModeName() {

    }


    /**
     * The view that the overview share dialog receives; subclasses can override it to share a
     * different view.
     */
    protected View getShareView() {
        return this;
    }

    /**
     * shareData stays null when the host or the security info is missing, and it is still passed
     * on.
     */
    public void shareCard() {
        ShareData shareData = null;
        if (iStockDetailInterface != null && iBaseSecurityInfoProvide != null) {
            shareData = ArticleTrackDataFactory.create("个股详情" + "（模块分享）", "股票",
                    iStockDetailInterface.getCounterId());
            shareData.counter_id = iStockDetailInterface.getCounterId();
            shareData.stockName = iBaseSecurityInfoProvide.getStockName();
        }
        shareCard(shareData, null);

    }

    /**
     * Share data is built from the given counter id, the cached stockDetail and the style.
     */
    public void shareCard(String counterId, int style) {
        shareCard(MarketUtils.INSTANCE.buildModuleShareData(counterId, stockDetail, style), null);
    }

    /**
     * Without a stockDetail this passes null data; the final overload then shows nothing unless
     * the warrant path applies.
     */
    public void shareCard(ShareDialogListener listener) {
        ShareData shareData = null;
        if (stockDetail != null) {
            shareData = MarketUtils.INSTANCE.buildStockShareData(stockDetail);
        }
        shareCard(shareData, listener);

    }

    public void shareCard(ShareData shareData, ShareDialogListener shareDialogListener) {
        shareCard(shareData, false, null, shareDialogListener);
    }

    /**
     * The warrant path runs first and needs a warrant detail and a live top activity; if either is
     * missing, control falls through to the general path, which needs stockDetail. The top
     * activity is cast to AppCompatActivity, and to FBaseActivity for the helper, so it must be
     * one of those types. Capital and short-sell views go through StockShareHelper.shareModule,
     * which receives neither shareData nor the listener.
     */
    public void shareCard(ShareData shareData, boolean isTransParent, String shareSource, ShareDialogListener shareDialogListener) {
        if (iStockDetailInterface != null && QuoteUtils.isWarrant(iStockDetailInterface.getCounterId())) {
            WarrantDetail warrantDetail = iStockDetailInterface.getWarrantDetail();
            if (warrantDetail != null && AppContextHolder.getTopActivity() != null && ActivityUtils.isActivityAlive(AppContextHolder.getTopActivity())) {
                new OverviewShareDialog2(getShareView(), stockDetail, warrantDetail, shareDialogListener, shareData).show(((AppCompatActivity) AppContextHolder.getTopActivity()).getSupportFragmentManager());
                return;
            }
        }

        if (stockDetail != null && AppContextHolder.getTopActivity() != null && ActivityUtils.isActivityAlive(AppContextHolder.getTopActivity())) {
            if (isCapitalOrShortSellView()) {
                if (shareHelper == null) {
                    shareHelper = new StockShareHelper((FBaseActivity) AppContextHolder.getTopActivity(), getCounterID(), iBaseSecurityInfoProvide, iStockDetailInterface);
                }
                shareHelper.shareModule(this);
            } else {
                new OverviewShareDialog2(getShareView(), stockDetail, shareDialogListener, shareData, isTransParent).show(((AppCompatActivity) AppContextHolder.getTopActivity()).getSupportFragmentManager());
            }
        }
    }

    /**
     * Checks the concrete subclass, so only these two module types take the helper route.
     */
    private boolean isCapitalOrShortSellView() {
        return this instanceof StockDetailFlowChildCapitalView || this instanceof StockDetailFlowChildShortSellDataView;
    }

    /**
     * Registration is paired with removal in onDetachedFromWindow, so a view only gets data
     * callbacks while it is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (iStockDetailInterface != null) {
            iStockDetailInterface.addStockDataWatcher(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (iStockDetailInterface != null) {
            iStockDetailInterface.removeStockDataWatcher(this);
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Like the other empty overrides, these are defaults for subclasses to replace.
     */
    @Override
    public void refreshData() {
    }

    @Override
    public void bindWs() {

    }

    @Override
    public void unbindWs() {

    }

    @Override
    public void observerData(Object event, String type) {
    }
}
