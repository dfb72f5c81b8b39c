/*
 * Screen for placing a fund order for one counter id, where mFundDealType "1" runs the buy flow
 * and "2" the sell flow. initViews asks the presenter for deal info. returnFundDealInfo stores it
 * and renders sells at once, while buys wait for returnAvailableWithdraw so the available cash is
 * known before renderFundInfo builds the form. Text watchers on both inputs check each edit
 * against minimums, limits, sellable holdings and minimum holdings, then hand the accepted amount
 * or shares to the presenter. The presenter enables the submit button through its transaction
 * listener. Submitting runs a second trade verification and submitOrder, and
 * returnValidateFundOrder sends the follow-up request with the auth token before opening the
 * success page.
 */
package com.melritec.market.mvp.ui.activity.fund;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.market.contracts.FundOrderContract;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melritec.android.libui.widget.StepChooseView;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.dataCenter.base.DataCenterBase;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.AllEstimatedCost;
import com.melritec.common.global.entity.AvailableWithdraw;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.global.entity.WUTHold;
import com.melritec.common.manager.AppContext;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.LongPortService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.router.service.UTService;
import com.melritec.common.router.service.WealthService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.dialog.AccountShowOption;
import com.melritec.common.uiLib.dialog.CapitalAccountSelectDialogFragment;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.AbConfigManager;
import com.melritec.common.utils.ClickThrottle;
import com.melritec.common.utils.AppRestarter;
import com.melritec.common.utils.GridSpaceItemDecoration;
import com.melritec.common.utils.LabelParseUtils;
import com.melritec.common.utils.SpannableUtils;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.utils.WebJumpUtils;
import com.melritec.common.utils.track.NewsTrackReporter;
import com.melritec.common.webview.FundNavigator;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.image.ImageLoader;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.FormatUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.core.uitls.ViewUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi2;
import com.melritec.market.mvp.model.DealFundModel;
import com.melritec.market.mvp.model.entity.FundDealInfo;
import com.melritec.market.mvp.model.entity.FundDetail;
import com.melritec.market.mvp.model.entity.FundOrderResult;
import com.melritec.market.mvp.model.entity.FundOrderValidate;
import com.melritec.market.mvp.presenter.DealFundPresenter;
import com.melritec.market.mvp.ui.adapter.fund.FundFileAdapter;
import com.melritec.market.mvp.ui.utils.RiskUtils;
import com.melritec.market.mvp.ui.widget.fund.FundAgreementView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import textwatcher.SimpleTextWatcher;

import event.NetworkCall;

import global.longbridge.libpierui.button.RoundButton;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.HashMap;
import java.util.List;

import listeners.CapitalAccountListener;
import listeners.OnViewClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.H5NotifyEvent;

import skin.support.content.res.SkinCompatResources;
import eventbus.EventBusRegistry;

import callback.RequestCallback;

@Route(path = "/fund/deal")
public class DealFundActivity extends FBaseActivity<DealFundPresenter> implements FundOrderContract.FundOrderView, DataCenterBase.DataUpdateListener, CapitalAccountListener {

    /**
     * Filled from the "counter_id" extra by the router injector. An empty value makes initViews
     * close the screen through finishDelay.
     */
    @Autowired(name = "counter_id")
    public String mCounterId = "";
    /**
     * "1" selects the buy layout and the "Buy" direction, and "2" selects the sell layout and
     * "Sell". With no extra it stays on buy.
     */
    @Autowired(name = "dealType")
    public String mFundDealType = "1";
    @BindView(R2.id.custom_title_bar)
    CustomTitleBar mCustomTitleBar;
    @BindView(R2.id.tv_fund_name)
    TextView tvFundName;
    @BindView(R2.id.tv_currency)
    TextView tvCurrency;
    @BindView(R2.id.tv_currency2)
    TextView tvCurrency2;
    @BindView(R2.id.layout_buy)
    View layoutBuy;
    @BindView(R2.id.layout_sell)
    View layoutSell;

    @BindView(R2.id.tv_redemption_rate)
    TextView tvRedemptionRate;
    @BindView(R2.id.rg_dividend)
    RadioGroup rgDividend;
    @BindView(R2.id.divide_group)
    View divideGroup;
    @BindView(R2.id.divide_line)
    View divideLine;

    @BindView(R2.id.tv_cash_rental)
    TextView tvCashRental;
    @BindView(R2.id.tv_currency_cash)
    TextView tvCurrencyCash;
    @BindView(R2.id.tv_start_buy_account)
    TextView tvStartBuyAccount;
    @BindView(R2.id.et_buy)
    EditText etBuy;
    @BindView(R2.id.tv_purchase_rate)
    TextView tvPurchaseRate;
    @BindView(R2.id.tv_buy_error_tip)
    TextView tvBuyErrorTip;
    @BindView(R2.id.tv_buy_cash_label)
    TextView tvBuyCashLabel;
    @BindView(R2.id.tv_max_buy_value)
    TextView tvMaxBuyValue;
    @BindView(R2.id.tv_max_buy)
    TextView tvMaxBuyLabel;
    @BindView(R2.id.group_buy_fee)
    View groupBuyFee;
    @BindView(R2.id.tv_estimate_fee)
    TextView tvEstimateFee;
    @BindView(R2.id.estimate_money_tips)
    TextView tvEstimateMoneyTip;

    @BindView(R2.id.et_sell)
    EditText etSell;
    @BindView(R2.id.tv_sell_error_tip)
    TextView tvSellErrorTip;
    @BindView(R2.id.tv_estimate_money)
    TextView tvEstimateMoney;
    @BindView(R2.id.tv_freeze_share)
    TextView tvFreezeShare;
    @BindView(R2.id.tv_min_hold)
    TextView tvMinHold;
    @BindView(R2.id.tv_hold_share)
    TextView tvHoldShare;
    @BindView(R2.id.menu_view)
    RadioGroup menuView;
    @BindView(R2.id.button_1)
    RadioButton qtyButton;
    @BindView(R2.id.button_2)
    RadioButton amountButton;
    @BindView(R2.id.sendMail)
    View sendMail;
    @BindView(R2.id.sell_title)
    TextView sellTitle;

    @BindView(R2.id.accept_view)
    FundAgreementView mFundAgreementView;

    @BindView(R2.id.cb_agreement)
    CheckBox mAgreeCheckBox;
    @BindView(R2.id.tv_agreement)
    TextView mAgreementTextView;
    @BindView(R2.id.divider_bottom)
    View dividerBottom;
    @BindView(R2.id.divider_agree_ment)
    View dividerAgreeMent;

    @BindView(R2.id.tv_pdf_title)
    View tvPdfTitle;
    @BindView(R2.id.pdf_parent)
    RecyclerView pdfParent;
    @BindView(R2.id.tv_deal_transaction)
    RoundButton tvTransaction;

    @BindView(R2.id.nestedScrollView)
    NestedScrollView nestedScrollView;

    @BindView(R2.id.ll_bottom_info)
    View llBottomInfo;

    @BindView(R2.id.tv_title_start_buy_account)
    TextView tvTitleStartBuyAccount;

    @BindView(R2.id.tv_title_hold_share)
    TextView tvTitleHoldShare;

    @BindView(R2.id.tv_title_freeze_share)
    TextView tvTitleFreezeShare;
    @BindView(R2.id.tv_title_min_hold)
    TextView tvTitleMinHold;

    @BindView(R2.id.tv_title_currency_cash)
    TextView tvTitleCurrencyCash;
    @BindView(R2.id.tv_title_cash_rental)
    TextView tvTitleCashRental;

    @BindView(R2.id.capital_account_layout)
    View capitalAccountLayout;
    @BindView(R2.id.img_capital_account_icon)
    ImageView imgCapitalAccountIcon;
    @BindView(R2.id.tv_capital_account_name)
    TextView tvCapitalAccountName;
    @BindView(R2.id.img_multi_capital_account_arrow)
    View imgMultiCapitalAccountArrow;

    /**
     * The what code of the delayed message that starts a fee estimate after the buy input changes.
     */
    private static final int MSG_ESTIMATE_FEE = 77;
    /**
     * Request code for the currency exchange screen. onActivityResult refreshes available cash on
     * a buy screen when that screen returns RESULT_OK.
     */
    private static final int REQUEST_CODE_DEPOSIT = 10;
    private final TradeService tradeService;
    private final WealthService wealthService;
    private final AccountService accountService;
    private final UTService utService;
    /**
     * Created in the constructor with handleEstimateMessage as its callback. It carries the
     * delayed MSG_ESTIMATE_FEE messages queued by the fee-estimate watcher.
     */
    private final Handler handler;
    /**
     * Decimal places for the cash values computed by calculateAmount. Sellable and frozen amounts
     * are rounded down to this.
     */
    private final int scale = 2;
    /**
     * Decimal places allowed for share input in the sell flow. updateHoldInfo recomputes it from
     * the fund's unit places and the held units.
     */
    private int unitDecimalPlaces = 0;
    private FundDealInfo fundDealInfo;
    private AvailableWithdraw availableWithdraw;
    private FundFileAdapter fileAdapter;
    /**
     * Sum of commission and third-party fee from the last returnAllEstimatedCost response, parsed
     * as doubles.
     */
    private double estimatedCost = 0.0;

    /**
     * Shown in the cash-rental row. It is the total amount when borrowing is supported and the
     * limit amount otherwise.
     */
    private String rentalAmount = "";
    /**
     * Cash the buy watcher compares against to warn about balance: the current amount when
     * borrowing is supported, the limit amount otherwise.
     */
    private String currentCash = "";
    /**
     * Extra cap on the buy amount. updateMaxBuyView sets it only when the buy-limit switch is on
     * and the response limit is non-empty. While it is null or empty, only the limit amount caps
     * the buy.
     */
    private String buyLimit = null;
    private double pendingAmount = 0.0;
    /**
     * Set when the not-supported dialog or the account picker is shown. It is reported through
     * hasNotifyCurrentAccountNotSupportTrade.
     */
    private boolean accountNotSupportTrade = false;

    /**
     * Gates the submit button with a 3000 ms throttle. A blocked click only records view-click
     * tracking.
     */
    private ClickThrottle clickThrottle = new ClickThrottle(3000L);

