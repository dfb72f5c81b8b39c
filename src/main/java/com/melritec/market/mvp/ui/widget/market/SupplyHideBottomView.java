/*
 * Bottom banner that replaces hidden supply-chain content and offers one action, which depends on
 * the viewer's access state. initType stores one of SupplyHideTopView's TYPE_ constants and sets
 * the button, description and message from the held AccessMsg. btRight's click then branches on
 * that same stored type. setAccessMsg re-renders with the current type, so the type and the
 * message may be set in either order. While the view is attached, account changes and any non-null
 * trial response ask the ReceiveSupplyListener to reload. The trial path also posts a
 * StatusPostModel on the EventBus.
 */
package com.melritec.market.mvp.ui.widget.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.UrlRouter;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi2;
import com.melritec.market.mvp.model.StatusPostModel;
import com.melritec.market.mvp.model.SupplyRecommendModel;
import com.melritec.market.mvp.model.entity.AccessMsg;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.button.RoundButton;

import org.greenrobot.eventbus.EventBus;

import skin.support.widget.SkinCompatLinearLayout;

import callback.RequestCallback;

public class SupplyHideBottomView extends SkinCompatLinearLayout {
    @BindView(R2.id.tvLeft)
    RoundButton tvLeft;
    @BindView(R2.id.tvDesc)
    TextView tvDesc;
    @BindView(R2.id.tvContent)
    TextView tvContent;
    @BindView(R2.id.btRight)
    RoundButton btRight;
    Context mContext;
    /**
     * Owner callback that reloads the supply data; it may stay null, and every call site checks
     * for that.
     */
    private SupplyHideTopView.ReceiveSupplyListener receiveSupplyListener;
    /**
     * One of SupplyHideTopView's TYPE_ constants. It is read by both initType and onActionClick,
     * so the two always act on the same state.
     */
    private int type;
    private AccessMsg accessMsg;


