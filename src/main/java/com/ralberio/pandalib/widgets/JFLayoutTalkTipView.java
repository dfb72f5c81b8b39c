/*
 * Builds a chat-style tip panel that shows suggested next steps picked from a map of account
 * flags, and can swap in a bond price-difference list card. setData reads account_status,
 * deposit_status, trade_status and risk_level to decide which tip rows become visible and which
 * row gets a click listener. On an open account it also starts an async order query, and a
 * positive total reveals a bond tip. Tapping that tip shows the card at once when biometric auth
 * is still valid; otherwise it asks for biometric auth, with a password dialog as the second path.
 * The public layout fields are looked up in onAttachedToWindow, so the bond tip and questionnaire
 * methods rely on the view being attached first.
 */
package com.ralberio.pandalib.widgets;

import android.content.Context;
import android.net.Uri;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.internal.LinkedTreeMap;
import com.ralberio.pandalib.R;
import com.ralberio.pandalib.utils.AppUtils;
import com.ralberio.pandalib.utils.BiometricAuth;
import com.ralberio.pandalib.utils.PageRouter;
import com.ralberio.pandalib.widgets.finloop.FinloopBondPriceDiffListCard;

import ui.StringBinder;

import app.data.bond.OrderDetail;
import app.data.bond.OrderListResult;
import app.model2.QuestionnaireData;

import api.BondApi;

import network.api.ApiClient;
import network.api.ResultCallback;

import java.util.HashMap;
import java.util.List;

public class JFLayoutTalkTipView extends FrameLayout {



