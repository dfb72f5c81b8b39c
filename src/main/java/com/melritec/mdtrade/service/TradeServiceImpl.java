/*
 * Keeps the trade session in memory. Two concurrent maps hold trade tokens and refresh tokens
 * keyed by user id, and a null id maps to one shared unscoped entry. Two volatile flags lock or
 * disable trading. Only the unscoped token, while trading is enabled and unlocked, makes
 * isTradeTokenValid true, and that check gates showTradeDialog and checkTradeStock. Listeners hear
 * a boolean from saveTradeToken, resetTradeState, refreshTradeState and from clearing a non-empty
 * unscoped token; the other setters change tokens silently.
 */
package com.melritec.mdtrade.service;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.common.global.entity.TradeToken;
import com.melritec.common.global.entity.re.ReTradeToken;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.webview.JsApiBase;
import com.melritec.common.uiLib.keyboard.InputControlState;
import com.melritec.common.uiLib.keyboard.KeyboardContainerNew;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.webview.LBWebView;
import com.melritec.trade.R;

import global.longbridge.libpierui.widget.PasswordEditText2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import api.AccountApi;
import appcontext.AppContextHolder;
import callback.RequestCallback;
import textwatcher.SimpleTextWatcher;

/**
 * The trade state the app asks for through ServiceRouter: lock and enable flags, the trade tokens
 * (unscoped, or per account) and their listeners. Without a trade token held, showTradeDialog asks
 * for the trade password on a pad (the server answers the token for the right one), or leads a
 * member who has none to setting one; the other verification steps end in onFail.
 */
@Route(path = "/trade/service")
public class TradeServiceImpl implements TradeService {

    /**
     * This is the key used by the single-argument setters and for a null userId; isTradeTokenValid
     * reads only this entry.
     */
    private static final String UNSCOPED = "";

    /**
     * ConcurrentHashMap rejects null values, so each setter removes the entry for a null token
     * instead of storing null.
     */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /**
     * addIfAbsent keeps each listener once. Notifying walks a snapshot, so a listener may add or
     * remove listeners inside its callback without breaking the loop.
     */
    private final CopyOnWriteArrayList<TradeTokenListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that a flag set on one thread, such as a request callback, is seen by the next
     * isTradeTokenValid on another. Trading starts enabled and unlocked.
     */
    private volatile boolean locked;
    private volatile boolean enabled = true;

    @Override
    public void init(Context context) {
    }

    /**
     * Maps a null user id to the unscoped key, so getTradeToken(null) returns what
     * setTradeToken(token) stored.
     */
    private static String scope(@Nullable String userId) {
        return userId == null ? UNSCOPED : userId;
    }

    /**
     * Clears the tokens of every user and lifts the lock, then tells listeners false. The enabled
     * flag is left as it was, so a disabled service stays disabled.
     */
    @Override
    public void resetTradeState() {
        tokens.clear();
        refreshTokens.clear();
        locked = false;
        notifyTradeTokenChanged(false);
    }

    /**
     * Re-announces the current validity, true or false, even when nothing has changed.
     */
    @Override
    public void refreshTradeState() {
        notifyTradeTokenChanged(isTradeTokenValid());
    }

    /**
     * Locking hides a held token from isTradeTokenValid without removing it; unlocking makes the
     * token count again.
     */
    @Override
    public void setTradeLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean isTradeLocked() {
        return locked;
    }

    @Override
    public void setTradeEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Neither argument is stored; the call only re-announces the current validity through
     * refreshTradeState.
     */
    @Override
    public void updateTradeTokens(ReTradeToken tokens, TradeToken tradeToken) {
        refreshTradeState();
    }

    /**
     * True unless the account service reports the member as trade-password free. showTradeDialog
     * uses it to choose between the password pad and the set-password flow.
     */
    @Override
    public boolean hasTradePassword() {
        return !ServiceRouter.instance.accountService().isTradePwdFree();
    }

    /**
     * All three must hold: enabled, not locked, and a non-empty unscoped token. A token stored
     * under a user id does not count; for example, setTradeToken("u1", "t") alone leaves this
     * false.
     */
    @Override
    public boolean isTradeTokenValid() {
        String token = tokens.get(UNSCOPED);
        return enabled && !locked && token != null && !token.isEmpty();
    }

    @Override
    public boolean isTradeAuthorized() {
        return isTradeTokenValid();
    }

    @Override
    public String getTradeToken(@Nullable String userId) {
        return tokens.get(scope(userId));
    }

