/*
 * Top banner counterpart of SupplyHideBottomView. It uses the same four access states, the same
 * trial request and the same account-observer wiring, but a click anywhere on the view is passed
 * to a separate listener, and a further check decides between the open-account flow and an
 * account-status page. The stored type drives both initType rendering and btRight's click;
 * accessMsg supplies the message for each state. The AccountService is looked up once when the
 * view is built and reused by all methods.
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
import com.melritec.common.router.service.LongPortService;
import com.melritec.common.router.UrlRouter;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.uitls.StringUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi2;
import com.melritec.market.mvp.model.SupplyRecommendModel;
import com.melritec.market.mvp.model.entity.AccessMsg;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.button.RoundButton;

import skin.support.widget.SkinCompatLinearLayout;

import callback.RequestCallback;

public class SupplyHideTopView extends SkinCompatLinearLayout {
    /**
     * The four TYPE_ values are the states that initType and onActionClick switch on, and
     * SupplyHideBottomView uses them too.
     */
    public static final int TYPE_NOT_LOGIN = 1; //没有登录
    public static final int TYPE_NOT_GET = 2; //没有领取
    public static final int TYPE_OVER_LIMIT_TIME = 3; //已经领取，过了使用期
    /**
     * After the trial period, with the allowance used up; this is the only state that hides
     * btRight.
     */
    public static final int TYPE_OVER_LIMIT_TIME_USED = 4;
    @BindView(R2.id.tvLeft)
    RoundButton tvLeft;
    @BindView(R2.id.tvContent)
    TextView tvContent;
    @BindView(R2.id.btRight)
    RoundButton btRight;
    Context mContext;
    private ReceiveSupplyListener receiveSupplyListener;
    private int type;
    private AccessMsg accessMsg;
    /**
     * Receives clicks on the whole banner; it may stay null.
     */
    private OnClickListener myClickListener;
    /**
     * Fetched during field initialization, before the constructor body runs, so initView and later
     * calls can use it.
     */
    private final AccountService accountService = (AccountService) ServiceRouter.RouterInstance.accountService();

    public SupplyHideTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.market_supply_hide_top_view, this, true);
        ButterKnife.bind(this, this);
        this.mContext = context;
        type = TYPE_NOT_LOGIN;
        initView();
        // Let touch events that reach this view itself go on to its own click handling
        this.setOnTouchListener((v, event) -> false);
    }

    private void initView() {
        tvLeft.setOnClickListener(view -> {
            String url = ConfigManager2.getInstance().getUrl("supplychain");
            ServiceRouter.RouterInstance.webPage(url, LBJsApi.class).navigation();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        btRight.setOnClickListener((View view) -> onActionClick(view));
        // Handles clicks on the banner itself, outside the child buttons, and forwards them with a
        // null View argument, so myClickListener must not use its parameter.
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (myClickListener != null) {
                    myClickListener.onClick(null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @SensorsDataInstrumented
    private void onActionClick(View view) {
        switch (type) {
            case TYPE_NOT_LOGIN:
                accountService.checkLogin(getContext(), 0);
                break;
            case TYPE_NOT_GET:
                getTask();
                break;
            case TYPE_OVER_LIMIT_TIME:
                // Has an account: go to the login page. No account: if the long-port service
                // allows opening one, start that flow; if not, open the account-status page.
                if (!accountService.isAccountNotOpened()) {
                    ServiceRouter.RouterInstance.webPage(CommonConst.CommonUrls.accountLoginUrl(), LBJsApi.class).navigation();
                } else {
                    LongPortService longPortService = (LongPortService) ServiceRouter.RouterInstance.longPortService();
                    if (longPortService.canOpenAccount()) {
                        UrlRouter.INSTANCE.routeOpenAccount(accountService.getMainAccount());
                    } else {
                        UrlRouter.INSTANCE.open("lb://page/open_account/status");
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same trial request as the bottom view, but no EventBus event is posted here; only the
     * listener is notified, for any non-null response.
     */
    private void getTask() {
        MarketApi2.RelatedStockApi.Companion.applyTrial("supply_chain_try").enqueue(new RequestCallback<SupplyRecommendModel>() {
            @Override
            public void onReqSuccess(SupplyRecommendModel statusResult) {
                if (statusResult == null) {
                    return;
                }
                if (statusResult.isSuccess()) {
                    ToastUtils.showToast(R.string.market_stock_supply_receive_sucess);
                }
                if (receiveSupplyListener != null) {
                    receiveSupplyListener.onReceive();
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Unlike the bottom view there is no description line, and the received-trial state shows
     * getTrys with an empty fallback in every case.
     */
    public void initType(int type) {
        this.type = type;
        switch (type) {
            case TYPE_NOT_LOGIN:
                btRight.setVisibility(VISIBLE);
                setTextOrDefault(tvContent, "", accessMsg == null ? "" : accessMsg.getVisitor());
                btRight.setText(getResources().getString(R.string.market_stock_supply_login));
                break;
            case TYPE_NOT_GET:
                btRight.setVisibility(VISIBLE);
                btRight.setText(getResources().getString(R.string.market_stock_supply_receive));
                setTextOrDefault(tvContent, "", accessMsg == null ? "" : accessMsg.getTrys());
                break;
            case TYPE_OVER_LIMIT_TIME:
                btRight.setVisibility(VISIBLE);
                setTextOrDefault(tvContent, "", accessMsg == null ? "" : accessMsg.getLimit());
                if (!accountService.isAccountNotOpened()) {
                    btRight.setText(getResources().getString(R.string.market_stock_supply_login_account));
                } else {
                    btRight.setText(getResources().getString(R.string.market_stock_supply_open_account));
                }
                break;
            case TYPE_OVER_LIMIT_TIME_USED:
                setTextOrDefault(tvContent, "", accessMsg == null ? "" : accessMsg.getForbidden());
                btRight.setVisibility(GONE);
                break;
        }
    }

    public void setReceiveSupplyListener(ReceiveSupplyListener receiveSupplyListener) {
        this.receiveSupplyListener = receiveSupplyListener;
    }

    public void setAccessMsg(AccessMsg accessMsg) {
        this.accessMsg = accessMsg;
        if (accessMsg != null) {
            initType(type);
        }
    }

    private void setTextOrDefault(TextView textView, String emptyStr, String content) {
        if (StringUtils.isEmpty(content)) {
            textView.setText(emptyStr);
        } else {
            textView.setText(content);
        }
    }

    /**
     * Set by the owner to react to banner taps.
     */
    public void setMyClickListener(OnClickListener listener) {
        this.myClickListener = listener;
    }

    /**
     * The background depends only on night mode at call time.
     */
    public void setBackGround(String logoSrc) {
        this.setBackgroundResource(accountService.isNightMode() ? R.mipmap.bg_market_supply_competitor_new_night : R.mipmap.bg_market_supply_competitor_new);
    }

    /**
     * Implemented by the owner to reload after an account change or a trial response.
     */
    public interface ReceiveSupplyListener {
        void onReceive();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keyed by this view so the removal in onDetachedFromWindow drops exactly this
        // registration.
        accountService.addAccountObserver(this, this::onAccountChanged);
    }

    /**
     * The changed item is not inspected; any account change triggers a reload.
     */
    private void onAccountChanged(CapitalAccountItem item) {
        if (receiveSupplyListener != null) {
            receiveSupplyListener.onReceive();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        accountService.removeAccountObserver(this);
    }
}