    /**
     * Sell-side values derived in updateHoldInfo from the current hold and bid price. They are
     * kept as strings for the validators, the full-sale shortcut and the step chooser.
     */
    private String sellableShares = "";
    private String sellableAmount = "";
    /**
     * Shares that an amount-mode sale converts to at the bid price, set by updateEstimateMoney. In
     * amount mode they are sent as the share count and subtracted when checking the remaining
     * holding.
     */
    private String estimatedShares = "";
    private String frozenShares = "";
    private String frozenAmount = "";

    /**
     * Resolves the trade, wealth, account and UT services from the router once per instance and
     * builds the estimate handler. Every later method relies on these final fields.
     */
    public DealFundActivity() {
        tradeService = (TradeService) ServiceRouter.instance.tradeService();
        wealthService = (WealthService) ServiceRouter.instance.wealthService();
        accountService = (AccountService) ServiceRouter.instance.accountService();
        utService = (UTService) ServiceRouter.instance.utService();
        handler = new Handler(this::handleEstimateMessage);
    }

    @Override
    public boolean hasNotifyCurrentAccountNotSupportTrade() {
        return accountNotSupportTrade;
    }

    @Override
    public String getFundDealType() {
        return mFundDealType;
    }

    @OnClick({R2.id.nestedScrollView, R2.id.mAccountScrollView, R2.id.layout_buy, R2.id.layout_sell})
    public void click2hideSoftKeyboard() {
        hideKeyboard();
    }

    /**
     * Opens the account picker only when more than one account is open. Switching across all
     * accounts is offered only when the presenter reports that the account is not fixed.
     */
    @OnClick(R2.id.capital_account_layout)
    public void clickAccountLayout() {
        if (accountService.hasMultipleOpenAccounts()) {
            showCapitalAccountSelectDialog(!mPresenter.isAccountFixed());
        }
    }

    /**
     * Uses the scroll view's window token, so it works wherever focus is. It runs on taps on the
     * layout and on every scroll change.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(nestedScrollView.getWindowToken(), 0);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.market_activity_deal_fund;
    }

    /**
     * Connects the presenter's transaction callback to the submit button's enabled state, so the
     * presenter alone decides when the button can be pressed.
     */
    @Override
    protected void initParams() {
        DensityUtils.init(this);
        mPresenter.setTransactionListener(transactionEnable -> setTransactionEnabled(transactionEnable));
    }