    /**
     * Wrapper for the bond price-difference tip; stays null until onAttachedToWindow runs, and is
     * shown only when the order query reports at least one order.
     */
    public FrameLayout bondPriceDiffTip;
    public JFLayoutTalkTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes defStyleAttr 0 so that the three-argument constructor does the inflation.
        this(context,attrs,0);
    }


    public JFLayoutTalkTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the tip layout with this view as parent, so every findViewById in this class
        // searches the inflated rows.
        View.inflate(context, R.layout.layout_jf_talk_tip,this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Labels are bound here rather than in the constructor, and the two public container
        // fields are also assigned here, so both stay null until the view is attached.
        StringBinder.bind("jf_talk_welcome_message", (TextView) findViewById(R.id.jf_tv_talk_tip_show));
        // Each tip's label says what it opens.
        StringBinder.bind("jf_bond_order_price_deviation", findViewById(R.id.jf_tv_talk_tip_price_difference));
        StringBinder.bind("jf_string_tip_trade", findViewById(R.id.jf_tv_talk_tip_trade));
        StringBinder.bind("jf_string_tip_etf", findViewById(R.id.jf_tv_talk_tip_eft));
        StringBinder.bind("jf_string_jijin", findViewById(R.id.jf_tv_talk_tip_fund));
        StringBinder.bind("jf_string_tip_ipo", findViewById(R.id.jf_tv_talk_tip_ipo));
        StringBinder.bind("jf_string_tip_currency_fund", findViewById(R.id.jf_tv_talk_tip_yuetong));
        StringBinder.bind("jf_string_deposit_immediately", findViewById(R.id.jf_tv_talk_tip_deposit_money));
        StringBinder.bind("jf_string_tip_transfer", findViewById(R.id.jf_tv_talk_tip_deposit_stack));
        StringBinder.bind("jf_string_tip_open_account", findViewById(R.id.jf_tv_talk_tip_open));
        bondPriceDiffTip = findViewById(R.id.jf_ly_bond_order_price_difference_tip);
        // While this is null, addQuestionnaireTip and setQuestionnaireTips do nothing.
        questionnaireTipContainer = findViewById(R.id.jf_ly_questionnaire_tip_container);
    }


    public static final int DEFAULT_VALUE = 0;
    /**
     * Shows tip rows according to the flags in result and wires the chosen target row with
     * onClickListener at the end. containsKey guards each get, so a missing key counts as not
     * matching. Example: account_status OPEN with no deposit_status starts the order query, shows
     * the deposit rows, and wires money to deposit and stack to transfer. Any other account_status
     * shows only the open-account row.
     */
    public void setData(LinkedTreeMap<String, String> result) {
        View target;
        OnClickListener onClickListener;
        if (result.containsKey("account_status") && result.get("account_status").equals("OPEN")) {


            HashMap<String, Object> map = new HashMap<>();

            // Status code 9 is the only filter sent with the order query.
            map.put("order_status", 9);
            // The request is asynchronous, so its callback can run after the rest of setData has
            // already picked and wired the tip rows.
            ApiClient.createService(BondApi.class).queryOrders(map).enqueue(new ResultCallback<OrderListResult>() {

                // Biometric success path: shows the card with the orders from this response.
                private void showCardAfterAuth(OrderListResult data) {
                    showBondPriceDiffCard(data.getOrders());
                }

                @Override
                public void onSuccess(OrderListResult result) {
                    super.onSuccess(result);
                    // Only a positive total hides the recommend card and exposes the bond tip; a
                    // total of zero leaves the layout untouched.
                    if (result.getTotal() > 0) {
                        findViewById(R.id.jf_ly_recommend_card).setVisibility(GONE);
                        bondPriceDiffTip.setVisibility(VISIBLE);
                        // The lambda captures this response, so each tap shows these orders and
                        // not those from a later query.
                        bondPriceDiffTip.setOnClickListener((View v) -> {
                            // With valid biometric auth the card opens without prompting;
                            // otherwise the first runnable runs on successful authentication and
                            // the second falls back to password verification.
                            if (BiometricAuth.isAuthValid()) {
                                showBondPriceDiffCard(result.getOrders());
                            } else {
                                BiometricAuth.authenticate2(
                                        AppUtils.getCurrentActivity(),
                                        () -> showCardAfterAuth(result),
                                        () -> verifyThenShow(result)
                                );
                            }

                        });
                    }
                }

                // Password fallback: hands PasswordVerifyCallback a runnable that shows the card
                // from this response.
                private void verifyThenShow(OrderListResult result) {
                    OrderDialogs.showPasswordBottomDialog(
                            new PasswordVerifyCallback(JFLayoutTalkTipView.this, () -> showCardAfterVerify(result))
                    );
                }

                private void showCardAfterVerify(OrderListResult data) {
                    showBondPriceDiffCard(data.getOrders());
                }
            });


            // Within an open account, a DEPOSIT status leads to risk-based suggestions; any other
            // deposit status leads to the deposit and transfer rows.
            if (result.containsKey("deposit_status") && result.get("deposit_status").equals("DEPOSIT")) {
                // Because && binds tighter than ||, this returns when trade_status is TRADE or
                // when risk_level is absent; in both cases no row gets a listener.
                if (result.containsKey("trade_status") && result.get("trade_status").equals("TRADE")
                        || !result.containsKey("risk_level")) {
                    return;
                }
                String riskLevel = result.get("risk_level");
                // Each level shows the trade row plus one product row and wires only the product
                // row. Aggressive and Active share the ETF row, and N/A and Conservative share the
                // currency-fund row. An unlisted level returns with nothing shown.
                switch (riskLevel) {
                    case "Aggressive":
                        findViewById(R.id.jf_layout_talk_tip_trade).setVisibility(VISIBLE);
                        findViewById(R.id.jf_layout_talk_tip_eft).setVisibility(VISIBLE);
                        onClickListener =this::openAggressiveEtfStocks;
                        target =  findViewById(R.id.jf_layout_talk_tip_eft);

                        break;
                    case "Prudent":
                        findViewById(R.id.jf_layout_talk_tip_trade).setVisibility(VISIBLE);
                        findViewById(R.id.jf_layout_talk_tip_fund).setVisibility(VISIBLE);
                        onClickListener =this::openFundList;
                        target = findViewById(R.id.jf_layout_talk_tip_fund);

                        break;
                    case "Moderate":
                        findViewById(R.id.jf_layout_talk_tip_trade).setVisibility(VISIBLE);
                        findViewById(R.id.jf_layout_talk_tip_ipo).setVisibility(VISIBLE);
                        onClickListener = this::openIpoList;
                        target = findViewById(R.id.jf_layout_talk_tip_ipo);
                        break;
                    case "Active":
                        findViewById(R.id.jf_layout_talk_tip_trade).setVisibility(VISIBLE);
                        findViewById(R.id.jf_layout_talk_tip_eft).setVisibility(VISIBLE);
                        onClickListener = this::openActiveEtfStocks;
                        target =findViewById(R.id.jf_layout_talk_tip_eft);
                        break;
                    case "N/A":
                        findViewById(R.id.jf_layout_talk_tip_trade).setVisibility(VISIBLE);
                        findViewById(R.id.jf_layout_talk_tip_yuetong).setVisibility(VISIBLE);
                        // Same route as openCurrencyFund, but opened through the current activity
                        // instead of this view's context.
                        onClickListener =v->PageRouter.openRoute(AppUtils.getCurrentActivity(), "hkpanda://page/fortune/open_currency_fund");
                        target =  findViewById(R.id.jf_layout_talk_tip_yuetong);
                        break;
                    case "Conservative":
                        findViewById(R.id.jf_layout_talk_tip_trade).setVisibility(VISIBLE);
                        findViewById(R.id.jf_layout_talk_tip_yuetong).setVisibility(VISIBLE);
                        onClickListener = this::openCurrencyFund;
                        target = findViewById(R.id.jf_layout_talk_tip_yuetong);
                        break;
                    default:
                        return;
                }
            } else {
                // Two rows are wired on this path: the money button opens deposit directly, and
                // the stack row becomes the target that is wired to transfer below.
                findViewById(R.id.jf_layout_talk_tip_deposit).setVisibility(VISIBLE);
                findViewById(R.id.jf_layout_talk_tip_deposit_money).setOnClickListener(this::openDeposit);
                target = findViewById(R.id.jf_layout_talk_tip_deposit_stack);
                onClickListener = this::openTransfer;
            }
        } else {
            findViewById(R.id.jf_layout_talk_tip_open).setVisibility(VISIBLE);
            target = findViewById(R.id.jf_layout_talk_tip_open);
            onClickListener = v-> openAccount(v);
        }

        // Reached only from branches that assign both locals; the early returns above leave every
        // row unwired.
        target.setOnClickListener(onClickListener);
    }


    /**
     * Routes through the current activity, whereas the other open helpers use this view's context.
     */
    private void openAccount(View v) {
        PageRouter.openRoute(AppUtils.getCurrentActivity(), "hkpanda://page/mine/open_account");
    }

    private void openTransfer(View v) {
        PageRouter.openRoute(getContext(), "hkpanda://page/mine/transfer");
    }

    private void openDeposit(View v) {
        PageRouter.openRoute(getContext(), "hkpanda://page/mine/deposit");
    }

    private void openCurrencyFund(View v) {
        PageRouter.openRoute(getContext(), "hkpanda://page/fortune/open_currency_fund");
    }

    /**
     * Opens the same route as openActiveEtfStocks; the two names only differ by the risk level
     * that wires them.
     */
    private void openAggressiveEtfStocks(View v) {
        PageRouter.openRoute(getContext(), "hkpanda://page/discovery/us-etf-stocks");
    }

    private void openActiveEtfStocks(View v) {
        PageRouter.openRoute(getContext(), "hkpanda://page/discovery/us-etf-stocks");
    }

    private void openIpoList(View v) {
        PageRouter.openRoute(getContext(), "hkpanda://page/ipo/list");
    }

    private void openFundList(View v) {
        PageRouter.openRoute(getContext(), "hkpanda://page/fund/list");
    }



    public LinearLayout questionnaireTipContainer;
    //添加问卷提示
    public void addQuestionnaireTip(String text, String url) {
        if (questionnaireTipContainer != null) {
            View tipView = LayoutInflater.from(getContext()).inflate(R.layout.item_questionnaire_tip, questionnaireTipContainer, false);
            TextView tvTip = tipView.findViewById(R.id.jf_tv_questionnaire_item_tip);
            if (tvTip != null) {
                tvTip.setText(text);
            }
            // Captures the raw url; encoding happens on click in openQuestionnaireLink.
            tipView.setOnClickListener(v -> openQuestionnaireLink(url,v));
            questionnaireTipContainer.addView(tipView);
        }
    }

    /**
     * Replaces rather than appends: clears the container first, then adds one row per item in list
     * order, so an empty list just clears it.
     */
    public void setQuestionnaireTips(List<QuestionnaireData.QuestionnaireItem> list) {
        if(questionnaireTipContainer != null) {
            questionnaireTipContainer.removeAllViews();
            for(QuestionnaireData.QuestionnaireItem item : list) {
                addQuestionnaireTip(item.getName(),item.getUrl());
            }
        }
    }

    /**
     * Hides the intro block and the bond tip, then adds a new price-difference card to the order
     * tip container and feeds it the orders. Each call adds another card, and an exception stops
     * the remaining steps.
     */
    public final void showBondPriceDiffCard(List<OrderDetail> lists) {
        try {
            LinearLayout listCard = findViewById(R.id.jf_ly_bond_order_tip_container);
            // Must run before the visibility and child changes so that the transition captures the
            // starting layout and animates them.
            TransitionManager.beginDelayedTransition(listCard);
            LinearLayout tipDesc = findViewById(R.id.jf_ly_talk_tip_desc);
            tipDesc.setVisibility(GONE);
            bondPriceDiffTip.setVisibility(GONE);
            FinloopBondPriceDiffListCard bondPriceDiffListCard = new FinloopBondPriceDiffListCard(getContext(), null);
            listCard.addView(bondPriceDiffListCard);
            bondPriceDiffListCard.setData(lists);

            // The handler receives this card and both layouts so that it can remove exactly this
            // card and restore the intro.
            bondPriceDiffListCard.setOnBondPriceDiffListCardListener((String action, boolean data) ->
                    onBondPriceDiffCardAction(tipDesc, listCard, bondPriceDiffListCard, action, data)
            );


        } catch (Exception e) {

        }
    }



    // 移除价差卡片并恢复原有提示
    private void onBondPriceDiffCardAction(LinearLayout tipDesc, LinearLayout listCard, FinloopBondPriceDiffListCard bondPriceDiffListCard, String action, boolean data) {
        // Only a true data flag restores the layout; action is not read, and false leaves the card
        // in place. The bond tip stays hidden after the restore.
        if(data){
            findViewById(R.id.jf_ly_recommend_card).setVisibility(VISIBLE);
            tipDesc.setVisibility(VISIBLE);
            listCard.removeView(bondPriceDiffListCard);
            return;
        }
    }


    /**
     * Appends url unchanged; its caller passes a url already encoded by openQuestionnaireLink.
     */
    private void openOutWebviewLink(String url) {
        PageRouter.openRoute(getContext(), "hkpanda://page/common/out_webview?url=" + url);
    }

    /**
     * Password fallback for a questionnaire link: the runnable given to PasswordVerifyCallback
     * opens the web page.
     */
    private void openWebviewDeferred(String url) {
        Runnable onSuccess = () -> openOutWebview(url);
        OrderDialogs.showPasswordBottomDialog(
            new PasswordVerifyCallback(JFLayoutTalkTipView.this, onSuccess));
    }

    private void openOutWebview(String url) {
        PageRouter.openRoute(getContext(), "hkpanda://page/common/out_webview?url=" + url);
    }

    private void openQuestionnaireLink(String url, View view) {
        try {
            // Uri.encode escapes every reserved character, so the whole url travels as one query
            // value; for example a=b&c becomes a%3Db%26c.
            final String urlC = Uri.encode(url);
            // Logged-out users open the page directly. Logged-in users open it at once only when
            // biometric auth is valid; otherwise they go through a biometric prompt with password
            // as the fallback.
            if (ApiClient.account.isLoggedIn()) {
                if (BiometricAuth.isAuthValid()) {
                    PageRouter.openRoute(getContext(), "hkpanda://page/common/out_webview?url=" + urlC);
                } else {
                    BiometricAuth.authenticate2(
                        AppUtils.getCurrentActivity(),
                        () -> openOutWebviewLink(urlC),
                        () -> openWebviewDeferred(urlC)
                    );
                }
            } else {
                PageRouter.openRoute(getContext(), "hkpanda://page/common/out_webview?url=" + urlC);
            }
        } catch (Exception e) {
            e.getMessage();
            // 添加简单的错误提示
            Toast.makeText(view.getContext(), "无法打开问卷链接", Toast.LENGTH_SHORT).show();
        }
    }

}