    /**
     * ButterKnife.bind must come after the inflate, because the bound views are the inflated
     * children. Any earlier use would find null fields.
     */
    public SupplyHideBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.market_supply_hide_bottom_view, this, true);
        ButterKnife.bind(this, this);
        this.mContext = context;
        // Starts in the not-logged-in state until a caller runs initType.
        type = SupplyHideTopView.TYPE_NOT_LOGIN;
        initView();
    }

    private void initView() {
        // The left button opens the configured supply-chain web page whatever the current type is.
        tvLeft.setOnClickListener(view -> {
            String url = ConfigManager2.getInstance().getUrl("supplychain");
            ServiceRouter.RouterInstance.webPage(url, LBJsApi.class).navigation();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        AccountService aService = (AccountService) ServiceRouter.RouterInstance.accountService();
        // The day or night background is picked once here from the account service's night-mode
        // flag, not on each render.
        this.setBackgroundResource(aService.isNightMode() ? R.mipmap.bg_not_use_stock_enterprise_buttom_night : R.mipmap.bg_not_use_stock_enterprise_buttom);
        btRight.setOnClickListener((View view) -> onActionClick(aService, view));

    }

    @Override
    protected void onAttachedToWindow() {
        // Registering on attach and removing the same key on detach means account updates arrive
        // only while the view is in a window.
        super.onAttachedToWindow();
        ((AccountService) ServiceRouter.RouterInstance.accountService()).addAccountObserver(this, this::onAccountChanged);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((AccountService) ServiceRouter.RouterInstance.accountService()).removeAccountObserver(this);
    }

    /**
     * The account item itself is ignored; any change just asks the owner to reload.
     */
    private void onAccountChanged(CapitalAccountItem item) {
        if (receiveSupplyListener != null) {
            receiveSupplyListener.onReceive();
        }
    }

    @SensorsDataInstrumented
    private void onActionClick(AccountService aService, View view) {
        // TYPE_OVER_LIMIT_TIME_USED has no case, so a click in that state only reaches the
        // analytics call. initType hides btRight in that state anyway.
        switch (type) {
            case SupplyHideTopView.TYPE_NOT_LOGIN:
                aService.checkLogin(getContext(), 0);
                break;
            case SupplyHideTopView.TYPE_NOT_GET:
                getTask();
                break;
            case SupplyHideTopView.TYPE_OVER_LIMIT_TIME:
                // A viewer who already has an account gets the account login page; one without an
                // account goes to the open-account flow.
                if (!aService.isAccountNotOpened()) {
                    ServiceRouter.RouterInstance.webPage(CommonConst.CommonUrls.accountLoginUrl(), LBJsApi.class).navigation();
                } else {
                    UrlRouter.INSTANCE.routeOpenAccount(aService.getMainAccount());//开户
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void getTask() {
        MarketApi2.RelatedStockApi.Companion.applyTrial("supply_chain_try").enqueue(new RequestCallback<SupplyRecommendModel>() {
            @Override
            public void onReqSuccess(SupplyRecommendModel statusResult) {
                // A null response stops here, so neither the listener nor the EventBus event
                // fires.
                if (statusResult == null) {
                    return;
                }
                // The success toast depends on isSuccess, but the reload callback and the event
                // below fire for any non-null response, successful or not.
                if (statusResult.isSuccess()) {
                    ToastUtils.showToast(R.string.market_stock_supply_receive_sucess);
                }
                if (receiveSupplyListener != null) {
                    receiveSupplyListener.onReceive();
                }
                // Broadcasts the trial result to other EventBus subscribers.
                EventBus.getDefault().post(new StatusPostModel(true, false));
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Must run after the views are bound. Every branch sets tvDesc to the same string, and each
     * branch except the last makes btRight visible again, undoing a GONE left by an earlier
     * TYPE_OVER_LIMIT_TIME_USED call.
     */
    public void initType(int type) {
        this.type = type;
        AccountService aService = (AccountService) ServiceRouter.RouterInstance.accountService();
        switch (type) {
            case SupplyHideTopView.TYPE_NOT_LOGIN://未登录
                btRight.setVisibility(VISIBLE);
                // With no AccessMsg yet, the content is set to the empty fallback, and
                // setAccessMsg fills it in later.
                setTextOrDefault(tvContent, "", accessMsg == null ? "" : accessMsg.getVisitor());
                btRight.setText(getResources().getString(R.string.market_stock_supply_login));
                tvDesc.setText(getResources().getString(R.string.market_stock_supply_hide_top_not_login_desc));
                break;
            case SupplyHideTopView.TYPE_NOT_GET://未领取
                btRight.setVisibility(VISIBLE);
                // The fallback text differs by trial state. If the trial was already received and
                // getTrys is empty, the content is blank. If it was not received, the not-get
                // string is shown in its place.
                if (aService.isTrialReceived()) {
                    setTextOrDefault(tvContent, "", accessMsg == null ? "" : accessMsg.getTrys());
                } else {
                    setTextOrDefault(tvContent, getResources().getString(R.string.market_stock_supply_hide_top_not_get), accessMsg == null ? "" : accessMsg.getTrys());
                }
                tvDesc.setText(getResources().getString(R.string.market_stock_supply_hide_top_not_login_desc));
                btRight.setText(getResources().getString(R.string.market_stock_supply_receive));
                break;
            case SupplyHideTopView.TYPE_OVER_LIMIT_TIME://过了试用期
                btRight.setVisibility(VISIBLE);
                setTextOrDefault(tvContent, "", accessMsg == null ? "" : accessMsg.getLimit());
                if (!aService.isAccountNotOpened()) {
                    btRight.setText(getResources().getString(R.string.market_stock_supply_login_account));
                } else {
                    btRight.setText(getResources().getString(R.string.market_stock_supply_open_account));
                }
                tvDesc.setText(getResources().getString(R.string.market_stock_supply_hide_top_not_login_desc));
                break;
            case SupplyHideTopView.TYPE_OVER_LIMIT_TIME_USED://过了试用期-用完了
                setTextOrDefault(tvContent, "", accessMsg == null ? "" : accessMsg.getForbidden());
                tvDesc.setText(getResources().getString(R.string.market_stock_supply_hide_top_not_login_desc));
                // The only state with no button action, so btRight is hidden.
                btRight.setVisibility(GONE);
                break;
        }
    }

    public void setReceiveSupplyListener(SupplyHideTopView.ReceiveSupplyListener receiveSupplyListener) {
        this.receiveSupplyListener = receiveSupplyListener;
    }

    /**
     * A null message is stored but does not trigger a render, so the text shown stays as it was
     * until initType runs again.
     */
    public void setAccessMsg(AccessMsg accessMsg) {
        this.accessMsg = accessMsg;
        if (accessMsg != null) {
            initType(type);
        }
    }

    /**
     * Shows content unless StringUtils.isEmpty says it is empty, in which case emptyStr is shown;
     * every caller here passes "" as emptyStr except the not-yet-received trial branch.
     */
    private void setTextOrDefault(TextView textView, String emptyStr, String content) {
        if (StringUtils.isEmpty(content)) {
            textView.setText(emptyStr);
        } else {
            textView.setText(content);
        }
    }
}
