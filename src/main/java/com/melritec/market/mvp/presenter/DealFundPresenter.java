package com.melritec.market.mvp.presenter;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import app.market.contracts.FundOrderContract;

import callback.RequestCallback;

import com.melritec.common.global.entity.AllEstimatedCost;
import com.melritec.common.global.entity.AvailableWithdraw;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.manager.AppContext;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.utils.ToastUtils;
import com.melritec.market.mvp.model.DealFundModel;
import com.melritec.market.mvp.model.entity.FundDealInfo;
import com.melritec.market.mvp.model.entity.FundOrderResult;
import com.melritec.market.mvp.model.entity.FundOrderValidate;

import java.math.BigDecimal;

/**
 * The fund order page's state and requests: the form's amounts, dividend choice and agreement (the
 * submit button is enabled while the agreement is checked and the buy amount, or the shares to
 * redeem, are valid); the fund's deal info and the account's cash; the order's check, then its
 * placing with the check's token.
 */
public class DealFundPresenter extends BasePresenter<FundOrderContract.FundOrderView> {

    /** Whether the submit button may be tapped. */
    public interface TransactionListener {
        void onTransactionEnable(boolean enable);
    }

    /** A fee estimate for the buy amount it was asked for (the failure's message when not success). */
    public interface EstimateFeeListener {
        void onEstimate(boolean success, String buyAmount, String fee);
    }

    private final DealFundModel model;
    private TransactionListener transactionListener;
    private EstimateFeeListener estimateFeeListener;
    private String buyAmount = "";
    private String sellAmount = "";
    private String sellShare = "";
    private String dividendType = "";
    private boolean agreeChecked;
    /** One unit of the fund's currency in the account's currency. */
    private BigDecimal exchangeRate = BigDecimal.ONE;

    public DealFundPresenter(DealFundModel model) {
        this.model = model;
    }

    public void setTransactionListener(TransactionListener listener) {
        transactionListener = listener;
    }

    public void bindEstimateFee(EstimateFeeListener listener) {
        estimateFeeListener = listener;
    }

    private void notifyTransaction() {
        if (transactionListener == null || mView == null) {
            return;
        }
        boolean filled = "2".equals(mView.getFundDealType()) ? !TextUtils.isEmpty(sellShare) : !TextUtils.isEmpty(buyAmount);
        transactionListener.onTransactionEnable(agreeChecked && filled);
    }

    public void setAgreeChecked(boolean checked) {
        agreeChecked = checked;
        notifyTransaction();
    }

    public void setBuyAmount(String amount) {
        buyAmount = amount;
        notifyTransaction();
    }

    public String getBuyAmount() {
        return buyAmount;
    }

    /** amount is "" when redeeming by shares. */
    public void setSellAmount(String amount, String shares) {
        sellAmount = amount;
        sellShare = shares;
        notifyTransaction();
    }

    public String getSellAmount() {
        return sellAmount;
    }

    public String getSellShare() {
        return sellShare;
    }

    public void setDividendType(String type) {
        dividendType = type;
    }

    public String getDividendType() {
        return dividendType;
    }

    private static CapitalAccountItem currentAccount() {
        return ServiceRouter.INSTANCE.accountService().getCurrentAccount();
    }

    /** A redemption sells what the current account holds, so its account can't be switched. */
    public boolean isAccountFixed() {
        return mView != null && "2".equals(mView.getFundDealType());
    }

    /** The account picker's options dialog: only with more than one open account. */
    public boolean getSelectedAccount() {
        java.util.List<CapitalAccountItem> open = ServiceRouter.INSTANCE.accountService().getOpenAccounts();
        return open != null && open.size() > 1;
    }

    /** An order needs an open account; without one the page says the account can't trade funds. */
    public boolean isTradeAllowed() {
        CapitalAccountItem current = currentAccount();
        if (current == null || !current.isAccount_open()) {
            if (mView != null && !mView.hasNotifyCurrentAccountNotSupportTrade()) {
                mView.showNotSupportDealDialog();
            }
            return false;
        }
        return true;
    }

    /** After an account switch: the new account's holdings. */
    public void refreshAccount() {
        ServiceRouter.INSTANCE.wealthService().refreshWealth();
    }

    public void loadFundDealInfo(String counterId) {
        if (TextUtils.isEmpty(counterId)) {
            return;
        }
        model.getFundDealInfo(counterId).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<FundDealInfo>() {
            @Override
            public void onReqSuccess(FundDealInfo result) {
                if (mView != null) {
                    mView.returnFundDealInfo(result);
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                ToastUtils.showToast(message);
            }
        });
        model.getAllEstimatedCost(counterId).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<AllEstimatedCost>() {
            @Override
            public void onReqSuccess(AllEstimatedCost result) {
                if (mView != null && result != null) {
                    mView.returnAllEstimatedCost(result);
                }
            }
        });
    }

    public void fetchAvailableWithdraw(String counterId, String currency, boolean showDialog) {
        model.getAvailableWithdraw(currentAccount() == null ? "" : currentAccount().getAccount_channel(), currency).bindLifecycle(getLifecycleOwner())
                .enqueue(new RequestCallback<AvailableWithdraw>() {
                    @Override
                    public void onReqSuccess(AvailableWithdraw result) {
                        if (mView != null) {
                            mView.returnAvailableWithdraw(result, showDialog);
                        }
                    }

                    @Override
                    public void onReqFailed(int code, String message) {
                        ToastUtils.showToast(message);
                    }
                });
    }

    /** The rate from the fund's currency to the one the portfolio reports in (HKD). */
    public void fetchExchangeRate(String currency) {
        exchangeRate = AppContext.getInstance().getExchangeRate(currency, "HKD");
    }

    public void estimateFee(LifecycleOwner owner, String counterId, String direction, String amount) {
        model.estimateFundFee(counterId, direction, amount).bindLifecycle(owner).enqueue(new RequestCallback<String>() {
            @Override
            public void onReqSuccess(String fee) {
                if (estimateFeeListener != null) {
                    estimateFeeListener.onEstimate(true, amount, fee);
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                if (estimateFeeListener != null) {
                    estimateFeeListener.onEstimate(false, amount, message);
                }
            }
        });
    }

    /** Checks the order; its token comes back through the view's returnValidateFundOrder, which places it. */
    public void submitOrder(String counterId, String direction, String orderType, String dividendType, String amount,
                            String currency, String shares, boolean showDialog) {
        model.validateFundOrder(counterId, direction, amount, currency, shares, orderType, dividendType, "false")
                .bindLifecycle(getLifecycleOwner())
                .enqueue(new RequestCallback<FundOrderValidate>() {
                    @Override
                    public void onReqSuccess(FundOrderValidate result) {
                        if (mView != null) {
                            mView.returnValidateFundOrder(result, counterId, direction, orderType, dividendType, amount,
                                    currency, shares, showDialog);
                        }
                    }

                    @Override
                    public void onReqFailed(int code, String message) {
                        if (mView != null) {
                            mView.validateFundOrderFailed(showDialog, message);
                        }
                    }
                });
    }

    /** Places the checked order with the check's token (authToken). */
    public void validateFundOrder(String counterId, String direction, String currency, String amount, String percentage,
                                  String orderType, String dividendType, String shares, String dialog, String confirmed,
                                  String authToken, boolean showDialog, RequestCallback<FundOrderResult> callback) {
        model.submitFundOrder(counterId, direction, amount, currency, shares, orderType, dividendType, percentage, authToken,
                dialog, confirmed, "", showDialog).bindLifecycle(getLifecycleOwner()).enqueue(callback);
    }
}
