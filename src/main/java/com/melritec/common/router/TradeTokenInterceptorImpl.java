/*
 * Holds ARouter activity routes back behind account checks. For fund paths, process first shows
 * the account guide when the account cannot deposit or has not deposited, and resumes the route
 * only from the guide's completion. It then asks for the trade password when no valid trade token
 * is held: always for order paths, and for record paths only while AccountService reports
 * isTradeRestricted. The password dialog's success continues the route and its cancel interrupts
 * it. Routes that are not activities, or that start while the top activity is not an
 * FBaseActivity, pass straight through.
 */
package com.melritec.common.router;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.utils.AccountGuideHelper;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.LogUtils;
import appcontext.AppContextHolder;

import java.util.Arrays;
import java.util.List;

/**
 * Registered with ARouter under the name "trade"; each navigation that reaches it comes to process
 * with the callback that continues or stops it.
 */
@Interceptor(name = "trade", priority = 7)
public class TradeTokenInterceptorImpl implements IInterceptor {
    /**
     * Order screens need a trade token whenever none is held, whatever isTradeRestricted says.
     * Matching is by exact string, so a trailing slash or a query does not match.
     */
    private List<String> tradeOrderPaths = Arrays.asList(
            "/condition/trade/order",
            "/trade/order",
            "/condition/trade/ordermodify",
            "/fortune/choose_bonus",
            "/fortune/corporate_action",
            "/fund/order_detail"
    );
    /**
     * Record screens need a trade token only while the account reports isTradeRestricted.
     */
    private List<String> tradeRecordPaths = Arrays.asList(
            "/fortune/currency_exchange",  //换汇
            "/fortune/currency_fund/record",
            "/fortune/record",
            "/fortune/currency_fund",
            "/fortune/account",
            "/trade/order_detail",
            "/trade/order_list",
            "/ipo/record/list",
            "/ipo/record/detail",
            "/ut/dividend/records",
            "/ut/dividend/all/records",
            "/fortune/wealth/child",
            "/fortune/statement",
            "/fortune/fund",
            "/wealth/change/financial_amount_result"
    );

    /**
     * These paths first need an account that can deposit and has deposited. "/fortune/fund" is also a
     * record path, so it then faces the token check too.
     */
    private List<String> fundPaths = Arrays.asList(
            "/fortune/fund"
    );

    /**
     * 拦截器的初始化，会在sdk初始化的时候调用该方法，仅会调用一次
     *
     * @param context
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Exact match against tradeOrderPaths; a null or empty path is never an order path.
     */
    private boolean isTradeOrderPath(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return tradeOrderPaths.contains(path);
    }

    private boolean isFundPath(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return fundPaths.contains(path);
    }

    /**
     * True only for a listed record path while the account is trade restricted, so an unrestricted
     * record path counts as no record path at all.
     */
    private boolean isTradeRecordPath(String path) {
        if (TextUtils.isEmpty(path)) return false;
        if (!tradeRecordPaths.contains(path)) return false;
        AccountService sprovider = (AccountService) ServiceRouter.instance.accountService();
        return sprovider.isTradeRestricted();
    }

    /**
     * Shows the trade password dialog on the activity's fragment manager. Only onSuccess and
     * onCancel act: success resumes the original postcard, cancel interrupts with a null
     * exception, and a null interceptorCallback makes both do nothing.
     */
    private void requestTradePassword(final TradeService tradeService, final FBaseActivity activity, final InterceptorCallback interceptorCallback, final Postcard postcard) {
        tradeService.showTradeDialog(activity.getSupportFragmentManager(), new TradeService.TradeVerifyListener() {
            @Override
            public void onStartCheck() {

            }

            @Override
            public void onSuccess() {
                if (interceptorCallback == null) return;
                interceptorCallback.onContinue(postcard);
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onCancel() {
                if (interceptorCallback == null) return;
                interceptorCallback.onInterrupt(null);
            }

            @Override
            public void onStartGetPwd() {

            }

            @Override
            public void onInputFinish() {

            }

            @Override
            public void onPwdSetting() {

            }
        }, false);
    }

    /**
     * The cast to FBaseActivity holds because process only gets here after checking that the top
     * activity is an FBaseActivity.
     */
    private void requestTradeVerification(TradeService tradeService, Activity currentActivity, InterceptorCallback interceptorCallback, Postcard postcard) {
        requestTradePassword(tradeService, (FBaseActivity) currentActivity, interceptorCallback, postcard);

    }

    /**
     * 处理拦截业务的方法
     *
     * @param postcard 路由对象
     * @param callback 回调，主要通过该参数进行是否继续操作的表示
     */
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        LogUtils.log(postcard.getPath());
        // The top activity is read once and reused by every later step, including the deferred
        // ones in the guide and dialog callbacks.
        Activity currentActivity = AppContextHolder.getTopActivity();
        // Non-activity routes, and navigations with no FBaseActivity on top, skip every check; the
        // dialogs need that activity's fragment manager.
        if (currentActivity instanceof FBaseActivity && postcard.getType().equals(RouteType.ACTIVITY)) {
            if (isFundPath(postcard.getPath())) {
                AccountService sprovider = (AccountService) ServiceRouter.instance.accountService();
                // Either test failing sends the member through the guide; for example, canDeposit
                // true with hasDeposited false still shows it.
                if (!sprovider.canDeposit() || !sprovider.hasDeposited()) {
                    // Only the guide's completion resumes this route, and the token check then
                    // runs from there.
                    ThreadUtils.runOnUiThread(() -> {
                        AccountGuideHelper.showAccountGuide(currentActivity, true, true, () -> {
                            TradeService tradeService = (TradeService) ServiceRouter.instance.tradeService();
                            // "/fortune/fund" is also a record path, so with no valid token and a
                            // restricted account the password dialog follows the guide; otherwise
                            // the route continues, as it does when the TradeService is null.
                            if (tradeService != null && !tradeService.isTradeTokenValid() && isTradeRecordPath(postcard.getPath())) {
                                ThreadUtils.runOnUiThread(() -> requestTradeVerification(tradeService, currentActivity, callback, postcard));
                            } else {
                                callback.onContinue(postcard);
                            }
                            return null;
                        });
                    });
                    // Returning here leaves the callback untouched, so the route waits on the
                    // guide instead of falling through to the checks below.
                    return;
                }
            }
            boolean isRecordPath = isTradeRecordPath(postcard.getPath());
            boolean isTradeOrderPath = isTradeOrderPath(postcard.getPath());
            if (isRecordPath || isTradeOrderPath) {
                TradeService tradeService = (TradeService) ServiceRouter.instance.tradeService();
                AccountService sprovider = (AccountService) ServiceRouter.instance.accountService();
                // For "/trade/order" with no valid token the dialog shows whatever the
                // restriction; for "/trade/order_list" it shows only while restricted, since
                // otherwise isRecordPath was false and the route took the final else. A valid
                // token, or a null TradeService, continues the route.
                if (tradeService != null && !tradeService.isTradeTokenValid() && (isTradeOrderPath || sprovider.isTradeRestricted())) {
                    // The dialog is posted to the UI thread, since it must be shown there and
                    // process may be called from another thread.
                    ThreadUtils.runOnUiThread(() -> requestTradeVerification(tradeService, currentActivity, callback, postcard));
                } else {
                    callback.onContinue(postcard);
                }
            } else {
                // A path on neither list, or a record path while unrestricted, goes on unchecked.
                callback.onContinue(postcard);
            }
        } else {
            callback.onContinue(postcard);
        }
    }
}