    /**
     * Order matters here: page tracking starts, deal info is requested, and then the buy or sell
     * section is chosen. After that the listeners, the account row and the empty PDF and agreement
     * sections are set up.
     */
    @Override
    protected void initViews() {
        if ("1".equals(mFundDealType)) {
            LbTrackerManager.trackPageStart("70005");
        } else {
            LbTrackerManager.trackPageStart("70006");
        }
        // The response arrives in returnFundDealInfo. Until then the form keeps its layout
        // defaults.
        mPresenter.loadFundDealInfo(mCounterId);
        mCustomTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mCustomTitleBar.getTitleBarTitle().setText(CommonConst.FUND_DEAL_TYPE.getTitle(mFundDealType));
        mCustomTitleBar.getTitleBarRightBtn().setOnClickListener(view -> {
            // The second argument is true only for the buy flow.
            FundNavigator.openTradeRules(mCounterId, mFundDealType.equalsIgnoreCase("1"));

            if ("1".equals(mFundDealType)) {
                NewsTrackReporter.INSTANCE.track("place_order_button", "trade_rules", mCounterId, null);
                LbTrackerManager.trackClick("70005", 1);
            } else {
                LbTrackerManager.trackClick("70006", 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        if ("1".equals(mFundDealType)) {
            layoutBuy.setVisibility(View.VISIBLE);
            layoutSell.setVisibility(View.GONE);
            tvTransaction.setText(R.string.market_fund_place_order_buy);
        } else if ("2".equals(mFundDealType)) {
            layoutBuy.setVisibility(View.GONE);
            layoutSell.setVisibility(View.VISIBLE);
            tvTransaction.setText(R.string.market_fund_place_order_sell);
            // Only the sell flow registers with the UT service. onDestroy calls unregister in both
            // flows.
            utService.register(this);
        }
        mFundAgreementView.setFundAgreementCallback(mFundDealType, new FundAgreementView.AgreementCallback() {
            @Override
            public void onAgreementChecked(boolean isChecked) {
                //认购协议勾选结果回传
                mPresenter.setAgreeChecked(isChecked);
            }
        }, getSupportFragmentManager());
        mAgreeCheckBox.setOnCheckedChangeListener(this::onAgreeCheckedChanged);
        //添加相关文档点击
        mAgreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        //提交订单
        tvTransaction.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // When the throttle blocks, the click is only tracked and nothing is submitted. A
                // disabled button also submits nothing.
                if (clickThrottle.canRun()) {
                    if (tvTransaction.isEnabled()) {
                        // Buy flow: verify and submit first, then record tracking with the buy
                        // amount and the dividend choice. The choices "2" and "4" match the labels
                        // built in createDividendButton.
                        if ("1".equals(mFundDealType)) {
                            verifyTradeAndSubmit();

                            NewsTrackReporter.INSTANCE.track("place_order_button", "placing_order", mCounterId, null);

                            if ("1".equals(mFundDealType)) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("direction", "买入");
                                params.put("money", mPresenter.getBuyAmount());
                                String divide = mPresenter.getDividendType();
                                if (divide.equalsIgnoreCase("2")) {
                                    params.put("bonus_way", "分红再投资");
                                } else if (divide.equalsIgnoreCase("4")) {
                                    params.put("bonus_way", "现金分红");
                                }
                                LbTrackerManager.trackClick("70005", 10, mCounterId, params);
                            } else {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("direction", "卖出");
                                params.put("money", mPresenter.getSellAmount());
                                LbTrackerManager.trackClick("70006", 8, mCounterId, params);
                            }
                        } else if ("2".equals(mFundDealType)) {
                            // Sell flow: verify and submit, then record tracking with the sell
                            // amount.
                            verifyTradeAndSubmit();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("direction", "卖出");
                            params.put("money", mPresenter.getSellAmount());
                            LbTrackerManager.trackClick("70006", 8, mCounterId, params);
                        }
                    }
                } else {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            //隐藏键盘
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
        // The listener registered here is removed in onDestroy. The current account is shown right
        // away, without waiting for a switch event.
        accountService.addCapitalAccountListener(this);
        updateCapitalAccount(accountService.getCurrentAccount());

        listenNestedScrollHeight();
        //有可能没有pdf，所以一开始隐藏相关文档部分
        setupPdfList(null);
        updateAgreementVisibility(null);
        applyTextStyles();
        // While fundDealInfo is unset this returns early. returnFundDealInfo calls it again once
        // the bid price can be checked.
        updateSellMenu();
        // An empty counter id cannot load anything, so the screen closes after a delay.
        if (TextUtils.isEmpty(mCounterId)) {
            finishDelay();
        }
    }

    /**
     * After a switch, the new account is shown, deal info for the same counter is reloaded, and
     * the presenter refreshes its account state.
     */
    @Override
    public void onCapitalAccountSwitch(CapitalAccountItem capitalAccount) {
        updateCapitalAccount(capitalAccount);
        mPresenter.loadFundDealInfo(mCounterId);
        mPresenter.refreshAccount();
    }

    /**
     * Sets accountNotSupportTrade, so hasNotifyCurrentAccountNotSupportTrade reports true from
     * then on. canSwitchPin controls whether the picker lists all accounts.
     */
    @Override
    public void showCapitalAccountSelectDialog(boolean canSwitchPin) {
        accountNotSupportTrade = true;
        CapitalAccountSelectDialogFragment
                .newInstance(AccountShowOption.DEFAULT.setShowAll(canSwitchPin).setShowCash(true).setShowHold(true).build(), null, mPresenter.getSelectedAccount())
                .show(getSupportFragmentManager(), CapitalAccountSelectDialogFragment.class.getSimpleName());
    }

    /**
     * The view null checks allow calls from the account listener. The org icon URL is used when
     * present; otherwise a skin-resolved channel icon is used. The arrow shows only with several
     * open accounts.
     */
    private void updateCapitalAccount(CapitalAccountItem account) {
        if (tvCapitalAccountName != null) {
            tvCapitalAccountName.setText(CommonConst.getAccountName(account));
        }
        if (imgCapitalAccountIcon != null && account != null) {
            String orgIcon = account.getOrgIcon();
            if (TextUtils.isEmpty(orgIcon)) {
                imgCapitalAccountIcon.setImageResource(SkinCompatResources.getTargetResId(this, CommonConst.getAccountIcon(account.getAccount_channel(), true)));
            } else {
                ImageLoader.load(imgCapitalAccountIcon, orgIcon);
            }
        }
        if (imgMultiCapitalAccountArrow != null) {
            imgMultiCapitalAccountArrow.setVisibility(accountService.hasMultipleOpenAccounts() ? View.VISIBLE : View.GONE);
        }

        // The cash-rental rows follow the last available-withdraw response and stay hidden until a
        // response that supports borrowing has arrived.
        if (availableWithdraw != null && availableWithdraw.isBorrowSupported()) {
            tvTitleCashRental.setVisibility(View.VISIBLE);
            tvCashRental.setVisibility(View.VISIBLE);
        } else {
            tvTitleCashRental.setVisibility(View.GONE);
            tvCashRental.setVisibility(View.GONE);
        }
    }

    @Override
    public void goDeposit() {
        ServiceRouter.instance.depositRouter().navigate();
    }

    /**
     * Skipped once the activity is destroyed, and it always returns true so the message counts as
     * handled. The watcher queues a message only when none is pending, so this fires 300 ms after
     * the first edit in a burst and estimates whatever the field holds at that moment.
     */
    private boolean handleEstimateMessage(Message msg) {
        if (msg.what == MSG_ESTIMATE_FEE && !isDestroyed()) {
            tvEstimateFee.setText(R.string.wealth_exchange_estimating);
            String amount = etBuy.getEditableText().toString();
            mPresenter.estimateFee(this, mCounterId, "Buy", amount);
        }
        return true;
    }

    /**
     * True only when the shares/amount menu is visible, the amount button is checked and a bid
     * price exists. In every other case the sell input is read as shares.
     */
    private boolean isSellByAmount() {
        if (menuView.getVisibility() == View.VISIBLE && menuView.getCheckedRadioButtonId() == R.id.button_2) {
            boolean isPriceValid = fundDealInfo != null && !TextUtils.isEmpty(fundDealInfo.getBid_price());
            return isPriceValid;
        }
        return false;
    }

    /**
     * Tracks the scroll view height across layout passes. The first non-zero height becomes the
     * fixed baseline, and each later change reports baseline minus the new height. Example: with
     * baseline 1800, a height of 1100 reports (true, 700); returning to 1800 reports (false, 0).
     */
    private void listenNestedScrollHeight() {
        final View view = nestedScrollView;
        if (view == null) {
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int keypadHeight = nestedScrollView.getHeight();

                if (keypadHeight == 0) {
                    return;
                }
                if (layoutHeight == 0) {
                    layoutHeight = keypadHeight;
                    previousHeight = keypadHeight;
                    return;
                }

                if (layoutHeight != keypadHeight) {
                    layoutHeight = keypadHeight;
                    int offset;
                    boolean up;
                    if (previousHeight == keypadHeight) {
                        offset = 0;
                        up = false;
                    } else {
                        offset = previousHeight - keypadHeight;
                        up = true;
                    }
                    onKeyboardChanged(up, offset);
                }
            }
        });
    }

    /**
     * Baseline height from the first non-zero layout. It is not updated afterwards.
     */
    private int previousHeight;
    /**
     * Height seen on the latest change, used to skip layout passes where the height stayed the
     * same.
     */
    private int layoutHeight;

    private void onKeyboardChanged(boolean up, int offset) {
    }

    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        hideKeyboard();
    }

    @Override
    public void returnFundDetail(FundDetail resp) {

    }

    /**
     * Null responses are ignored and the previous state is kept. The menu and exchange-rate fetch
     * need the stored info, so it is saved first.
     */
    @Override
    public void returnFundDealInfo(final FundDealInfo resp) {
        if (resp == null) {
            return;
        }

        fundDealInfo = resp;
        updateSellMenu();
        //获取汇率
        mPresenter.fetchExchangeRate(fundDealInfo.getCurrency());

        if ("1".equals(mFundDealType)) {
            // Passing true makes returnAvailableWithdraw call renderFundInfo. The later refreshes
            // in onActivityResult and onH5NotifyEvent pass false, so the form is not rebuilt.
            mPresenter.fetchAvailableWithdraw(mCounterId, resp.getCurrency(), true);
        } else {
            renderFundInfo(fundDealInfo);
        }
    }

    /**
     * Fills both the buy and sell sections from one response, then attaches the input watchers,
     * the optional fee estimate and the sell step chooser. Deal info must be stored before this
     * runs, because helpers such as isSellByAmount and updateHoldInfo read fundDealInfo.
     */
    private void renderFundInfo(FundDealInfo resp) {
        tvFundName.setText(resp.getFund_name());

        // The currency badge uses the currency's color for both the text and a 0.5 dp stroke.
        int color = QuoteUtils.getCurrencyColor(resp.getCurrency());
        GradientDrawable drawable = QuoteUtils.createStrokeDrawable(this, 0f);
        drawable.setStroke(DensityUtils.dpToPx(0.5f), color);
        tvCurrency.setText(resp.getCurrency());
        tvCurrency.setTextColor(color);
        tvCurrency.setBackground(drawable);

        tvCurrency2.setText(resp.getCurrency());
        tvRedemptionRate.setText(formatPercent(resp.getRedemption_rate()));


        // Rebuilds the dividend options from scratch. The first option is checked and sent to the
        // presenter; an empty list clears the dividend type and hides the row and its divider.
        List<FundDealInfo.InfoItem> divideTypes = resp.getDividend();
        rgDividend.removeAllViews();

        if (!CollectionUtils.isEmpty(divideTypes)) {
            for (int index = 0; index < divideTypes.size(); index++) {
                FundDealInfo.InfoItem item = divideTypes.get(index);
                RadioButton mDividendBt = createDividendButton(item);
                if (index == 0) {
                    mPresenter.setDividendType(item.getValue());
                    mDividendBt.setChecked(true);
                }
                rgDividend.addView(mDividendBt);
            }
            divideGroup.setVisibility(View.VISIBLE);
            divideLine.setVisibility(View.VISIBLE);
        } else {
            mPresenter.setDividendType("");
            divideGroup.setVisibility(View.GONE);
            divideLine.setVisibility(View.GONE);
        }

        setupPdfList(resp.getPdfs());
        //添加底部协议部分
        updateAgreementVisibility(resp);

        //买入
        if (isFirstPurchase()) {
            // Used when isFirstPurchase holds, meaning no hold or zero held units: the opening
            // minimum is shown. The else branch shows the additional-purchase minimum.
            tvTitleStartBuyAccount.setText(R.string.market_fund_start_buy_account);
            tvStartBuyAccount.setText(FormatUtils.formatAmount(resp.getPurchase_amount()) + " " + resp.getCurrency() + " " + getString(R.string.market_fund_start_buy_account_tip));
            etBuy.setHint(String.format(getResources().getString(R.string.market_fund_minimum_buy), resp.getPurchase_amount()));
        } else {
            tvTitleStartBuyAccount.setText(R.string.market_fund_start_buy_again);
            tvStartBuyAccount.setText(FormatUtils.formatAmount(resp.getAdditional_purchase_amount()) + " " + resp.getCurrency() + " " + getString(R.string.market_fund_start_buy_account_tip));
            etBuy.setHint(String.format(getResources().getString(R.string.market_fund_minimum_buy), resp.getAdditional_purchase_amount()));
        }
        tvPurchaseRate.setText(formatPercent(resp.getPurchase_rate()));
        // Checks each buy edit. Empty input, or no available-withdraw data yet, clears the
        // presenter amount. An amount is accepted when it is at least the minimum purchase, at
        // most the limit amount and, with the buy-limit switch on, at most buyLimit. Going over
        // current cash is still accepted but shows a balance warning.
        etBuy.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String buyStr = s.toString();
                if (StringUtils.isEmpty(buyStr) || availableWithdraw == null) {
                    tvBuyErrorTip.setVisibility(View.GONE);
                    mPresenter.setBuyAmount("");
                    return;
                }

                LbTrackerManager.trackInput("70005", 2, etBuy.getText().toString());
                // "00" collapses to "0". setText runs this watcher again with the new text.
                if (buyStr.equalsIgnoreCase("00")) {
                    etBuy.setText("0");
                    etBuy.setSelection(1);
                }

                // A leading zero before a digit is dropped, so "05" becomes "5", while "0." is
                // kept so decimals can be typed.
                if (buyStr.startsWith("0") && buyStr.length() == 2 && !buyStr.substring(1, 2).equalsIgnoreCase(".")) {
                    etBuy.setText(buyStr.substring(1, 2));
                    etBuy.setSelection(1);
                }
                String trimmedStr = buyStr.trim();

                // Input starting with "." is rejected by clearing the field.
                if (buyStr.startsWith(".")) {
                    etBuy.setText("");
                    return;
                }

                // Keeps two decimals: for "12.345", idx is 2 and three decimals follow, so the
                // character at index 5 is deleted, leaving "12.34". Editing s re-enters the
                // watcher.
                if (trimmedStr.contains(".")) {
                    int idx = trimmedStr.indexOf(".");
                    if (trimmedStr.length() - idx - 1 > 2) {
                        //只留两位小数
                        s.delete(idx + 3, idx + 4);
                        buyStr = s.toString();
                    }
                }

                BigDecimal bigDecimal = NumberUtils2.toBigDecimal(buyStr);
                String minPurchaseAmount = getMinPurchaseAmount(resp);
                BigDecimal currentCashBigDecimal = NumberUtils2.toBigDecimal(currentCash);
                BigDecimal limitAmount = NumberUtils2.toBigDecimal(availableWithdraw.getLimitAmount());
                // Example: minimum 1000, limit amount 5000, current cash 3000 and no buyLimit. 500
                // is below the minimum, so the amount is cleared. 4000 is accepted but shows the
                // balance tip. 6000 exceeds the limit and is cleared with the no-leverage tip.
                if (bigDecimal.compareTo(NumberUtils2.toBigDecimal(minPurchaseAmount)) < 0) {
                    //小于最小认购量
                    mPresenter.setBuyAmount("");
                    tvBuyErrorTip.setVisibility(View.VISIBLE);
                    tvBuyErrorTip.setText(String.format(getString(R.string.market_fund_minimum_buy), minPurchaseAmount));
                } else if (bigDecimal.compareTo(limitAmount) <= 0
                        && (!AbConfigManager.DeviceTypeHelper.isBuyLimitEnabled() || TextUtils.isEmpty(buyLimit) || bigDecimal.compareTo(NumberUtils2.toBigDecimal(buyLimit)) <= 0)) {
                    //不超过最大可买
                    mPresenter.setBuyAmount(bigDecimal.toString());
                    if (bigDecimal.compareTo(currentCashBigDecimal) > 0) {
                        //超过可用额度
                        tvBuyErrorTip.setVisibility(View.VISIBLE);
                        tvBuyErrorTip.setText(getString(R.string.market_fund_over_currency_balance));
                    } else {
                        tvBuyErrorTip.setVisibility(View.GONE);
                    }
                } else {
                    //超过最大可认购量
                    mPresenter.setBuyAmount("");
                    tvBuyErrorTip.setVisibility(View.VISIBLE);
                    tvBuyErrorTip.setText(getString(R.string.market_fund_without_lever));
                }
            }
        });

        // The fee-estimate watcher is added only when the buy-fee switch is on and the purchase
        // rate is non-zero.
        setupBuyFeeEstimate(resp.getPurchase_rate());

        //赎回-最小持有份额
        String minHoldShare = resp.getMin_hold_share();
        String minHoldCash = resp.getMin_hold_cash();
        BigDecimal bigDecimalMinHoldShare = NumberUtils2.toBigDecimal(minHoldShare);

        // The minimum-hold row prefers a positive share minimum, then a positive cash minimum;
        // otherwise both views become INVISIBLE and keep their space.
        if (bigDecimalMinHoldShare.compareTo(BigDecimal.ZERO) == 1) {
            tvTitleMinHold.setText(R.string.market_fund_minimum_hold_share);
            tvMinHold.setText(FormatUtils.formatAmount(minHoldShare));
        } else if (NumberUtils2.toBigDecimal(minHoldCash).compareTo(BigDecimal.ZERO) == 1) {
            tvTitleMinHold.setText(R.string.market_fund_minimum_hold_cash);
            tvMinHold.setText(FormatUtils.formatAmount(minHoldCash) + " " + resp.getCurrency());
        } else {
            tvTitleMinHold.setVisibility(View.INVISIBLE);
            tvMinHold.setVisibility(View.INVISIBLE);
        }

        // Captured here and used by the sell watcher for frozen units and by setupSellStep.
        WUTHold hold = wealthService.getWutHold(mCounterId);

        // Sets unitDecimalPlaces and the sellable values before the sell watcher and step chooser
        // read them.
        updateHoldInfo();

        // Records the sell input for tracking when the field loses focus.
        etSell.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    LbTrackerManager.trackInput("70006", 2, etSell.getText().toString());
                }
            }
        });
        //最大可卖小数位
        etSell.addTextChangedListener(new SimpleTextWatcher() {
            // Checks each sell edit, read as cash in amount mode and as shares otherwise, and
            // passes (amount, shares) to the presenter. Each failed check clears both through
            // showErrorAndDisableSell and leaves its tip visible.
            @Override
            public void afterTextChanged(Editable s) {
                final String sellStr = s.toString();
                if (StringUtils.isEmpty(sellStr)) {
                    tvSellErrorTip.setVisibility(View.GONE);
                    mPresenter.setSellAmount("", "");
                    tvEstimateMoney.setText(R.string.common_text_placeholder);
                    return;
                }
                if (sellStr.equalsIgnoreCase("00")) {
                    etSell.setText("0");
                    etSell.setSelection(1);
                }
                if (sellStr.startsWith("0") && sellStr.length() == 2 && !sellStr.substring(1, 2).equalsIgnoreCase(".")) {
                    etSell.setText(sellStr.substring(1, 2));
                    etSell.setSelection(1);
                }

                // Amount mode allows 2 decimals; share mode allows unitDecimalPlaces.
                int places = isSellByAmount() ? 2 : unitDecimalPlaces;
                String sellStr2 = sellStr.trim();

                if (sellStr.startsWith(".")) {
                    etSell.setText("");
                    return;
                }

                // Trims one extra decimal per pass and returns; the edit re-enters the watcher.
                // With 0 places, "5.3" has idx 1 and one decimal, so index 2 is deleted and "5."
                // remains.
                if (sellStr2.contains(".")) {
                    int idx = sellStr2.indexOf(".");
                    if (sellStr2.length() - idx - 1 > places) {
                        //只留x位小数
                        s.delete(idx + places + 1, idx + places + 2);
                        return;
                    }
                }

                // Typing exactly the full sellable value takes a shortcut. The full amount and
                // shares go to the presenter without the minimum-sell and minimum-hold checks, so
                // a whole holding can still be redeemed.
                if (isSellByAmount()) {
                    if (NumberUtils2.parseDouble(sellableAmount) == NumberUtils2.parseDouble(sellStr)) {
                        //快速卖出
                        mPresenter.setSellAmount(sellableAmount, sellableShares);
                        tvSellErrorTip.setVisibility(View.GONE);
                        updateEstimateMoney(sellStr, null);
                        return;
                    }
                } else {
                    if (NumberUtils2.parseDouble(sellableShares) == NumberUtils2.parseDouble(sellStr)) {
                        //快速卖出
                        mPresenter.setSellAmount("", sellableShares);
                        tvSellErrorTip.setVisibility(View.GONE);
                        updateEstimateMoney(sellStr, null);
                        return;
                    }
                }

                // Text that cannot be parsed clears the field and the presenter's sell values.
                BigDecimal bigDecimalSell;
                try {
                    bigDecimalSell = new BigDecimal(sellStr);
                } catch (Exception e) {
                    etSell.setText("");
                    mPresenter.setSellAmount("", "");
                    return;
                }

                tvSellErrorTip.setVisibility(View.GONE);
                updateEstimateMoney(sellStr, null);
                // Remaining shares = sellable shares minus the shares sold. In share mode that is
                // the typed value; in amount mode it is estimatedShares, which updateEstimateMoney
                // set just above. Frozen units come from the hold captured at render time.
                BigDecimal bigDecimalFreezeUnits = NumberUtils2.toBigDecimal(hold == null ? "" : hold.freeze_units);
                String holdShareAfterSell = "" + NumberUtils.subtract(sellableShares, isSellByAmount() ? estimatedShares : sellStr);
                BigDecimal bigDecimalSellable = NumberUtils2.toBigDecimal(holdShareAfterSell);
                // Example in share mode: sellable 100, minimum sell 10, minimum hold 20. Input 5
                // fails the minimum. 120 leaves -20 and fails the balance check. 90 leaves 10,
                // below the minimum hold. 80 leaves exactly 20 and passes.
                if (!validateMinSell(resp, bigDecimalSell) || !validateSellBalance(resp, bigDecimalSellable, bigDecimalFreezeUnits)) {
                    return;
                }

                // A remainder of exactly zero skips the minimum-hold check.
                if (bigDecimalSellable.compareTo(BigDecimal.ZERO) == 1) {
                    //剩余的还是大于0的情况下, 判断剩余的是否不小于最小持有
                    boolean check = isSellByAmount() ? checkMinHoldCash(resp, bigDecimalSellable) : checkMinHoldShare(resp, bigDecimalSellable);
                    if (!check) {
                        return;
                    }
                }

                if (isSellByAmount()) {
                    mPresenter.setSellAmount(sellStr, estimatedShares);
                } else {
                    mPresenter.setSellAmount("", sellStr);
                }

                tvSellErrorTip.setVisibility(View.GONE);
            }
        });

        // The step chooser is wired last, after the sellable values exist.
        setupSellStep(hold);
    }

    /**
     * Compares against the minimum sell amount in amount mode and the minimum sell share
     * otherwise. On failure it shows the matching tip and clears the presenter's sell values.
     */
    private boolean validateMinSell(FundDealInfo resp, BigDecimal bigDecimalSell) {
        String minSell = isSellByAmount() ? resp.getMin_sell_amount() : resp.getMin_sell_share();
        if (bigDecimalSell.compareTo(NumberUtils2.toBigDecimal(minSell)) == -1) {
            //小于最小赎回份额
            showErrorAndDisableSell();
            if (isSellByAmount()) {
                tvSellErrorTip.setText(getString(R.string.market_fund_minimum_sell_money) + " " + minSell + resp.getCurrency());
            } else {
                tvSellErrorTip.setText(String.format(getResources().getString(R.string.market_fund_minimum_sell), minSell));
            }
            return false;
        }
        return true;
    }

    /**
     * A negative remainder means the sale exceeds what is sellable. When frozen units are
     * positive, the tip names both the sellable and frozen values; otherwise it names only the
     * sellable value. Amounts get a currency suffix, shares do not.
     */
    private boolean validateSellBalance(FundDealInfo resp, BigDecimal bigDecimalSellable, BigDecimal bigDecimalFreezeUnits) {
        if (bigDecimalSellable.compareTo(BigDecimal.ZERO) == -1) {
            //卖出份额大于可用份额
            showErrorAndDisableSell();
            String currency = isSellByAmount() ? " " + resp.getCurrency() : "";
            String errorMsg;
            if (bigDecimalFreezeUnits.compareTo(BigDecimal.ZERO) == 1) {
                errorMsg = isSellByAmount() ?
                        String.format(getString(R.string.market_fund_can_sell_amount_tip), FormatUtils.formatAmount(sellableAmount) + currency, FormatUtils.formatAmount(frozenAmount) + currency)
                        : String.format(getString(R.string.market_fund_can_sell_tip), FormatUtils.formatAmount(sellableShares) + currency, FormatUtils.formatAmount(frozenShares) + currency);
            } else {
                errorMsg = isSellByAmount() ? getString(R.string.market_fund_can_sell_amount_tip2) + FormatUtils.formatAmount(sellableAmount) + currency
                        : String.format(getString(R.string.market_fund_can_sell_tip2), FormatUtils.formatAmount(sellableShares));
            }
            tvSellErrorTip.setText(errorMsg);
            return false;
        }
        return true;
    }

    /**
     * Stores the sum of commission and third-party fee, each parsed to double.
     */
    @Override
    public void returnAllEstimatedCost(AllEstimatedCost resp) {
        estimatedCost = NumberUtils2.parseDouble(resp.getCommission()) + NumberUtils2.parseDouble(resp.getThird());
    }

    /**
     * Stores available cash and fills the cash rows. With borrowing, the rental row shows the
     * total amount and checks use the current amount. Without it, both use the limit amount and
     * the balance text gets the debit suffix. fundDealInfo is read without a null check; this
     * class only fetches after it is set.
     */
    @Override
    public void returnAvailableWithdraw(AvailableWithdraw resp, boolean showDialog) {
        if (resp == null) {
            return;
        }
        availableWithdraw = resp;
        this.tvTitleCurrencyCash.setText(getString(R.string.market_currency_amount2,
                AppContext.getInstance().getCurrencyName(fundDealInfo.getCurrency())));

        boolean isBorrowSupported = resp.isBorrowSupported();
        rentalAmount = isBorrowSupported ? resp.getTotalAmount() : resp.getLimitAmount();
        tvCashRental.setText(FormatUtils.formatAmount(rentalAmount) + " " + fundDealInfo.getCurrency() + " " + getString(R.string.market_fund_convert_into));

        currentCash = isBorrowSupported ? resp.getCurrentAmount() : resp.getLimitAmount();
        String text = FormatUtils.formatAmount(currentCash) + " " + fundDealInfo.getCurrency();
        if (isBorrowSupported) {
            tvTitleCashRental.setVisibility(View.VISIBLE);
            tvCashRental.setVisibility(View.VISIBLE);
            tvCurrencyCash.setText(text);
        } else {
            tvTitleCashRental.setVisibility(View.GONE);
            tvCashRental.setVisibility(View.GONE);
            tvCurrencyCash.setText(text + getString(R.string.market_fund_deducted_debit));
        }
        updateMaxBuyView();
        // The buy step base is buyLimit when set, otherwise current cash.
        setupBuyStep(TextUtils.isEmpty(buyLimit) ? currentCash : buyLimit);

        TextView exchangeView = findViewById(R.id.tv_currency_exchange);
        if (exchangeView != null) {
            TextViewUtils.applyStyle(exchangeView);
            WealthService wealthService = (WealthService) ServiceRouter.instance.wealthService();
            // The exchange shortcut shows only when an exchange menu entry exists, borrowing is
            // unsupported and current cash is zero or less.
            if (wealthService.getEntryMenu("exchange") != null
                    && !isBorrowSupported && NumberUtils2.parseDouble(currentCash) <= 0) {
                exchangeView.setVisibility(View.VISIBLE);
            } else {
                exchangeView.setVisibility(View.GONE);
            }
            String targetCurrency = fundDealInfo.getCurrency();
            exchangeView.setOnClickListener(v -> openCurrencyExchange(targetCurrency, v));
        }

        // Only the fetch made from returnFundDealInfo passes true, so refreshes update the cash
        // figures without rebuilding the form.
        if (showDialog) {
            //第一次买入时刷新信息
            renderFundInfo(fundDealInfo);
        }
    }

    /**
     * The exchange screen's result comes back to onActivityResult under REQUEST_CODE_DEPOSIT.
     */
    @SensorsDataInstrumented
    private void openCurrencyExchange(String targetCurrency, View v) {
        ServiceRouter.instance.currencyExchangeRoute(true, targetCurrency)
                .startForResult(activity(), REQUEST_CODE_DEPOSIT);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns "0" without data. Otherwise it returns the opening minimum on a first purchase and
     * the additional-purchase minimum after that.
     */
    private String getMinPurchaseAmount(FundDealInfo resp) {
        if (resp == null) {
            return "0";
        }
        if (isFirstPurchase()) {
            //第一次买入时候查看开户额度
            return resp.getPurchase_amount();
        } else {
            //否则查看追加额度
            return resp.getAdditional_purchase_amount();
        }
    }

    /**
     * With no hold for this counter it counts as a first purchase; a hold whose units parse to
     * zero also counts.
     */
    private boolean isFirstPurchase() {
        WUTHold hold = wealthService.getWutHold(mCounterId);
        if (hold != null) {
            return NumberUtils2.toFloat(hold.holding_units) == 0.0f;
        }
        return true;
    }

    /**
     * Responses for an amount that no longer matches the current input are dropped, so an older
     * estimate cannot replace a newer one. On failure it shows the given text, or a placeholder
     * when that text is empty.
     */
    private void updateEstimateFee(boolean success, final String buyAmount, String feeAmount) {
        if (etBuy.getText().toString().equals(buyAmount)) {
            if (success) {
                tvEstimateFee.setText(feeAmount + " " + fundDealInfo.getCurrency());
            } else if (TextUtils.isEmpty(feeAmount)) {
                tvEstimateFee.setText(R.string.common_text_placeholder);
            } else {
                tvEstimateFee.setText(feeAmount);
            }
        }
    }

    @Override
    public void returnSubmitFundOrder(final FundOrderResult resp) {

    }

    /**
     * Uses the auth token from validation to send the order request. On success it records
     * tracking by direction, refreshes wealth, posts a sticky NetworkCall with the order id and
     * status, opens the success page and finishes. Failure only shows an error toast.
     */
    @Override
    public void returnValidateFundOrder(final FundOrderValidate resp,
                                        final String market,
                                        final String direction,
                                        final String code,
                                        String unittype,
                                        String symbolType,
                                        String amountType,
                                        String sharesStr,
                                        final boolean showDialog) {
        if (resp == null) {
            return;
        }

        mPresenter.validateFundOrder(mCounterId, direction, fundDealInfo.getCurrency(), symbolType, null, "2", unittype, sharesStr, "1"
                , "true", resp.getAuth_token(), showDialog, new RequestCallback<FundOrderResult>() {
            @Override
            public void onReqSuccess(FundOrderResult data) {
                returnSubmitFundOrder(data);
                if ("buy".equalsIgnoreCase(direction)) {
                    LbTrackerManager.trackSelectEvent("70005", 12, data.getId());
                } else {
                    LbTrackerManager.trackSelectEvent("70006", 10, data.getId());
                }
                ((WealthService) ServiceRouter.instance.wealthService()).refreshWealth();
                EventBus.getDefault().postSticky(new NetworkCall(true, data.getId(), data.getStatus()));
                ServiceRouter.instance.openOrderSuccess("", direction, fundDealInfo.getFund_name(), symbolType, sharesStr, market, "1").navigate();
                finish();
            }

            @Override
            public void onReqFailed(int code, String message) {
                ToastUtils.showError(message);
            }
        });
    }

    /**
     * Tracks the failure message. When showDialog is false it shows a toast; otherwise it shows a
     * one-button dialog.
     */
    @Override
    public void validateFundOrderFailed(final boolean showDialog, String message) {
        if ("1".equals(mFundDealType)) {
            LbTrackerManager.trackSelectEvent("70005", 11, message);
        } else {
            LbTrackerManager.trackSelectEvent("70006", 9, message);
        }
        if (!showDialog) {
            ToastUtils.showToast(message);
            return;
        }
        CommonDialog dialog = CommonDialog.newInstance("", message);
        dialog.setDismissRightBtn(R.string.comm_affirm);
        dialog.show(this);
    }

    /**
     * Only buy screens react. A successful return from the exchange screen refreshes available
     * cash without re-rendering the form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ("1".equals(mFundDealType) && requestCode == REQUEST_CODE_DEPOSIT) {
            if (resultCode == RESULT_OK && fundDealInfo != null) {
                mPresenter.fetchAvailableWithdraw(mCounterId, fundDealInfo.getCurrency(), false);
            }
        }
    }

    /**
     * Delivered on the main thread through the registration made in onCreate. A successful event
     * refreshes available cash once deal info exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5NotifyEvent(H5NotifyEvent event) {
        if (event.isSuccess() && fundDealInfo != null) {
            mPresenter.fetchAvailableWithdraw(mCounterId, fundDealInfo.getCurrency(), false);
        }
    }

    /**
     * Builds the presenter with a fresh DealFundModel.
     */
    @Override
    public void setupComponent() {
        mPresenter = new DealFundPresenter(new DealFundModel());
    }

    /**
     * Rounds toward negative infinity, so a value is never shown larger than it is; for example,
     * 12.3456 at scale 2 gives 12.34. trim picks formatDecimal over formatDecimalPlain.
     */
    private String formatAmountFloor(String amount, int scale, boolean trim) {
        if (trim) {
            return NumberUtils2.formatDecimal(NumberUtils2.parseDouble(amount), scale, RoundingMode.FLOOR);
        } else {
            return NumberUtils2.formatDecimalPlain(NumberUtils2.parseDouble(amount), scale, RoundingMode.FLOOR);
        }
    }

    /**
     * Works through the handler. A non-positive input cancels any pending estimate and shows the
     * placeholder; a positive one queues one 300 ms message only if none is pending.
     */
    private void setupBuyFeeEstimate(String purchaseRate) {
        if (!AbConfigManager.DeviceTypeHelper.isBuyFeeEnabled() || BigDecimal.ZERO.compareTo(NumberUtils2.toBigDecimal(purchaseRate)) == 0) {
            groupBuyFee.setVisibility(View.GONE);
            return;
        }
        groupBuyFee.setVisibility(View.VISIBLE);
        // Presenter results return through updateEstimateFee.
        mPresenter.bindEstimateFee(this::updateEstimateFee);
        etBuy.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (NumberUtils2.parseDouble(s.toString()) <= 0) {
                    handler.removeMessages(MSG_ESTIMATE_FEE);
                    tvEstimateFee.setText(R.string.common_text_placeholder);
                } else if (!handler.hasMessages(MSG_ESTIMATE_FEE)) {
                    handler.sendEmptyMessageDelayed(MSG_ESTIMATE_FEE, 300);
                }
            }
        });
    }

    /**
     * Shows the maximum-buyable row only with the buy-limit switch on and a non-empty limit, and
     * stores that limit in buyLimit. If a help document is configured, the label opens it;
     * otherwise the label's compound drawables are removed.
     */
    private void updateMaxBuyView() {
        String showLimit = availableWithdraw == null ? "" : availableWithdraw.getBuyLimit();
        if (AbConfigManager.DeviceTypeHelper.isBuyLimitEnabled() && !TextUtils.isEmpty(showLimit)) {
            buyLimit = showLimit;
            String fundDeductedDebit = availableWithdraw.isBorrowSupported() ? "" : getString(R.string.market_fund_deducted_debit);
            tvMaxBuyLabel.setVisibility(View.VISIBLE);
            tvMaxBuyValue.setVisibility(View.VISIBLE);
            tvMaxBuyValue.setText(FormatUtils.formatAmount(showLimit) + " " + fundDealInfo.getCurrency() + fundDeductedDebit);
            String aboutDoc = ConfigManager2.getInstance().getString("about-maximum-buyable");
            if (!TextUtils.isEmpty(aboutDoc)) {
                tvMaxBuyLabel.setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        ServiceRouter.instance.webPage(aboutDoc, LBJsApi.class).navigation();
                    }
                });
            } else {
                tvMaxBuyLabel.setCompoundDrawables(null, null, null, null);
            }
        } else {
            tvMaxBuyLabel.setCompoundDrawables(null, null, null, null);
            tvMaxBuyLabel.setVisibility(View.GONE);
            tvMaxBuyValue.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the shares/amount menu only in the sell flow, with the redeem-by-amount config on and
     * a bid price present. It always starts on shares (button_1) and then refreshes the hold
     * views.
     */
    private void updateSellMenu() {
        if (!"2".equals(mFundDealType) || !ConfigManager2.getInstance().getBoolean("fund_redeem_by_amount")) {
            return;
        }
        boolean isPriceValid = fundDealInfo != null && !TextUtils.isEmpty(fundDealInfo.getBid_price());
        if (!isPriceValid) {
            return;
        }
        findViewById(R.id.tv_sell_type).setVisibility(View.VISIBLE);
        menuView.setVisibility(View.VISIBLE);
        menuView.check(R.id.button_1);
        // The listener is attached after check(button_1), so the initial selection does not
        // trigger onSellTypeChanged.
        menuView.setOnCheckedChangeListener((group, checkedId) -> onSellTypeChanged(group, checkedId));
        updateHoldInfo();
    }

    /**
     * Without a bid price, the selection is forced back to shares. A valid switch clears the
     * input, which also clears the presenter through the sell watcher, and then relabels the
     * section.
     */
    @SensorsDataInstrumented
    private void onSellTypeChanged(RadioGroup group, int checkedId) {
        if (fundDealInfo == null || TextUtils.isEmpty(fundDealInfo.getBid_price())) {
            menuView.check(R.id.button_1);
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            return;
        }
        etSell.setText("");
        updateHoldInfo();
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    /**
     * Shown only for buys, with a positive base and the fund_buy_step switch on. The base is
     * captured when the listener is set.
     */
    private void setupBuyStep(String showLimit) {
        if (!"1".equals(mFundDealType)
                || NumberUtils2.parseDouble(showLimit) <= 0 || !ConfigManager2.getInstance().getBoolean("fund_buy_step")) {
            return;
        }

        StepChooseView buyStepView = findViewById(R.id.buy_step_view);
        View buyStepLine = findViewById(R.id.buy_step_divider);
        buyStepView.setVisibility(View.VISIBLE);
        buyStepLine.setVisibility(View.VISIBLE);
        buyStepView.setOnStepChooseListener(aDouble -> applyBuyStep(showLimit, aDouble));
    }

    /**
     * Example: a base of 2000 and a step of 0.25 put 500 into the input, rounded down to 2
     * decimals. The buy watcher then checks it like typed text.
     */
    private void applyBuyStep(String showLimit, Double aDouble) {
        //买入金额 = 最大可买 * 步进比例
        double buyAmount = NumberUtils2.parseDouble(showLimit) * aDouble;
        etBuy.setText(NumberUtils2.formatDecimal(buyAmount, 2, RoundingMode.FLOOR));
    }

    /**
     * The sell step chooser is always visible in the sell flow.
     */
    private void setupSellStep(WUTHold hold) {
        if (!"2".equals(mFundDealType)) {
            return;
        }

        StepChooseView sellStepView = findViewById(R.id.sell_step_view);
        sellStepView.setVisibility(View.VISIBLE);
        sellStepView.setOnStepChooseListener(aDouble -> applySellStep(hold, aDouble));
    }

    /**
     * Does nothing without a hold. A step of 1.0 uses the sellable value as is, so it meets the
     * full-sale shortcut exactly. Other steps multiply and round down: 10.5 sellable shares with 3
     * unit places at 0.5 gives 5.25.
     */
    private void applySellStep(WUTHold hold, Double aDouble) {
        if (hold == null) return;
        String amount = isSellByAmount() ? sellableAmount : sellableShares;
        final String realAmount;
        if (!aDouble.equals(1.0d)) {
            String tmpAmount = "" + NumberUtils.multiply(amount, aDouble.toString());
            realAmount = formatAmountFloor(tmpAmount, isSellByAmount() ? 2 : unitDecimalPlaces, true);
        } else {
            realAmount = amount;
        }
        etSell.setText(realAmount);
    }

    /**
     * Recomputes unitDecimalPlaces, sellableShares and sellableAmount from the current hold, then
     * relabels titles, hints and the hold and frozen rows for amount or share mode.
     */
    private void updateHoldInfo() {
        // Sell mode only, and only when a hold exists. With neither fund decimal places nor a
        // fractional holding, share input allows 3 decimals.
        if (!"2".equals(mFundDealType)) {
            return;
        }

        WUTHold hold = wealthService.getWutHold(mCounterId);
        if (hold == null) {
            return;
        }

        String bidPrice = (fundDealInfo != null && !TextUtils.isEmpty(fundDealInfo.getBid_price())) ? fundDealInfo.getBid_price() : "";
        int placesNav = fundDealInfo != null ? fundDealInfo.getUnit_decimal_places() : -1;
        // Counts the places in the held units after dropping trailing zeros: "12.500" gives 1,
        // while whole numbers such as "1200" give 0.
        int placesHold = Math.max(NumberUtils2.toBigDecimal(hold.holding_units).stripTrailingZeros().scale(), 0);
        if (placesNav >= 0) {
            // Example: the fund gives 2 places; a hold of 12.345 makes it 3, and a hold of 100
            // keeps 2.
            unitDecimalPlaces = placesHold != 0 ? Math.max(placesNav, placesHold) : placesNav;
        } else {
            unitDecimalPlaces = placesHold == 0 ? 3 : placesHold;
        }
        //可用份额 = 持有份额 - 冻结份额
        double shares = NumberUtils.subtract(hold.holding_units, hold.freeze_units);
        // Clamped at zero, so frozen units above the holding give nothing to sell instead of a
        // negative value.
        shares = Math.max(shares, 0.0);
        sellableShares = formatAmountFloor("" + shares, unitDecimalPlaces, true);
        // Sellable cash = sellable shares × bid price, floored to 2 places by calculateAmount.
        sellableAmount = calculateAmount("" + shares, bidPrice);

        TextView estimateMoneyTitle = findViewById(R.id.estimate_money_title);
        if (isSellByAmount()) {
            sellTitle.setText(R.string.market_sell_amount);
            estimateMoneyTitle.setText(R.string.market_fund_estimate_qty);
            tvTitleMinHold.setText(R.string.market_fund_minimum_hold_cash);
            String currency = "";
            if (fundDealInfo != null) {
                currency = " " + fundDealInfo.getCurrency();
                tvMinHold.setText(fundDealInfo.getMin_hold_cash() + currency);
                if (TextUtils.isEmpty(fundDealInfo.getMin_hold_cash())) {
                    tvTitleMinHold.setVisibility(View.INVISIBLE);
                    tvMinHold.setVisibility(View.INVISIBLE);
                } else {
                    tvTitleMinHold.setVisibility(View.VISIBLE);
                    tvMinHold.setVisibility(View.VISIBLE);
                }

                if (NumberUtils2.parseDouble(fundDealInfo.getMin_sell_amount()) > 0) {
                    etSell.setHint(getString(R.string.market_fund_minimum_sell_money) + " " + fundDealInfo.getMin_sell_amount() + currency);
                } else {
                    etSell.setHint(getResources().getString(R.string.market_fund_input_sell_amount));
                }
            }
            tvTitleHoldShare.setText(R.string.market_fund_hold_amount);
            tvTitleFreezeShare.setText(R.string.market_fund_frozen_amount);
            tvHoldShare.setText(FormatUtils.formatNumber(calculateAmount(hold.holding_units, bidPrice)) + currency);
            // The frozen rows are only made visible here, when the frozen units are non-empty and
            // non-zero.
            if (!StringUtils.isEmpty(hold.freeze_units) && NumberUtils2.toFloat(hold.freeze_units) != 0) {
                frozenAmount = calculateAmount(hold.freeze_units, bidPrice);
                tvTitleFreezeShare.setVisibility(View.VISIBLE);
                tvFreezeShare.setVisibility(View.VISIBLE);
                tvFreezeShare.setText(FormatUtils.formatAmount(frozenAmount) + currency);
            }
        } else {
            sellTitle.setText(R.string.market_fund_sell_share);
            estimateMoneyTitle.setText(R.string.market_fund_estimate_money);
            tvTitleMinHold.setText(R.string.market_fund_minimum_hold_share);
            if (fundDealInfo != null) {
                tvMinHold.setText(fundDealInfo.getMin_hold_share());
                if (TextUtils.isEmpty(fundDealInfo.getMin_hold_share())) {
                    tvTitleMinHold.setVisibility(View.INVISIBLE);
                    tvMinHold.setVisibility(View.INVISIBLE);
                } else {
                    tvTitleMinHold.setVisibility(View.VISIBLE);
                    tvMinHold.setVisibility(View.VISIBLE);
                }

                if (NumberUtils2.parseDouble(fundDealInfo.getMin_sell_share()) > 0) {
                    etSell.setHint(String.format(getResources().getString(R.string.market_fund_minimum_sell), fundDealInfo.getMin_sell_share()));
                } else {
                    etSell.setHint(getResources().getString(R.string.market_fund_input_sell_share));
                }
            }
            tvTitleHoldShare.setText(R.string.market_fund_hold_percent);
            tvTitleFreezeShare.setText(R.string.market_fund_freeze_share);
            tvHoldShare.setText(FormatUtils.formatAmount(hold.holding_units));
            if (!StringUtils.isEmpty(hold.freeze_units) && NumberUtils2.toFloat(hold.freeze_units) != 0) {
                frozenShares = hold.freeze_units;
                tvTitleFreezeShare.setVisibility(View.VISIBLE);
                tvFreezeShare.setVisibility(View.VISIBLE);
                tvFreezeShare.setText(FormatUtils.formatAmount(frozenShares));
            }
        }

        // A non-empty remote-config tip replaces the default estimate tip.
        String feeTip = ConfigManager2.getInstance().getConfigString("fund_redeem_settlement_discrepancy_tip");
        if (TextUtils.isEmpty(feeTip)) {
            feeTip = getString(R.string.market_fund_estimate_money_tips);
        }
        tvEstimateMoneyTip.setText(feeTip);
    }

    /**
     * Needs a positive bid price. In amount mode, shares = amount ÷ bid, floored to
     * unitDecimalPlaces and kept in estimatedShares for checks and submission. In share mode, cash
     * = shares × bid, floored to 2 places. Example: bid 2.5 with amount 100 and 2 places gives
     * 40.00 shares; 40 shares give 100.00.
     */
    private void updateEstimateMoney(String amount, String sellerPrice) {
        if (fundDealInfo == null || NumberUtils2.parseDouble(fundDealInfo.getBid_price()) <= 0) {
            return;
        }

        if (sellerPrice != null) {
            estimatedShares = sellableShares;
        }

        if (isSellByAmount()) {
            if (sellerPrice == null) {
                estimatedShares = formatAmountFloor(divideAmount(amount, fundDealInfo.getBid_price(), unitDecimalPlaces, RoundingMode.FLOOR), unitDecimalPlaces, true);
                sellerPrice = estimatedShares;
            }
            tvEstimateMoney.setText(FormatUtils.formatAmount(sellerPrice));
            return;
        }

        if (sellerPrice == null) {
            sellerPrice = formatAmountFloor("" + NumberUtils.multiply(amount, fundDealInfo.getBid_price()), 2, false);
            estimatedShares = amount;
        }

        tvEstimateMoney.setText(FormatUtils.formatAmount(sellerPrice) + " " + fundDealInfo.getCurrency());
    }

    /**
     * Shows the error tip and clears both presenter sell values; callers set the tip text.
     */
    void showErrorAndDisableSell() {
        tvSellErrorTip.setVisibility(View.VISIBLE);
        mPresenter.setSellAmount("", "");
    }

    /**
     * Registers for EventBus so onH5NotifyEvent receives events. It also sets the window to pan
     * for the keyboard and keep the keyboard shown.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusRegistry.register(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Undoes the registrations made in onCreate and initViews, and ends the page tracking started
     * in initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusRegistry.unregister(this);
        utService.unregister(this);
        accountService.removeCapitalAccountListener(this);
        if ("1".equals(mFundDealType)) {
            LbTrackerManager.trackPageEnd("70005");
        } else {
            LbTrackerManager.trackPageEnd("70006");
        }
    }

    /**
     * Ignored until deal info has loaded; after that it recomputes the hold-based sell values.
     */
    @Override
    public void onDataUpdate(boolean connected) {
        if (fundDealInfo == null) return;
        updateHoldInfo();
    }

    /**
     * Sets the bottom section and agreement state. The disclaimer path needs data, no statement
     * URL and, for sells, the fund_redeem_confirm_information switch. A statement URL instead
     * shows the checkbox with linked text and forces the agreement unchecked. With neither a risk
     * view nor a statement, the agreement defaults to checked.
     */
    private void updateAgreementVisibility(FundDealInfo resp) {
        String agreementUrl = "";
        if (resp != null) {
            agreementUrl = "2".equals(mFundDealType) ? resp.getSell_statement() : resp.getBuy_statement();
        }

        //赎回时需配置开启；有协议声明或没有数据时不显示
        boolean needFundDisclaimer = !("2".equals(mFundDealType) && !ConfigManager2.getInstance().getBoolean("fund_redeem_confirm_information"))
                && TextUtils.isEmpty(agreementUrl) && resp != null;
        boolean fundDealNeedAgreementShow = needFundDisclaimer && ConfigManager2.getInstance().getBoolean("fund_trade_need_agree_declare");
        // 基金PDF显示
        boolean isPdfEmpty = resp == null || CollectionUtils.isEmpty(resp.getPdfs());

        //显示底部部分的条件 1. 需要风险提示 2. 有相关PDF
        boolean bottomInfosShow = needFundDisclaimer && (fundDealNeedAgreementShow || !isPdfEmpty);
        // Example: a buy with no statement, the risk switch off and two PDFs shows the bottom
        // section and PDF list, keeps the risk view hidden and presets the agreement to checked.
        if (bottomInfosShow) {
            llBottomInfo.setVisibility(View.VISIBLE);
            dividerBottom.setVisibility(View.VISIBLE);
            if (!isPdfEmpty) {
                tvPdfTitle.setVisibility(View.VISIBLE);
                pdfParent.setVisibility(View.VISIBLE);
                dividerAgreeMent.setVisibility(View.VISIBLE);
            } else {
                tvPdfTitle.setVisibility(View.GONE);
                pdfParent.setVisibility(View.GONE);
                dividerAgreeMent.setVisibility(View.GONE);
            }

            //买入&赎回 都要显示的提示文案
            if (resp != null) {
                mFundAgreementView.setAgreeContent(resp.getRisk_disclosure_tip());
            }
            //是否显示 发送邮件
            sendMail.setVisibility(!isPdfEmpty && AbConfigManager.DeviceTypeHelper.isSendMailEnabled() ? View.VISIBLE : View.GONE);
        } else {
            llBottomInfo.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.GONE);
        }

        //风险提示
        mFundAgreementView.setVisibility(fundDealNeedAgreementShow ? View.VISIBLE : View.GONE);
        //不需要显示风险提示的话，默认是勾选状态
        mPresenter.setAgreeChecked(!fundDealNeedAgreementShow);

        //发送邮件点击
        ViewUtils.instance.setThrottledClick(sendMail, this::onSendMailClick);

        //协议声明
        if (!TextUtils.isEmpty(agreementUrl)) {
            //默认不勾选 需要用户触发
            mPresenter.setAgreeChecked(false);
            mAgreeCheckBox.setVisibility(View.VISIBLE);
            mAgreementTextView.setVisibility(View.VISIBLE);
            //替换CounterID
            agreementUrl = agreementUrl.replace("{counter_id}", Uri.encode(mCounterId));
            agreementUrl = CommonConst.CommonUrls.resolve(agreementUrl);
            mAgreementTextView.setText(LabelParseUtils.parseLabel(this, agreementUrl));
        } else {
            mAgreeCheckBox.setVisibility(View.GONE);
            mAgreementTextView.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    private void onSendMailClick(View v) {
        //发送邮箱
        sendFundMail(mCounterId);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The position indexes fundDealInfo's PDF list, which is the list renderFundInfo gave the
     * adapter. Entries with an empty link are ignored.
     */
    private void onPdfItemClick(BaseQuickAdapter adapter, View view, int position) {
        FundDealInfo.Pdf pdf = fundDealInfo.getPdfs().get(position);
        if (!StringUtils.isEmpty(pdf.getLink())) {
            WebJumpUtils.openLink(pdf.getLink(), "", pdf.getName());

            if ("1".equals(mFundDealType)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("file_name", pdf.getName());
                NewsTrackReporter.INSTANCE.track("place_order_fund_doc", (position + 1) + "",
                        null, params);

                LbTrackerManager.trackSelectEvent("70005", 4, pdf.getName());
            } else {
                LbTrackerManager.trackSelectEvent("70006", 4, pdf.getName());
            }
        }
    }

    @SensorsDataInstrumented
    private void onAgreeCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        mPresenter.setAgreeChecked(isChecked);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * Returns zero at the requested scale when either side is zero, which avoids dividing by zero.
     * Otherwise it divides at that scale and rounding: 100 ÷ 3 at scale 2 with FLOOR gives 33.33.
     */
    private String divideAmount(String buyStr, String price, int scale, RoundingMode roundingMode) {
        BigDecimal bigDecimalSell = NumberUtils2.toBigDecimal(buyStr);
        BigDecimal bigDecimalPrice = NumberUtils2.toBigDecimal(price);
        if (BigDecimal.ZERO.compareTo(bigDecimalSell) == 0 || BigDecimal.ZERO.compareTo(bigDecimalPrice) == 0) {
            return BigDecimal.ZERO.setScale(scale, roundingMode).toPlainString();
        }

        BigDecimal res = bigDecimalSell.divide(bigDecimalPrice, scale, roundingMode);
        return res.toPlainString();
    }

    private void setTransactionEnabled(boolean transactionEnable) {
        tvTransaction.setEnabled(transactionEnable);
    }

    private void applyTextStyles() {
        TextViewUtils.applyStyle(tvFundName);
        TextViewUtils.applyStyle(tvCurrency2);
        TextViewUtils.applyStyle(tvCashRental);
        TextViewUtils.applyStyle(tvCurrencyCash);
        TextViewUtils.applyStyle(tvStartBuyAccount);
        TextViewUtils.applyStyle(tvPurchaseRate);
        TextViewUtils.applyStyle(tvEstimateMoney);
        TextViewUtils.applyStyle(tvHoldShare);
        TextViewUtils.applyStyle(tvFreezeShare);
        TextViewUtils.applyStyle(tvMinHold);
        TextViewUtils.applyStyle(tvRedemptionRate);
        TextViewUtils.applyStyle(qtyButton);
        TextViewUtils.applyStyle(amountButton);
        TextViewUtils.applyStyle(tvEstimateFee);
        TextViewUtils.applyStyle(tvMaxBuyValue);
        TextViewUtils.applyStyle(tvBuyCashLabel);
    }

    /**
     * Builds a "#." pattern with the given number of zeros. Zero returns "0." plus the zeros.
     * Values between 0 and 1 get a leading "0" because the pattern drops it: places 2 and 0.5 give
     * "0.50".
     */
    private String formatWithPlaces(int places, BigDecimal value) {
        StringBuilder sb = new StringBuilder("#.");
        StringBuilder sbero = new StringBuilder("0.");
        for (int i = 0; i < places; i++) {
            sb.append("0");
            sbero.append("0");
        }
        Format format = new DecimalFormat(sb.toString());
        if (value.compareTo(BigDecimal.ZERO) == 0) {
            return sbero.toString();
        }

        if (value.compareTo(BigDecimal.ZERO) > 0 && value.compareTo(new BigDecimal(1)) < 0) {
            return "0" + format.format(value);
        }
        return format.format(value);
    }

    /**
     * units × price through NumberUtils, floored to scale (2) places.
     */
    private String calculateAmount(String units, String price) {
        String result = NumberUtils.multiply(units, price);
        return NumberUtils2.formatDecimal(result, scale, RoundingMode.FLOOR);
    }

    /**
     * Turns a fraction into a percent string with matching precision, lowering the scale by 2 for
     * the ×100. Examples: "0.015" gives 1.5%, "0.25" gives 25%, and zero gives 0.00%.
     */
    private String formatPercent(String percent) {
        BigDecimal value = NumberUtils2.toBigDecimal(percent);
        if (BigDecimal.ZERO.compareTo(value) == 0) {
            return "0.00%";
        }
        int scale = value.scale();
        BigDecimal newValue = value.multiply(new BigDecimal(100));
        if (scale < 0) {
            return newValue.toPlainString() + "%";
        } else {
            int newScale = Math.max(0, scale - 2);
            return newValue.setScale(newScale).toPlainString() + "%";
        }
    }

    /**
     * Shows progress and requests the fund email; SendMailConfirmCallback handles the reply and
     * dismisses the progress.
     */
    private void sendFundMail(String counterId) {
        showProgress("");
        MarketApi2.RelatedStockApi.Companion.getRequest().bindLifecycle(this)
                .enqueue(new SendMailConfirmCallback(DealFundActivity.this, counterId, DealFundActivity.this));
    }

    /**
     * The first call creates the adapter, a 2-column grid and 12 dp spacing. A non-null list with
     * fewer than 2 items switches to one column before loading. A null list leaves the items
     * unchanged.
     */
    private void setupPdfList(List<FundDealInfo.Pdf> pdfList) {
        if (fileAdapter == null) {
            fileAdapter = new FundFileAdapter(R.layout.item_fund_file);
            fileAdapter.setOnItemClickListener((OnItemClickListener) (adapter, view, position) -> onPdfItemClick(adapter, view, position));

            int spaceWidth = DensityUtils.dpToPx(12f);
            GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(2, spaceWidth, spaceWidth);
            pdfParent.addItemDecoration(itemDecoration);

            pdfParent.setAdapter(fileAdapter);
            pdfParent.setLayoutManager(new GridLayoutManager(this, 2));
        }

        if (pdfList != null) {
            if (CollectionUtils.size(pdfList) < 2) {
                pdfParent.setLayoutManager(new GridLayoutManager(this, 1));
            }
            fileAdapter.replaceData(pdfList);
        }


    }

    /**
     * Builds one dividend option with a view id derived from its value. Only the values "2" and
     * "4" get a label.
     */
    private RadioButton createDividendButton(FundDealInfo.InfoItem item) {
        RadioButton mDividendBt = new RadioButton(DealFundActivity.this);
        ViewGroup.LayoutParams params = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(24f));
        RadioGroup.LayoutParams p = (RadioGroup.LayoutParams) params;
        p.gravity = Gravity.CENTER;
        p.setMargins(DensityUtils.dp2px(12f), 0, 0, 0);
        int id = NumberUtils2.toViewId(item.getValue());
        mDividendBt.setId(id);
        mDividendBt.setLayoutParams(params);
        mDividendBt.setButtonDrawable(0);
        mDividendBt.setBackgroundResource(R.drawable.market_selector_deal_select_rect);
        mDividendBt.setPadding(DensityUtils.dp2px(10f), 0, DensityUtils.dp2px(10f), 0);
        String label = item.getValue();
        if (label.equalsIgnoreCase("2")) {
            mDividendBt.setText(DealFundActivity.this.getContext().getString(R.string.market_fund_dividend_options_reinvest));
        } else if (label.equalsIgnoreCase("4")) {
            mDividendBt.setText(DealFundActivity.this.getContext().getString(R.string.market_fund_dividend_options_withdraw));
        }
        mDividendBt.setTextColor(SkinCompatResources.getColorStateList(DealFundActivity.this.getContext(), R.color.market_selector_deal_select_text));
        mDividendBt.setOnClickListener(v -> onDividendClick(item, mDividendBt, v));

        return mDividendBt;
    }

    @SensorsDataInstrumented
    private void onDividendClick(FundDealInfo.InfoItem item, RadioButton mDividendBt, View v) {
        mPresenter.setDividendType(item.getValue());
        LbTrackerManager.trackSelectEvent("70005", 3, mDividendBt.getText().toString());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public String getScreenUrl() {
        return getSensorPageName();
    }

    /**
     * Counter ids starting with "PE" report lb_fund_pri_place_order and others report
     * lb_fund_pub_place_order. Without an id it falls back to the base page name.
     */
    @Override
    public String getSensorPageName() {
        if (TextUtils.isEmpty(mCounterId)) return super.getSensorPageName();
        return mCounterId.startsWith("PE") ? "lb_fund_pri_place_order" : "lb_fund_pub_place_order";
    }

    /**
     * Enforced only when the cash minimum is positive. Remaining shares × bid price, floored to 2
     * places, must reach it.
     */
    boolean checkMinHoldCash(FundDealInfo resp, BigDecimal bigDecimalSellable) {
        BigDecimal bigDecimalMinHoldCash = NumberUtils2.toBigDecimal(resp.getMin_hold_cash());
        if (bigDecimalMinHoldCash.compareTo(BigDecimal.ZERO) == 1) {
            BigDecimal bigDecimalLeftCash = new BigDecimal(calculateAmount(bigDecimalSellable.toPlainString(), resp.getBid_price()));
            if (bigDecimalLeftCash.compareTo(bigDecimalMinHoldCash) == -1) {
                //剩余份额市值小于最小持有
                showErrorAndDisableSell();
                tvSellErrorTip.setText(String.format(getResources().getString(R.string.market_fund_min_hold_cash), resp.getMin_hold_cash(), resp.getCurrency()));
                return false;
            }
        }
        return true;
    }

    /**
     * Enforced only when the share minimum is positive; a remainder equal to it passes.
     */
    boolean checkMinHoldShare(FundDealInfo resp, BigDecimal bigDecimalSellable) {
        BigDecimal bigDecimalMinHoldShare = NumberUtils2.toBigDecimal(resp.getMin_hold_share());
        if (bigDecimalMinHoldShare.compareTo(BigDecimal.ZERO) == 1) {
            if (bigDecimalSellable.compareTo(bigDecimalMinHoldShare) == -1) {
                //剩余份额小于最小持有
                showErrorAndDisableSell();
                tvSellErrorTip.setText(String.format(getResources().getString(R.string.market_fund_min_hold_share), resp.getMin_hold_share()));
                return false;
            }
        }
        return true;
    }

    /**
     * Stops when the presenter disallows trading. Otherwise the second verification runs first,
     * and only its success submits. For sells, showDialog is true when the order covers the whole
     * sellable amount or shares, and it is passed to submitOrder.
     */
    private void verifyTradeAndSubmit() {
        if (!mPresenter.isTradeAllowed()) {
            return;
        }
        tradeService.showTradeSecondVerify(getSupportFragmentManager(), new TradeService.TradeVerifyListener() {
            @Override
            public void onSuccess() {
                String direction = "";
                String amountStr = "";
                String sharesStr = "";
                boolean showDialog = false;
                String dividendType = "";
                if ("1".equals(mFundDealType)) {
                    dividendType = mPresenter.getDividendType();
                    amountStr = mPresenter.getBuyAmount();
                    direction = "Buy";
                } else if ("2".equals(mFundDealType)) {
                    boolean byAmount = isSellByAmount();
                    amountStr = byAmount ? mPresenter.getSellAmount() : "";
                    sharesStr = mPresenter.getSellShare();
                    showDialog = byAmount ?
                            NumberUtils2.toBigDecimal(amountStr).compareTo(NumberUtils2.toBigDecimal(sellableAmount)) >= 0
                            : NumberUtils2.toBigDecimal(sharesStr).compareTo(NumberUtils2.toBigDecimal(sellableShares)) >= 0;
                    direction = "Sell";
                }

                mPresenter.submitOrder(mCounterId, direction, "2", dividendType, amountStr, fundDealInfo.getCurrency(), sharesStr, showDialog);
            }
        });
    }

    /**
     * Offers to cancel or to open the risk assessment page at url.
     */
    @Override
    public void showNotRiskDialog(String url) {
        CommonDialog dialog = CommonDialog.newInstance("", getString(R.string.market_dialog_not_risk_content));
        dialog.setDismissLeftBtn(R.string.comm_cancel);
        dialog.setRightBtn(R.string.market_dialog_go_risk, v -> {
            ServiceRouter.instance.webPage(url, LBJsApi.class).navigation();
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialog.show(this);
    }

    /**
     * Marks accountNotSupportTrade. Without a contract service, the right button only dismisses;
     * with one, it runs openContractService, which restarts the app.
     */
    @Override
    public void showNotSupportDealDialog() {
        accountNotSupportTrade = true;
        LongPortService longPortService = (LongPortService) ServiceRouter.instance.longPortService();
        CommonDialog dialog = CommonDialog.newInstance("", getString(R.string.market_dialog_account_not_deal_content));
        dialog.setDismissLeftBtn(R.string.comm_cancel);
        if (!longPortService.hasContractService()) {
            dialog.setRightBtn(R.string.common_i_know_2, v -> {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            dialog.setRightBtn(R.string.common_contract_service, v -> openContractService(dialog, v));
        }
        dialog.show(this);
    }

    @SensorsDataInstrumented
    private void openContractService(CommonDialog dialog, View v) {
        AppRestarter.restart(this);
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Highlights the required and actual risk names in the content. With no redo label or url,
     * only a return button is offered.
     */
    @Override
    public void showRiskNotMatchDialog(String url, int lucRisk, int accountRisk) {
        String title = getString(R.string.market_dialog_risk_not_match_title);
        String requiredRiskName = RiskUtils.instance.getRequiredRiskName(this, lucRisk);
        String actualRiskName = RiskUtils.instance.getActualRiskName(this, accountRisk);
        String content = getString(R.string.market_dialog_risk_not_match_content, requiredRiskName, actualRiskName);
        CommonDialog dialog = CommonDialog.newInstance(title, SpannableUtils.build(content, ContextCompat.getColor(this, R.color.link_text_color), false, requiredRiskName, actualRiskName));
        if (TextUtils.isEmpty(getString(R.string.market_dialog_fund_redo_risk)) || TextUtils.isEmpty(url)) {
            dialog.setRightBtn(R.string.market_dialog_fund_return, v -> {
                dialog.dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            dialog.setLeftBtn(R.string.market_dialog_fund_return, v -> {
                dialog.dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            dialog.setRightBtn(R.string.market_dialog_fund_redo_risk, v -> {
                ServiceRouter.instance.webPage(url, LBJsApi.class).navigation();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        dialog.show(this);
    }

}