    /**
     * Only clearing a token that was non-empty notifies (false). Storing a token notifies nobody,
     * which is why saveTradeToken announces afterwards.
     */
    @Override
    public void setTradeToken(@Nullable String token) {
        String old = tokens.get(UNSCOPED);
        if (token == null) {
            tokens.remove(UNSCOPED);
            if (old != null && !old.isEmpty()) {
                notifyTradeTokenChanged(false);
            }
        } else {
            tokens.put(UNSCOPED, token);
        }
    }

    /**
     * This per-user form never notifies listeners. A null userId writes the unscoped entry, so
     * setTradeToken(null, "t") can make isTradeTokenValid true without any listener hearing of it.
     */
    @Override
    public void setTradeToken(@Nullable String userId, @Nullable String token) {
        if (token == null) {
            tokens.remove(scope(userId));
        } else {
            tokens.put(scope(userId), token);
        }
    }

    @Override
    public String getTradeRefreshToken(@Nullable String userId) {
        return refreshTokens.get(scope(userId));
    }

    /**
     * Refresh tokens never affect validity or listeners.
     */
    @Override
    public void setTradeRefreshToken(@Nullable String refreshToken) {
        if (refreshToken == null) {
            refreshTokens.remove(UNSCOPED);
        } else {
            refreshTokens.put(UNSCOPED, refreshToken);
        }
    }

    @Override
    public void setTradeRefreshToken(@Nullable String userId, @Nullable String refreshToken) {
        if (refreshToken == null) {
            refreshTokens.remove(scope(userId));
        } else {
            refreshTokens.put(scope(userId), refreshToken);
        }
    }

    /**
     * Stores the unscoped token, or removes it for null, then announces the resulting validity. A
     * stored token still announces false while trading is locked or disabled. Clearing a held
     * token this way makes listeners hear false twice: once inside setTradeToken and once here.
     */
    @Override
    public void saveTradeToken(String value) {
        setTradeToken(value);
        notifyTradeTokenChanged(isTradeTokenValid());
    }

    @Override
    public void saveTradeRefreshToken(String value) {
        setTradeRefreshToken(value);
    }

