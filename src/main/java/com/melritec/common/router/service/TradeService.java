/*
 * Declares the trade provider contract, looked up as an ARouter IProvider. It covers trade lock
 * and enable state, password, second-factor and authorisation dialogs, trade tokens and refresh
 * tokens kept per scope, token-change listeners, fee calculation and a web bridge. Dialog-driven
 * steps report back through the nested listener and callback interfaces rather than through return
 * values. RustHeaderProvider reads and writes tokens through the scoped getters and setters, and
 * calls notifyTradeTokenChanged(false) after clearing a non-empty unscoped trade token.
 */
package com.melritec.common.router.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.global.entity.TradeToken;
import com.melritec.common.global.entity.re.ReTradeToken;
import com.melritec.common.webview.JsApiBase;
import com.melritec.common.webview.LBWebView;

public interface TradeService extends IProvider {

    interface TradeTokenListener {
        void onTradeTokenAvailable(boolean trade);
    }


    /**
     * Every method has an empty body or a fixed return by default, so an implementer overrides
     * only the verification stages it reacts to.
     */
    interface TradeVerifyListener {
        default void onPwdSetting() {
        }

        default void onFail(String msg) {
        }

        default void onCancel() {
        }

        default void onVerify2FAStart() {
        }

        default void onStartCheck() {
        }

        default void onInputFinish() {
        }

        default void onFinishCheck() {
        }

        default void onStartGetPwd() {
        }

        default void onSuccess() {
        }

        default void onAuthResult(boolean success) {
        }

        /**
         * 是否自动弹出校验.
         *
         * @return true:自动弹出 false:不自动弹出
         */
        default boolean isAutoPop() {
            return false;
        }
    }

    interface TradeUiCallback {

        void showProgress();

        void dismissProgress();

        void onCloseDealActivity();

        void onSelectStock(String market, String symbol, String name);
    }

    /**
     * Carries no payload: onFail gives no reason, unlike TradeVerifyListener.onFail, which
     * receives a message.
     */
    interface TradeResultCallback {
        void onFail();

        void onSuccess();
    }

    void resetTradeState();

    void refreshTradeState();

    void showTradeDialog(FragmentManager fragmentManager, TradeVerifyListener listener, boolean autoPop);

    void setTradeLocked(boolean locked);

    boolean isTradeLocked();

    void checkTradeStock(String market, String symbol, String scene, TradeResultCallback cb);

    void setTradeEnabled(boolean enabled);

    void updateTradeTokens(ReTradeToken tokens, TradeToken tradeToken);

    boolean hasTradePassword();

    boolean isTradeTokenValid();

    boolean isTradeAuthorized();

    void requestTradeAuth(boolean startByUser, String name, TradeResultCallback cb);

    void checkTradePassword(TradeVerifyListener listener, boolean autoClean);

    void showTradePasswordSetting(FragmentManager fm, TradeVerifyListener listener, boolean willAutoPop);

    void showTradeSecondVerify(FragmentManager fm, TradeVerifyListener verifyListener);

    void showTradeAuthDialog(FragmentManager fm, TradeVerifyListener auth);

    void showTradeInputPanel(boolean checkPwd, View rootView, FragmentManager supportFragmentManager, String market, TradeVerifyListener verifyListener, String name);

    void addTradeTokenListener(TradeTokenListener listener);

    void removeTradeTokenListener(TradeTokenListener listener);

    /**
     * RustHeaderProvider.remove calls this with false only when the unscoped trade token it clears
     * was non-empty beforehand.
     */
    void notifyTradeTokenChanged(boolean enabled);

    /**
     * A null userId asks for the unscoped token. RustHeaderProvider also passes the lower-cased
     * text after the colon of a key such as trade_token:<scope>, and passes the current account
     * channel when it builds request headers. It treats an empty result as no token.
     */
    String getTradeToken(@Nullable String userId);

    /**
     * RustHeaderProvider calls this with null to clear the unscoped trade token; it stores a
     * non-empty unscoped value through saveTradeToken instead.
     */
    void setTradeToken(@Nullable String token);

    /**
     * Stores the token under the scope getTradeToken(userId) reads (null removes it).
     * RustHeaderProvider passes the lower-cased key suffix of a scoped key.
     */
    void setTradeToken(@Nullable String userId, @Nullable String token);

    /**
     * Scoped the same way as getTradeToken: null selects the unscoped refresh token.
     */
    String getTradeRefreshToken(@Nullable String userId);

    void setTradeRefreshToken(@Nullable String refreshToken);

    void setTradeRefreshToken(@Nullable String userId, @Nullable String refreshToken);

    double calcTradeFee(Context context, double traderAmount);

    void showTradeLogin();

    JsApiBase createTradeWebBridge(LBWebView webView, Activity activity);

    void saveTradeRefreshToken(String value);

    /**
     * RustHeaderProvider.set sends the unscoped trade_token value here, and only non-empty values,
     * since set returns early on an empty value.
     */
    void saveTradeToken(String value);

    void showTradeVerify(FragmentManager fm, TradeVerifyListener listener, boolean autoPop);

    void startTradeVerify(FragmentManager fm, TradeVerifyListener listener);

    void startTradeAuth(FragmentManager fm, TradeVerifyListener listener);
}
