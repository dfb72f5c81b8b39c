package com.melritec.account.helper;

import com.melritec.common.router.service.AccountService;

import api.AccountApi;
import callback.RequestCallback;

/**
 * Asks the server whether the account may place an order (currency, quantity, order type, symbol);
 * refresh makes the server check against the account's latest state.
 */
public class AccountOpHelper {
    private final boolean refresh;

    public AccountOpHelper(boolean refresh) {
        this.refresh = refresh;
    }

    public void execute(String priceCurrency, int orderQuantity, String orderType, String symbol, String aaid,
            AccountService.ActionCallback callback) {
        AccountApi.INSTANCE.checkOrder(priceCurrency, orderQuantity, orderType, symbol, aaid, refresh)
                .enqueue(new RequestCallback<Object>() {
                    @Override
                    public void onReqSuccess(Object result) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onReqFailed(int code, String message) {
                        if (callback != null) {
                            callback.onFail(code, message);
                        }
                    }
                });
    }
}
