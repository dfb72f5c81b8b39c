/*
 * Provides the shared base for stock-detail modules that are laid out as skinnable constraint
 * layouts. When the context implements IStockDetailView, the constructor takes that host together
 * with its StockDetail and security-info provider. Attaching to a window registers the view with
 * the host as a StockDataWatcher, and detaching removes it. Pushed quotes are cached in
 * mQuoteDetail and drawn through updateQuoteDetailUI only while the view is on screen, and
 * onScroll replays the cached quote when the view first scrolls into sight. Subclasses override
 * the empty hooks, and the shareCard overloads all end in the one that opens OverviewShareDialog2
 * on the top activity.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.base;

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
import com.melritec.common.eventbus.BindEventBus;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.uiLib.listener.ShareDialogListener;
import com.melritec.common.utils.ViewVisibilityUtils;
import com.melritec.common.utils.track.ArticleTrackDataFactory;
import com.melritec.core.uitls.ActivityUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.mvp.model.data.CombineChartDataCenter;
import com.melritec.market.mvp.ui.dialog.OverviewShareDialog2;
import com.melritec.market.mvvm.utils.MarketUtils;

import java.util.List;

import lb.push.quote.gateway.OSLQuoteDetail;
import lb.push.quote.gateway.QuoteMarketTimeOuterClass;
import lb.quote.gateway.MarketClearOuterClass;

import skin.support.constraint.SkinCompatConstraintLayout;

import app.stockdetail.IBaseSecurityInfo;
import app.stockdetail.IStockDetailView;
import app.stockdetail.StockDataWatcher;
import eventbus.EventBusRegistry;
import appcontext.AppContextHolder;
import share.ShareData;

public abstract class BaseStockDetailConstraintView  extends SkinCompatConstraintLayout implements StockDataWatcher, StockDetailBase {
    protected JSONObject configJson;
    /**
     * Starts empty and is meant to be filled by an override of setSensorModeName. The constructor
     * calls that method before a subclass's own field initializers run, so an override must not
     * depend on them.
     */
    protected String mSensorModeName = "";
    /**
     * Holds the last quote passed to onWsQuoteDetail, even while the view is off screen, so
     * onVisibleToUser can draw it later. It is null until the first push.
     */
    protected OSLQuoteDetail.QuoteDetail mQuoteDetail;
    private boolean shareNoSecurity;
    /**
     * Defaults to 0 and changes only through setStyle. Subclasses read it through getStyle.
     */
    protected int style=0;
    /**
     * When true, getLayoutParams adds an 8dp bottom margin, but only when the parent uses
     * LinearLayout params.
     */
    private boolean needDivider;
    /**
     * Set and cleared only by moduleVisibleOnFrame and moduleInVisibleOnFrame. The view's real
     * on-screen state does not change it.
     */
    protected boolean isModuleOnFrame = false;
    /**
     * Holds the on-screen state seen at the previous onScroll, so that call can detect the change
     * from hidden to shown.
     */
    protected boolean isVisibleToUser = false;

    protected StockDetail stockDetail;
    protected Unbinder unbinder;
    private FragmentManager fragmentManager;
    public IBaseSecurityInfo iBaseSecurityInfoProvide;
    /**
     * This is the host screen. It is set from the context in the constructor and cleared in
     * onViewDestroy, which is why every use checks it for null first.
     */
    public volatile IStockDetailView iStockDetailInterface;
    private LifecycleOwner lifecycleOwner;
    public BaseStockDetailConstraintView(Context context) {
        this(context, null);
    }

    public BaseStockDetailConstraintView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseStockDetailConstraintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only a context that implements IStockDetailView supplies the stock and security info.
        // Otherwise these fields stay null until onStockDetailInitiated or
        // setiBaseSecurityInfoProvide fills them.
        if (context instanceof IStockDetailView) {
            iStockDetailInterface = (IStockDetailView) context;
            stockDetail = iStockDetailInterface.getStockDetail();
            iBaseSecurityInfoProvide = iStockDetailInterface.getIBaseSecurityInfoProvide();
        }
        setSensorModeName();
    }

    protected String getCounterId() {
        if (iStockDetailInterface != null) {
            return iStockDetailInterface.getCounterId();
        }
        // Returns an empty string when no host was found or the host was cleared by onViewDestroy.
        return "";
    }

    @Override
    public void setStyle(int type) {
        this.style = type;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    @Override
    public void moduleInVisibleOnFrame() {
        isModuleOnFrame = false;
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
    public boolean isShareNoSecurity() {
        return shareNoSecurity;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public void onStockDetailInitiated(StockDetail mStockDetail) {
        // A null update is ignored, so the previously known stock detail is kept.
        if (mStockDetail != null) {
            stockDetail = mStockDetail;
        }
    }

    @Override
    public void onWsQuoteDetail(OSLQuoteDetail.QuoteDetail mQuoteDetail) {
        this.mQuoteDetail = mQuoteDetail;
        // The quote is cached in every case but drawn only when visible. A module that is off
        // screen catches up through onVisibleToUser on a later onScroll.
        if (ViewVisibilityUtils.isVisibleOnScreen(this)) {
            updateQuoteDetailUI(this.mQuoteDetail);
        }
    }

    public void setSensorModeName() {
    }

    @Override
    public void onWsMarketTime(QuoteMarketTimeOuterClass.QuoteMarketTime.SubMarketTime mMarketTime) {
    }

    @Override
    public void onWsMarketClear(MarketClearOuterClass.MarketClear mMarketClear) {
    }

    @Override
    public void onQuoteClear(StockDetail updateStockDetail, OSLQuoteDetail.QuoteDetail mQuoteDetail) {
    }

    public void updateQuoteDetailUI(OSLQuoteDetail.QuoteDetail mQuoteDetail) {
    }

    @Override
    public void onScroll() {
        // Fires only on the change from hidden to visible. For example, with isVisibleToUser false
        // and the view now on screen, it fires once; later scrolls while the view stays visible do
        // not fire it again.
        if (!isVisibleToUser && ViewVisibilityUtils.isVisibleOnScreen(this)) {
            onVisibleToUser();
        }
        // The state is recomputed rather than set to true, so scrolling away resets it and the
        // next return fires onVisibleToUser again.
        isVisibleToUser = ViewVisibilityUtils.isVisibleOnScreen(this);
    }

    /** The page went to the background, paused or came back (a module that draws on its own surface follows it). */
    public void onAppBackground() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onVisibleToUser() {
        // Before any quote has arrived there is nothing to replay, so updateQuoteDetailUI is not
        // called with null from here.
        if (mQuoteDetail != null) {
            updateQuoteDetailUI(mQuoteDetail);
        }
    }

    @Override
    public void onViewDestroy() {
        // Once the host is cleared, a later attach no longer registers this view and a later
        // detach no longer unregisters it.
        iStockDetailInterface = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (iStockDetailInterface != null) {
            // This registration is paired with the removal in onDetachedFromWindow, so the host
            // holds the view only while the view is attached.
            iStockDetailInterface.addStockDataWatcher(this);
        }
    }

    @Override
    public void observerData(Object value, String data) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (iStockDetailInterface != null) {
            iStockDetailInterface.removeStockDataWatcher(this);
        }
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void bindWs() {
        // The check uses the runtime class of this instance, so only modules whose class carries
        // BindEventBus join the event bus. unbindWs applies the same test, so the register and
        // unregister calls stay matched.
        if (this.getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusRegistry.register(this);
        }
    }

    @Override
    public void unbindWs() {
        if (this.getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusRegistry.unregister(this);
        }
    }

    @Override
    public void loadData(String arg1, String arg2, boolean isCn, CombineChartDataCenter.ICombineChartData iCombineChartData) {

    }

    @Override
    public void setConfigJson(JSONObject configJson) {
        this.configJson = configJson;
    }


    @Override
    public void setShareNoSecurity(boolean shareNoSecurity) {
        this.shareNoSecurity = shareNoSecurity;
    }

    /**
     * Notify the tab view model that this module is visible
     */
    protected void notifyVisibleModelView() {
        Context context = getContext();
        // Any other kind of context skips the notification without an error.
        if (context instanceof FBaseActivity) {
            // A ViewModelProvider scoped to the activity returns the same
            // OverViewFragmentTabViewModel to every module in that activity, so they all report to
            // one shared instance.
            OverViewFragmentTabViewModel changeViewModel = new ViewModelProvider(((FBaseActivity) context)).get(OverViewFragmentTabViewModel.class);
            changeViewModel.notifyModuleVisible(this);
        }
    }

    @Override
    public void onWealthSummaryDataUpdate(boolean isUpdate) {

    }

    @Override
    public void onLayOff() {

    }

    @Override
    public IStockDetailView getIStockDetailInterface() {
        return iStockDetailInterface;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }


    @Override
    public IBaseSecurityInfo getiBaseSecurityInfoProvide() {
        return iBaseSecurityInfoProvide;
    }

    public void setiBaseSecurityInfoProvide(IBaseSecurityInfo iBaseSecurityInfoProvide) {
        this.iBaseSecurityInfoProvide = iBaseSecurityInfoProvide;
    }

    @Override
    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    public boolean isNeedDivider() {
        return needDivider;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // The margin is written into the parent's params object itself each time the params are
        // read. Setting needDivider back to false later leaves the earlier 8dp in place.
        ViewGroup.LayoutParams layoutParams = super.getLayoutParams();
        if (needDivider) {
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).bottomMargin = DensityUtils.dp2px(8.0F);
            }
        }
        return layoutParams;
    }

    @Override
    public List<View> getShareHideViews() {
        // By default no views are hidden while the share image is drawn.
        return null;
    }

    @Override
    public void beforeForShare() {

    }

    @Override
    public void afterForShare() {

    }

    @Override
    public String getSensorModeName() {
        return mSensorModeName;
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    /**
     * Share this module as a card
     */
    public void shareCard() {
        ShareData shareData = null;
        // Without a host or a security provider, shareData stays null, and the dialog still opens
        // with null share data as long as stockDetail is set.
        if (iStockDetailInterface != null && iBaseSecurityInfoProvide != null) {
            shareData = ArticleTrackDataFactory.create("个股详情（模块分享）", "股票", iStockDetailInterface.getCounterId());
            shareData.counter_id = iStockDetailInterface.getCounterId();
            shareData.stockName = iBaseSecurityInfoProvide.getStockName();
        }
        shareCard(shareData,null);
    }

    /**
     * Share this module as a card
     */
    public void shareCard(String header, int headerType) {
        // Builds module share data from the header and its type together with the current
        // stockDetail.
        ShareData shareData = MarketUtils.INSTANCE.buildModuleShareData(header, stockDetail, headerType);
        shareCard(shareData,null);
    }

    public void shareCard(ShareDialogListener listener) {
        ShareData shareData = null;
        // With no stockDetail the share data stays null, and the final overload then returns
        // without showing anything.
        if (stockDetail != null) {
            shareData = MarketUtils.INSTANCE.buildStockShareData(stockDetail);
        }
        shareCard(shareData,listener);
    }

    /**
     * Share this module as a card
     */
    public void shareCard(ShareData shareData,ShareDialogListener listener) {
        // Needs a stockDetail and a top activity that is still alive. The top activity is cast to
        // AppCompatActivity to get its support fragment manager, so it must be an
        // AppCompatActivity.
        if (stockDetail != null && AppContextHolder.getTopActivity() != null) {
            if (ActivityUtils.isActivityAlive(AppContextHolder.getTopActivity()))
                new OverviewShareDialog2(this,
                        stockDetail,listener,shareData,false).show(((AppCompatActivity) AppContextHolder.getTopActivity()).getSupportFragmentManager());
        }
    }

}