    @Override
    public void addTradeTokenListener(TradeTokenListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeTradeTokenListener(TradeTokenListener listener) {
        listeners.remove(listener);
    }

    /**
     * The argument, not the enabled field, is what each listener receives. Listeners are called on
     * the caller's thread, in the order they were added.
     */
    @Override
    public void notifyTradeTokenChanged(boolean enabled) {
        for (TradeTokenListener listener : listeners) {
            listener.onTradeTokenAvailable(enabled);
        }
    }

    @Override
    public double calcTradeFee(Context context, double traderAmount) {
        // no fee schedule is known to the app
        return 0;
    }

    /**
     * A new bridge is built for every call, bound to the given web view and activity.
     */
    @Override
    public JsApiBase createTradeWebBridge(LBWebView webView, Activity activity) {
        return new JsApiBase(webView, activity);
    }

    /**
     * Ends the verification steps routed here. A member with no trade password is sent to
     * onPwdSetting; anyone else gets onFail with a fixed message. A null listener makes it a
     * no-op, and the password check is skipped too.
     */
    private void unavailable(TradeVerifyListener listener) {
        if (listener == null) {
            return;
        }
        if (!hasTradePassword()) {
            listener.onPwdSetting();
        } else {
            listener.onFail("trade verification is not available");
        }
    }

    /**
     * The callback form has no password case; it calls onFail whenever a callback is given.
     */
    private static void unavailable(TradeResultCallback cb) {
        if (cb != null) {
            cb.onFail();
        }
    }

    /**
     * There are three outcomes. A usable token succeeds at once with no dialog. A member without a
     * trade password is told onPwdSetting and sent to set one. Anyone else gets the six-digit pad.
     * fragmentManager and autoPop do not change which path is taken.
     */
    @Override
    public void showTradeDialog(FragmentManager fragmentManager, TradeVerifyListener listener, boolean autoPop) {
        // A trade token already held needs no verification.
        if (isTradeTokenValid()) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else if (!hasTradePassword()) {
            // Since hasTradePassword is false on this branch, unavailable always reaches
            // onPwdSetting, never onFail, and it does so before the setup screen is opened.
            unavailable(listener);
            // the login password is checked first, then the trade password is set
            ServiceRouter.instance.accountService().setTradePassword(AppContextHolder.getTopActivity());
        } else {
            askTradePassword(listener);
        }
    }

    /** The trade password pad: six digits are checked by the server, a wrong one is refused and cleared. */
    private void askTradePassword(@Nullable TradeVerifyListener listener) {
        // The pad is built on the top activity, not through the fragment manager, so it appears
        // over whichever screen is in front.
        Activity activity = AppContextHolder.getTopActivity();
        PasswordEditText2 input = new PasswordEditText2(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        KeyboardContainerNew keyboard = new KeyboardContainerNew(activity);
        // The numeric password field sits above the keyboard view in one vertical layout.
        LinearLayout pad = new LinearLayout(activity);
        pad.setOrientation(LinearLayout.VERTICAL);
        pad.addView(input);
        pad.addView(keyboard);
        new InputControlState(activity, keyboard).attach(input);
        // The dialog can't be closed by back or an outside touch, so the ways out are the Cancel
        // button, which reports onCancel, or a successful check. It is created before the text
        // watcher so the success callback can dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.account_check_trade_pwd).setView(pad).setCancelable(false)
                .setNegativeButton(R.string.common_cancel, (d, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }).create();
        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A request goes out each time the length becomes exactly six, for example also
                // after deleting a seventh character.
                if (s.length() == 6) {
                    // The server checks the password and answers with a trade token; "trade" is
                    // passed as given.
                    AccountApi.INSTANCE.unlockTrade(s.toString(), "trade").enqueue(new RequestCallback<TradeToken>() {
                        @Override
                        public void onReqSuccess(TradeToken result) {
                            // The order is dismiss, save, then onSuccess. The token is stored and
                            // listeners are told before the caller continues, so isTradeTokenValid
                            // inside onSuccess already sees it, unless trading is locked or
                            // disabled.
                            dialog.dismiss();
                            saveTradeToken(result.trade_token);
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }

                        @Override
                        public void onReqFailed(int code, String message) {
                            // Clearing the field triggers afterTextChanged at length zero, which
                            // sends nothing. The dialog stays open for another try, and onFail is
                            // reported on every wrong attempt, not just once.
                            input.setText("");
                            ToastUtils.show(message);
                            if (listener != null) {
                                listener.onFail(message);
                            }
                        }
                    });
                }
            }
        });
        // Focus goes to the field only after the dialog is showing.
        dialog.show();
        input.requestFocus();
    }

    /**
     * market, symbol and scene play no part: a usable token calls cb.onSuccess, and anything else
     * calls cb.onFail through unavailable.
     */
    @Override
    public void checkTradeStock(String market, String symbol, String scene, TradeResultCallback cb) {
        if (isTradeTokenValid()) {
            cb.onSuccess();
        } else {
            unavailable(cb);
        }
    }

    /**
     * Always fails the callback, if one is given, whatever startByUser or name are.
     */
    @Override
    public void requestTradeAuth(boolean startByUser, String name, TradeResultCallback cb) {
        unavailable(cb);
    }

    @Override
    public void checkTradePassword(TradeVerifyListener listener, boolean autoClean) {
        // Like the other steps below, this goes straight to unavailable: onPwdSetting without a
        // trade password, otherwise onFail. Its other arguments are not read.
        unavailable(listener);
    }

    @Override
    public void showTradePasswordSetting(FragmentManager fm, TradeVerifyListener listener, boolean willAutoPop) {
        unavailable(listener);
    }

    @Override
    public void showTradeSecondVerify(FragmentManager fm, TradeVerifyListener verifyListener) {
        // This is the one step among these that reaches the password pad. It reuses
        // showTradeDialog, so a held token passes without asking again.
        showTradeDialog(fm, verifyListener, true);
    }

    @Override
    public void showTradeAuthDialog(FragmentManager fm, TradeVerifyListener auth) {
        unavailable(auth);
    }

    @Override
    public void showTradeInputPanel(boolean checkPwd, View rootView, FragmentManager supportFragmentManager, String market,
                                    TradeVerifyListener verifyListener, String name) {
        unavailable(verifyListener);
    }

    @Override
    public void showTradeLogin() {
    }

    @Override
    public void showTradeVerify(FragmentManager fm, TradeVerifyListener listener, boolean autoPop) {
        unavailable(listener);
    }

    @Override
    public void startTradeVerify(FragmentManager fm, TradeVerifyListener listener) {
        unavailable(listener);
    }

    @Override
    public void startTradeAuth(FragmentManager fm, TradeVerifyListener listener) {
        unavailable(listener);
    }
}
