/*
 * Builds and shows the bottom-sheet dialogs of the repo and SPV purchase flow: buy confirmation,
 * order detail, risk disclosure, first-purchase authorization, repo and SPV card details, and an
 * insufficient-balance tip. Each dialog method inflates a layout, creates an AlertDialog and
 * passes it to showBottomDialog. That method docks the dialog to the screen bottom at full width
 * and shows it; the caller then fills labels through StringBinder and ButtonLocalizer and values
 * from the model objects. User decisions leave through Runnable callbacks, which the buttons run
 * after disabling themselves. The authorization dialog chains into the risk disclosure dialog, and
 * the SPV dialog enables its button only after a repo list request returns.
 */
package com.ralberio.pandalib.widgets.microconnect;

import app.login.LocalizedStrings;

import app.model2.PageResult;

import app.order.OrderInfo;
import app.order.ProductDetail;
import app.order.RepoInfo;

import ui.ButtonLocalizer;
import ui.StringBinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import api.BondApi;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.WebFragmentActivity;
import com.ralberio.pandalib.utils.AppUtils;
import com.ralberio.pandalib.utils.PageRouter;
import com.ralberio.pandalib.widgets.answer.CustomNodeRenderPlugin;
import com.ralberio.pandalib.widgets.answer.markdown.FadeEndTextConfigurator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.image.ImagesPlugin;

import java.util.Objects;

import network.api.ApiClient;
import network.api.ResultCallback;

/**
 * Holds only static methods and no fields, so nothing is kept between calls; each dialog's state,
 * such as the agree flag, lives in locals captured by its listeners.
 */
public class MicroconDialogs {

    /**
     * Shows the purchase confirmation for buying quantity shares of the repo in details and
     * returns the dialog already showing. Ticking the agree box enables the buy button, and the
     * scroll listener reveals that box once the terms are scrolled to the end. getLink must not
     * return null here, since equals is called on its result.
     */
    public static AlertDialog showBuyConfirmDialog(Context context, RepoInfo details, int quantity, Runnable signContract) {
        var confirmDialog = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        @SuppressLint("InflateParams") var dialogView = View.inflate(context, R.layout.layout_jf_dialog_miccon_repo_buy_info_confirm_dialog, null);
        confirmDialog.setView(dialogView);

        var jfDialog = confirmDialog.create();
        // showBottomDialog already shows the dialog, so the views below are filled while it is
        // showing and the returned dialog needs no further show call.
        showBottomDialog(jfDialog, context);

        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            jfDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Each static label takes its text from a localized key through StringBinder rather than
        // from a literal.
        StringBinder.bind("jf_string_buy_order_details", dialogView.findViewById(R.id.jf_dialog_tv_title));
        StringBinder.bind("jf_string_avg_price", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_avg_price_label));
        StringBinder.bind("jf_string_order_status", dialogView.findViewById(R.id.jf_tv_microcon_repo_info_dialog_order_status_label));
        StringBinder.bind("jf_string_order_number", dialogView.findViewById(R.id.jf_tv_microcon_repo_info_dialog_order_num_label));
        StringBinder.bind("jf_string_order_time", dialogView.findViewById(R.id.jf_tv_microcon_repo_info_dialog_order_time_label));
        StringBinder.bind("jf_string_account_type", dialogView.findViewById(R.id.jf_dialog_tv_bond_order_type));
        StringBinder.bind("jf_string_sell_order_code", dialogView.findViewById(R.id.jf_dialog_tv_microcon_order_code));
        StringBinder.bind("jf_string_buy_price", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_buy_price_label));
        StringBinder.bind("jf_string_subscription_shares", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_subscription_label));
        StringBinder.bind("jf_string_subscription_amount", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_amount_label));
        StringBinder.bind("jf_string_repurchase_ratio", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_repurchase_label));
        StringBinder.bind("jf_string_repurchase_trigger_condition", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_trigger_label));
        StringBinder.bind("jf_string_annualized_return_after_tax", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_trigger_sub_label));
        StringBinder.bind("jf_string_product_detail_url", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_url_label));
        StringBinder.bind("jf_string_trading_terms", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_terms_title));
        StringBinder.bind("jf_string_agree_terms", dialogView.findViewById(R.id.jf_tv_miccon_buy_xieyi));
        StringBinder.bind("jf_string_scroll_to_confirm", dialogView.findViewById(R.id.jf_tv_miccon_buy_info_dialog_scroll_hint));

        TextView termsHtmlView = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_terms_content);
        // The terms text is built from details for this exact quantity, so changing quantity
        // requires opening a new dialog.
        String termsHtml = details.getBuyArticleTable(context, quantity);
        // The terms are rendered as Markdown with the table plugin, so pipe tables in the
        // generated text display as tables.
        var markwon = Markwon.builder(context)
                .usePlugin(TablePlugin.create(context))
                .build();
        markwon.setMarkdown(termsHtmlView, termsHtml);

        TextView tvSpvID = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_spvid);
        TextView tvCompanyName = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_company);
        TextView tvPriceValue = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_price_value);
        TextView tvAccountType = dialogView.findViewById(R.id.jf_dialog_tv_bond_order_type_value);
        TextView tvOrderCode = dialogView.findViewById(R.id.jf_dialog_tv_microcon_order_code_value);
        TextView tvBuyPrice = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_buy_price);
        TextView tvSubscription = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_subscription);
        TextView tvAmount = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_amount);
        TextView tvTrigger = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_trigger);
        TextView tvURL = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_url);
        TextView tvRepurchase = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_repurchase);
        ImageView ivCopyUrl = dialogView.findViewById(R.id.jf_iv_microcon_spv_buy_item_url_copy);

        tvSpvID.setText(details.getSpvCode());
        tvOrderCode.setText(details.getOrderCode());
        tvCompanyName.setText(details.getDisplaySpvName());
        // The unit-price rows use an empty unit, while the total amount row below appends the
        // currency of details.
        tvPriceValue.setText(AppUtils.formatPriceWithUnit(details.getPrice(), ""));
        // The account row puts the account number of ApiClient.account into a localized format
        // string, so an account must be set before this dialog opens.
        tvAccountType.setText(String.format(LocalizedStrings.getInstance().getString("jf_string_account_type_panda"), ApiClient.account.getAccountNo()));
        tvBuyPrice.setText(AppUtils.formatPriceWithUnit(details.getPrice(), ""));
        tvSubscription.setText(AppUtils.formatInt(quantity));
        // Total is unit price times quantity; price 2.5 and quantity 400 give 1000.0, formatted
        // with the currency.
        tvAmount.setText(AppUtils.formatPriceWithUnit(details.getPrice() * quantity, details.getCurrency()));
        // Rates are stored as fractions and scaled by 100; an interest rate of 0.0525 shows as
        // 5.25% with two decimals.
        tvTrigger.setText(String.format("%.2f%%", details.getInterestRate() * 100));
        // The buy-back rate is cast to int after scaling, which truncates toward zero; 1.055
        // becomes 105 and shows as 105%.
        tvRepurchase.setText(String.format("%d%%", (int) (details.getBuyBackRate() * 100)));
        var urlText = details.getLink();
        tvURL.setText(urlText);
        // A link of "--" counts as no link, so the copy icon is hidden; any other text is copied
        // to the clipboard unchanged.
        ivCopyUrl.setVisibility(urlText.equals("--") ? View.GONE : View.VISIBLE);
        ivCopyUrl.setOnClickListener(v -> {
            AppUtils.copyToClipboard(context, urlText);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        TextView tvBuyButton = dialogView.findViewById(R.id.jf_tv_buy_button);
        // The buy button label is bound here, while its enabled state and styling are changed only
        // by the agree checkbox listener below.
        StringBinder.bind("jf_string_confirm_buy", tvBuyButton);

        var scrollView = (NestedScrollView) dialogView.findViewById(R.id.jf_dialog_nsv_content);
        LinearLayout agreeLayout = dialogView.findViewById(R.id.jf_ly_miccon_buy_agree);
        LinearLayout lyMesgScrollHint = dialogView.findViewById(R.id.jf_ll_miccon_repo_scroll_hint);
        // The end of the content is reached when the scroll offset t is at least child height
        // minus viewport height; a 1500 px child in a 600 px viewport gives t >= 900, where the
        // hint hides and the agree row appears. Visibility changes only on scroll events, so
        // before the first scroll the layout's own visibility applies, and scrolling back up hides
        // the agree row again.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, l, t, v, oldt) -> {
            lyMesgScrollHint.setVisibility(t >= (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) ? View.GONE : View.VISIBLE);
            agreeLayout.setVisibility(t >= (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) ? View.VISIBLE : View.GONE);
        });

        // A one-element array holds the checked flag because lambdas may capture only effectively
        // final locals; the array reference stays final while its element flips.
        Boolean[] check = {false};
        var agreeCheck = (ImageView) dialogView.findViewById(R.id.jf_iv_miccon_buy_agree);
        // Each tap flips the flag and then sets icon, button background, text color and enabled
        // state together, so after any tap the buy button is enabled exactly when the flag is
        // true.
        agreeCheck.setOnClickListener(v -> {
            check[0] = !check[0];
            agreeCheck.setImageResource(check[0] ? R.drawable.jf_icon_check_done : R.drawable.jf_icon_check_un);
            if (check[0]) {
                tvBuyButton.setBackgroundResource(R.drawable.jf_bg_button_rounded_red);
                tvBuyButton.setTextColor(Color.parseColor("#FFFFFF"));
                tvBuyButton.setEnabled(true);
            } else {
                tvBuyButton.setBackgroundResource(R.drawable.jf_bg_button_rounded_gray);
                tvBuyButton.setTextColor(Color.parseColor("#AFB3B6"));
                tvBuyButton.setEnabled(false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The button disables itself first so a second tap before dismissal cannot run
        // signContract twice; signContract may be null, in which case the tap only closes the
        // dialog.
        tvBuyButton.setOnClickListener(v -> {
            tvBuyButton.setEnabled(false);
            if (signContract != null) signContract.run();
            jfDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        return jfDialog;
    }

    /**
     * Shows an existing order in the same layout as the buy confirmation, turning on the status,
     * number and time rows and hiding the product URL row. Price and share count come from order,
     * while name, rates and currency come from details. The bottom button becomes a cancel button
     * only for open orders, and the dialog is returned already showing.
     */
    public static AlertDialog showOrderDetailDialog(Context context, RepoInfo details, OrderInfo order, Runnable cancelOrder) {
        var confirmDialog = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        @SuppressLint("InflateParams") var dialogView = View.inflate(context, R.layout.layout_jf_dialog_miccon_repo_buy_info_confirm_dialog, null);
        confirmDialog.setView(dialogView);

        var jfDialog = confirmDialog.create();
        showBottomDialog(jfDialog, context);

        StringBinder.bind("jf_string_buy_order_details", dialogView.findViewById(R.id.jf_dialog_tv_title));
        StringBinder.bind("jf_string_avg_price", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_avg_price_label));
        StringBinder.bind("jf_string_order_status", dialogView.findViewById(R.id.jf_tv_microcon_repo_info_dialog_order_status_label));
        StringBinder.bind("jf_string_order_number", dialogView.findViewById(R.id.jf_tv_microcon_repo_info_dialog_order_num_label));
        StringBinder.bind("jf_string_order_time", dialogView.findViewById(R.id.jf_tv_microcon_repo_info_dialog_order_time_label));
        StringBinder.bind("jf_string_account_type", dialogView.findViewById(R.id.jf_dialog_tv_bond_order_type));
        StringBinder.bind("jf_string_sell_order_code", dialogView.findViewById(R.id.jf_dialog_tv_microcon_order_code));
        StringBinder.bind("jf_string_buy_price", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_buy_price_label));
        StringBinder.bind("jf_string_subscription_shares", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_subscription_label));
        StringBinder.bind("jf_string_subscription_amount", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_amount_label));
        StringBinder.bind("jf_string_repurchase_ratio", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_repurchase_label));
        StringBinder.bind("jf_string_repurchase_trigger_condition", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_trigger_label));
        StringBinder.bind("jf_string_annualized_return_after_tax", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_trigger_sub_label));
        StringBinder.bind("jf_string_product_detail_url", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_url_label));
        StringBinder.bind("jf_string_trading_terms", dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_terms_title));
        StringBinder.bind("jf_string_agree_terms", dialogView.findViewById(R.id.jf_tv_miccon_buy_xieyi));
        StringBinder.bind("jf_string_scroll_to_confirm", dialogView.findViewById(R.id.jf_tv_miccon_buy_info_dialog_scroll_hint));

        TextView termsHtmlView = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_terms_content);
        // Terms are generated for the order's applied share count rather than a newly chosen
        // quantity.
        String termsHtml = details.getBuyArticleTable(context, order.getApplyShares());

        var markwon = Markwon.builder(context)
                .usePlugin(TablePlugin.create(context))
                .build();
        markwon.setMarkdown(termsHtmlView, termsHtml);

        // Close only dismisses; cancelOrder runs only from the bottom button.
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            jfDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // These three rows are forced visible because only an order has status, number and time;
        // the URL row and its copy icon are hidden for orders.
        dialogView.findViewById(R.id.jf_ly_microcon_repo_info_dialog_order_status).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.jf_ly_microcon_repo_info_dialog_order_num).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.jf_ly_microcon_repo_info_dialog_order_time).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.jf_ly_miccon_repo_buy_info_url).setVisibility(View.GONE);

        TextView tvOrderStatusValue = dialogView.findViewById(R.id.jf_tv_microcon_repo_info_dialog_order_status_value);
        TextView tvOrderNumValue = dialogView.findViewById(R.id.jf_dialog_tv_microcon_order_num_value);
        TextView tvOrderTimeValue = dialogView.findViewById(R.id.jf_tv_microcon_repo_info_dialog_order_time_value);
        TextView tvOrderCodeValue = dialogView.findViewById(R.id.jf_dialog_tv_microcon_order_code_value);
        tvOrderStatusValue.setText(order.getOrderStatusText());
        tvOrderNumValue.setText(order.getOrderId());
        tvOrderTimeValue.setText(order.getOrderTime());
        // The order-code row shows the order's repo code, while the top code row below shows the
        // order code instead of a product code.
        tvOrderCodeValue.setText(order.getRepoCode());

        var observers = AppUtils.observers;

        TextView tvSpvID = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_spvid);
        TextView tvCompanyName = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_company);
        TextView tvPriceValue = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_price_value);
        TextView tvAccountType = dialogView.findViewById(R.id.jf_dialog_tv_bond_order_type_value);
        TextView tvBuyPrice = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_buy_price);
        TextView tvSubscription = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_subscription);
        TextView tvAmount = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_amount);
        TextView tvTrigger = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_trigger);
        TextView tvRepurchase = dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_repurchase);


        tvSpvID.setText(order.getOrderCode());
        tvCompanyName.setText(details.getDisplaySpvName());
        tvPriceValue.setText(AppUtils.formatPriceWithUnit(order.getPrice(), ""));
        tvAccountType.setText(String.format(LocalizedStrings.getInstance().getString("jf_string_account_type_panda"), ApiClient.account.getAccountNo()));
        tvBuyPrice.setText(AppUtils.formatPriceWithUnit(order.getPrice(), ""));
        tvSubscription.setText(AppUtils.formatInt(order.getApplyShares()));
        // Total is order price times applied shares; 3.0 and 200 give 600.0, formatted with the
        // currency of details.
        tvAmount.setText(AppUtils.formatPriceWithUnit(order.getPrice() * order.getApplyShares(), details.getCurrency()));
        tvTrigger.setText(String.format("%.2f%%", details.getInterestRate() * 100));
        tvRepurchase.setText(String.format("%d%%", (int) (details.getBuyBackRate() * 100)));

        TextView tvBuyButton = dialogView.findViewById(R.id.jf_tv_buy_button);
        // The scroll hint is hidden, and no scroll listener or agree flag is installed, so this
        // button needs neither scrolling nor ticking.
        dialogView.findViewById(R.id.jf_ll_miccon_repo_scroll_hint).setVisibility(View.GONE);

        // Only for status codes 3 and 4 are the dealt-share count and dealt-amount rows made
        // visible and filled; other statuses leave those rows as the layout defines them.
        if (order.getOrderStatus() == 3 || order.getOrderStatus() == 4) {
            dialogView.findViewById(R.id.jf_ly_microcon_repo_buy_info_order_amount).setVisibility(View.VISIBLE);
            ((TextView) dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_order_amount)).setText(AppUtils.formatInt(order.getDealShares()));
            dialogView.findViewById(R.id.jf_ly_microcon_repo_buy_info_order_price).setVisibility(View.VISIBLE);
            ((TextView) dialogView.findViewById(R.id.jf_tv_microcon_buy_info_dialog_order_price)).setText(AppUtils.formatPriceWithUnit(order.getDealAmount(), details.getCurrency()));
        }

        // Open orders get a cancel action: the button is relabeled and restyled, then on tap
        // disables itself, runs cancelOrder when it is not null and dismisses.
        if (order.isOpen()) {
            tvBuyButton.setText(LocalizedStrings.getInstance().getString("jf_bond_cancel_order"));
            tvBuyButton.setTextColor(Color.parseColor("#000000"));
            tvBuyButton.setBackgroundResource(R.drawable.jf_bg_bottom_border_gray);
            tvBuyButton.setOnClickListener(v -> {
                tvBuyButton.setEnabled(false);
                if (cancelOrder != null) cancelOrder.run();
                jfDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            // Orders that are not open lose the bottom button entirely, leaving close as the only
            // action.
            tvBuyButton.setVisibility(View.GONE);
        }


        return jfDialog;
    }

    // Risk Agreement Dialog (full screen)
    public static void showRiskAgreementDialog(Context context, Runnable riskAgreement) {
        // Shows the risk disclosure for the current language and runs riskAgreement after the user
        // agrees; riskAgreement must not be null, as it is run without a check.
        var confirmDialog = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        @SuppressLint("InflateParams") var dialogView = View.inflate(context, R.layout.fragment_full_screen_agreement, null);
        confirmDialog.setView(dialogView);

        var jfDialog = confirmDialog.create();
        showBottomDialog(jfDialog, context);

        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            jfDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        TextView tvRiskAgreement = dialogView.findViewById(R.id.jf_tv_agreement_content);
        String lang = AppUtils.getLanguage();
        // This initializer is also the fallback: any language code not matched below keeps the
        // zh-cn file.
        String filePath = "microcon/microcon_trading_risk_disclosure_cn";
        // ar-sa shares the English file with en-us; a null language throws NullPointerException,
        // since switching on a null String does.
        switch (lang) {
            case "zh-cn":
                filePath = "microcon/microcon_trading_risk_disclosure_cn";
                break;
            case "en-us":
            case "ar-sa":
                filePath = "microcon/microcon_trading_risk_disclosure_en";
                break;
            case "zh-hk":
                filePath = "microcon/microcon_trading_risk_disclosure_hk";
                break;
        }
        // The asset text is read from the app's assets under the chosen path and treated as
        // Markdown.
        var termsHtml = AppUtils.readAssetText(context, filePath);
        // The builder and table plugin take the current activity from AppUtils instead of the
        // passed context, so an activity must be current when this runs; the other plugins add
        // network images, the project's node renderer and its fade-end configurator.
        var markwon = Markwon.builder(AppUtils.getCurrentActivity())
                .usePlugin(TablePlugin.create(AppUtils.getCurrentActivity()))
                .usePlugin(ImagesPlugin.create(plugin -> plugin.addSchemeHandler(io.noties.markwon.image.network.NetworkSchemeHandler.create()))) // network image scheme handler
                .usePlugin(new CustomNodeRenderPlugin(AppUtils.dpToPx(context, 3.0F), AppUtils.dpToPx(context, 6.0F), Color.parseColor("#82888D")))
                .usePlugin(new FadeEndTextConfigurator(2, 100))
                .build();
        // Rendering happens after the dialog is shown, so the text view is filled in place.
        markwon.setMarkdown(tvRiskAgreement, termsHtml);

        Button btnAgree = dialogView.findViewById(R.id.jf_btn_agree);
        ButtonLocalizer.localize("jf_string_i_have_read_and_agree", btnAgree);
        // The button disables itself against repeat taps, dismisses the dialog and then hands
        // control to riskAgreement.
        btnAgree.setOnClickListener(v -> {
            btnAgree.setEnabled(false);
            jfDialog.dismiss();
            riskAgreement.run();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    // 首次购买提示 dialog
    public static void showFirstBuyAuthDialog(Context context, Runnable authAction) {
        // Shows the first-purchase authorization tip. Confirming closes it and opens the risk
        // disclosure, and only agreeing there runs authAction, so authAction is reached through
        // both dialogs in sequence; cancel and close only dismiss.
        var confirmDialog = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        @SuppressLint("InflateParams") var dialogView = View.inflate(context, R.layout.layout_jf_dialog_miccon_repo_first_buy_auth_tip, null);
        confirmDialog.setView(dialogView);

        var jfDialog = confirmDialog.create();
        showBottomDialog(jfDialog, context);

        StringBinder.bind("jf_string_authorization_info", dialogView.findViewById(R.id.jf_dialog_tv_title));
        StringBinder.bind("jf_string_first_subscription_auth_message", dialogView.findViewById(R.id.jf_tv_microcon_repo_buy_auth_tip_title));
        TextView authContent = dialogView.findViewById(R.id.jf_tv_microcon_repo_buy_auth_tip_desc);

        // The privacy-policy name is found inside the message text and turned into a colored,
        // clickable link.
        String sContent = LocalizedStrings.getInstance().getString("jf_string_privacy_policy_message");
        String sTag = LocalizedStrings.getInstance().getString("jf_string_privacy_policy_name");
        SpannableString spannableString = new SpannableString(sContent);
        try {
            // Both spans cover the first occurrence of sTag, from indexOf(sTag) to that plus its
            // length; a tag at 12 with length 6 spans 12 to 18. If sTag is absent, indexOf returns
            // -1 and setSpan throws, which the catch absorbs; since the color span is set first,
            // that failure leaves no span at all.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#37A0FF")), sContent.indexOf(sTag), sContent.indexOf(sTag) + sTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @Override
                @SensorsDataInstrumented
                public void onClick(View widget) {
                    // The policy page opens in WebFragmentActivity, launched from the current
                    // activity with the address in the url extra.
                    Intent webView = new Intent(AppUtils.getCurrentActivity(), WebFragmentActivity.class);
                    webView.putExtra("url", "https://policy.example/privacy/");
                    AppUtils.getCurrentActivity().startActivity(webView);
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }
            }, sContent.indexOf(sTag), sContent.indexOf(sTag) + sTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            // tag missing from the message: leave the text unstyled
        }
        authContent.setText(spannableString);
        // LinkMovementMethod routes taps on the text view to the ClickableSpan; without it the
        // span would not react.
        authContent.setMovementMethod(LinkMovementMethod.getInstance());

        ButtonLocalizer.localize("jf_string_canel", dialogView.findViewById(R.id.jf_dialog_cancel_button));
        // Cancel only dismisses; authAction is never run from here.
        dialogView.findViewById(R.id.jf_dialog_cancel_button).setOnClickListener(v -> {
            jfDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ButtonLocalizer.localize("jf_string_confirm_authorization", dialogView.findViewById(R.id.jf_dialog_ok_button));
        // Confirm disables itself, dismisses this dialog and opens the risk disclosure; that
        // dialog's callback dismisses this one again before running authAction, which must not be
        // null.
        dialogView.findViewById(R.id.jf_dialog_ok_button).setOnClickListener(v -> {
            v.setEnabled(false);
            jfDialog.dismiss();
            showRiskAgreementDialog(context, () -> {
                jfDialog.dismiss();
                authAction.run();
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Close behaves like cancel and only dismisses.
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            jfDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    // Repo Card Detail Dialog
    public static void showRepoCardDetailDialog(Context context, RepoInfo data, Runnable subscribeAction) {
        // Shows the details of one repo subscription offer; the subscribe button disables itself,
        // dismisses and runs subscribeAction, which must not be null.
        var detailDialog = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        @SuppressLint("InflateParams") var dialogView = View.inflate(context, R.layout.layout_jf_dialog_miccon_repo_card_detail, null);
        detailDialog.setView(dialogView);
        var jfDialog = detailDialog.create();
        showBottomDialog(jfDialog, context);

        StringBinder.bind("jf_string_subscription_details", dialogView.findViewById(R.id.jf_dialog_tv_title));

        TextView tvSPVSymbol = dialogView.findViewById(R.id.jf_dialog_tv_microcon_spv_symbol);
        TextView tvSPVCode = dialogView.findViewById(R.id.jf_dialog_tv_microcon_spv_code);
        TextView tvInitiator = dialogView.findViewById(R.id.jf_dialog_tv_initiator);
        TextView tvProvince = dialogView.findViewById(R.id.jf_dialog_tv_province);
        TextView tvCurrency = dialogView.findViewById(R.id.jf_dialog_tv_currency);

        StringBinder.bind("jf_string_serial_number", dialogView.findViewById(R.id.jf_dialog_tv_serial_number_label));
        TextView tvSerialNumber = dialogView.findViewById(R.id.jf_dialog_tv_serial_number_value);

        StringBinder.bind("jf_string_sell_order_code", dialogView.findViewById(R.id.jf_dialog_tv_sale_id_label));
        TextView tvSaleIDB = dialogView.findViewById(R.id.jf_dialog_tv_sale_id_value);

        StringBinder.bind("jf_string_repo_sell_financing_amount", dialogView.findViewById(R.id.jf_dialog_tv_sale_amount_label));
        TextView tvSaleAmountValue = dialogView.findViewById(R.id.jf_dialog_tv_sale_amount_value);

        StringBinder.bind("jf_string_sell_order_shares", dialogView.findViewById(R.id.jf_dialog_tv_sale_share_label));
        StringBinder.bind("jf_string_share_unit", dialogView.findViewById(R.id.jf_dialog_tv_sale_share_unit));
        TextView tvSaleShareValue = dialogView.findViewById(R.id.jf_dialog_tv_sale_share_value);

        StringBinder.bind("jf_string_sell_order_price", dialogView.findViewById(R.id.jf_dialog_tv_sale_price_label));
        StringBinder.bind("jf_string_rmb_per_share", dialogView.findViewById(R.id.jf_dialog_tv_sale_price_unit));
        TextView tvSalePriceValue = dialogView.findViewById(R.id.jf_dialog_tv_sale_price_value);

        StringBinder.bind("jf_string_repurchase_condition_type", dialogView.findViewById(R.id.jf_dialog_tv_repurchase_condition_type_label));
        TextView tvRepurchaseConditionTypeValue = dialogView.findViewById(R.id.jf_dialog_tv_repurchase_condition_type_value);

        StringBinder.bind("jf_string_repurchase_condition", dialogView.findViewById(R.id.jf_dialog_tv_repurchase_condition_label));
        StringBinder.bind("jf_string_after_tax", dialogView.findViewById(R.id.jf_dialog_tv_repurchase_condition_tax_info));
        TextView tvRepurchaseConditionValue = dialogView.findViewById(R.id.jf_dialog_tv_repurchase_condition_value);

        StringBinder.bind("jf_string_expected_annual_income", dialogView.findViewById(R.id.jf_dialog_tv_expected_annual_income_label));
        StringBinder.bind("jf_string_after_tax", dialogView.findViewById(R.id.jf_dialog_tv_expected_annual_income_tax_info));
        TextView tvExpectedAnnualIncomeValue = dialogView.findViewById(R.id.jf_dialog_tv_expected_annual_income_value);

        StringBinder.bind("jf_string_expected_performance_duration", dialogView.findViewById(R.id.jf_dialog_tv_expected_performance_duration_label));
        TextView tvExpectedDurationValue = dialogView.findViewById(R.id.jf_dialog_tv_expected_performance_duration_value);

        StringBinder.bind("jf_string_subscription_deadline", dialogView.findViewById(R.id.jf_dialog_tv_subscription_deadline_label));
        TextView tvSubscriptionDeadlineValue = dialogView.findViewById(R.id.jf_dialog_tv_subscription_deadline_value);

        StringBinder.bind("jf_string_is_directed_issuance", dialogView.findViewById(R.id.jf_dialog_tv_is_directed_issuance_label));
        TextView tvIsDirectedIssuanceValue = dialogView.findViewById(R.id.jf_dialog_tv_is_directed_issuance_value);

        tvSPVSymbol.setText(data.getDisplaySpvName());
        tvSPVCode.setText(data.getSpvCode());
        // The initiator row is a localized prefix joined directly to the sponsor name, with no
        // separator added here.
        tvInitiator.setText(LocalizedStrings.getInstance().getString("jf_string_initiator") + data.getSponsorName());
        tvProvince.setText(data.getRegion());
        tvCurrency.setText(data.getCurrency());
        // The serial-number row puts the sell-order value into a localized format string.
        tvSerialNumber.setText(String.format(LocalizedStrings.getInstance().getString("jf_string_repo_sell_order"), data.getSellOrder()));
        tvSaleIDB.setText(data.getOrderCode());
        tvSaleAmountValue.setText(AppUtils.formatPriceWithUnit(data.getTotalAmount(), ""));
        // Total shares are shown with String.valueOf, unlike the amounts around it, which go
        // through formatPriceWithUnit.
        tvSaleShareValue.setText(String.valueOf(data.getTotalShares()));
        tvSalePriceValue.setText(AppUtils.formatPriceWithUnit(data.getPrice(), ""));
        tvRepurchaseConditionTypeValue.setText(data.getRepoTypeText());
        // Both rates are fractions scaled by 100 with two decimals; 0.08 shows as 8.00%.
        tvRepurchaseConditionValue.setText(String.format("%.2f%%", data.getInterestRate() * 100));
        tvExpectedAnnualIncomeValue.setText(String.format("%.2f%%", data.getPlanYearRatio() * 100));
        // Duration is the day count followed directly by a localized day unit.
        tvExpectedDurationValue.setText(data.getPlanFulfillmentDateLength() + LocalizedStrings.getInstance().getString("jf_string_day"));
        tvSubscriptionDeadlineValue.setText(data.getSubscribeEnd());
        // The directed-issuance flag selects the localized yes or no string.
        tvIsDirectedIssuanceValue.setText(LocalizedStrings.getInstance().getString(data.isPrivatePlacement() ? "jf_string_yes" : "jf_string_no"));

        ButtonLocalizer.localize("jf_string_subscribe", dialogView.findViewById(R.id.jf_dialog_ok_button));
        // Subscribe disables itself so repeat taps cannot run subscribeAction twice, then
        // dismisses before running it.
        dialogView.findViewById(R.id.jf_dialog_ok_button).setOnClickListener(v -> {
            v.setEnabled(false);
            jfDialog.dismiss();
            subscribeAction.run();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialogView.findViewById(R.id.jf_iv_close).setOnClickListener(v -> {
            jfDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    // SPV Card Detail Dialog
    public static void showSpvCardDetailDialog(Context context, ProductDetail data, Runnable subscribeAction) {
        // Shows an SPV product's details and enables subscription only if the product has repos,
        // which it checks with a network request after the dialog is already showing.
        var detailDialog = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        @SuppressLint("InflateParams") var dialogView = View.inflate(context, R.layout.layout_jf_dialog_miccon_spv_card_detail, null);
        detailDialog.setView(dialogView);
        var jfDialog = detailDialog.create();
        showBottomDialog(jfDialog, context);

        StringBinder.bind("jf_string_spv_details", dialogView.findViewById(R.id.jf_dialog_tv_title));

        var ivClose = dialogView.findViewById(R.id.jf_iv_close);
        TextView tvSPVSymbol = dialogView.findViewById(R.id.jf_dialog_tv_spv_symbol);

        StringBinder.bind("jf_string_repo_exchange_name", dialogView.findViewById(R.id.jf_tv_microconnect_svp_card_tag));
        StringBinder.bind("jf_string_code", dialogView.findViewById(R.id.jf_dialog_tv_spv_isin));
        TextView tvIsin = dialogView.findViewById(R.id.jf_dialog_tv_spv_isin_value);

        StringBinder.bind("jf_string_price_per_share", dialogView.findViewById(R.id.jf_dialog_tv_price_label));
        TextView tvPriceValue = dialogView.findViewById(R.id.jf_dialog_tv_price_value);

        StringBinder.bind("jf_string_performance_param", dialogView.findViewById(R.id.jf_dialog_tv_performance_label));
        TextView tvPerformanceValue = dialogView.findViewById(R.id.jf_dialog_tv_performance_value);

        StringBinder.bind("jf_string_payment_frequency", dialogView.findViewById(R.id.jf_dialog_tv_payment_frequency_label));
        TextView tvPaymentFrequencyValue = dialogView.findViewById(R.id.jf_dialog_tv_payment_frequency_value);

        StringBinder.bind("jf_string_payment_day", dialogView.findViewById(R.id.jf_dialog_tv_payment_day_label));
        TextView tvPaymentDayValue = dialogView.findViewById(R.id.jf_dialog_tv_payment_day_value);

        StringBinder.bind("jf_string_payment_method", dialogView.findViewById(R.id.jf_dialog_tv_payment_method_label));
        TextView tvPaymentMethodValue = dialogView.findViewById(R.id.jf_dialog_tv_payment_method_value);

        StringBinder.bind("jf_string_market_value_yuan", dialogView.findViewById(R.id.jf_dialog_tv_market_value_label));
        TextView tvMarketValueValue = dialogView.findViewById(R.id.jf_dialog_tv_market_value_value);

        StringBinder.bind("jf_string_currency", dialogView.findViewById(R.id.jf_dialog_tv_currency_label));
        TextView tvCurrencyValue = dialogView.findViewById(R.id.jf_dialog_tv_currency_value);

        StringBinder.bind("jf_string_data_date", dialogView.findViewById(R.id.jf_dialog_tv_data_date_label));
        TextView tvDataDateValue = dialogView.findViewById(R.id.jf_dialog_tv_data_date_value);

        tvSPVSymbol.setText(data.getProductName());
        tvIsin.setText(data.getProductCode());
        tvPriceValue.setText(AppUtils.formatPriceWithUnit(data.getPrice(), ""));
        // The credit score goes through the same formatter as prices, with an empty unit.
        tvPerformanceValue.setText(AppUtils.formatPriceWithUnit(data.getCreditScore(), ""));
        tvPaymentFrequencyValue.setText(data.getFrequencyUnitText());
        tvPaymentDayValue.setText(data.getFrequencyText());
        tvPaymentMethodValue.setText(data.getSharePaymentMethodText());
        tvMarketValueValue.setText(AppUtils.formatPriceWithUnit(data.getMarketValue(), ""));
        tvCurrencyValue.setText(data.getCurrency());
        tvDataDateValue.setText(data.getDataDate());

        Button tvSubscribeButton = dialogView.findViewById(R.id.jf_dialog_ok_button);
        // Starts disabled and without a click listener, so nothing can happen until the repo list
        // answer arrives.
        tvSubscribeButton.setEnabled(false);

        // Close dismisses at any time, including while the repo request is still pending.
        ivClose.setOnClickListener(v -> {
            jfDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Requests repos for this product code with an empty second argument and 0; only onSuccess
        // is overridden here, so this code changes the button only on a successful answer.
        ApiClient.createService(BondApi.class).getRepoList(data.getProductCode(), "", 0).enqueue(new ResultCallback<PageResult<RepoInfo>>() {
            @Override
            public void onSuccess(PageResult<RepoInfo> result) {
                super.onSuccess(result);
                // An empty list gives a gray, disabled button with the no-repo text; otherwise it
                // is enabled with the subscribe text. getDataList must not return null, since
                // isEmpty is called on it.
                if (result.getDataList().isEmpty()) {
                    tvSubscribeButton.setEnabled(false);
                    tvSubscribeButton.setBackgroundResource(R.drawable.jf_bg_button_rounded_gray);
                    tvSubscribeButton.setTextColor(Color.parseColor("#AFB3B6"));
                    tvSubscribeButton.setText(LocalizedStrings.getInstance().getString("jf_string_go_to_subscribe_no_repo"));
                } else {
                    tvSubscribeButton.setEnabled(true);
                    tvSubscribeButton.setBackgroundResource(R.drawable.jf_bg_button_rounded_enable);
                    tvSubscribeButton.setTextColor(Color.parseColor("#FFFFFF"));
                    tvSubscribeButton.setText(LocalizedStrings.getInstance().getString("jf_string_go_to_subscribe_repo"));
                }
                // Repeats the enabled state chosen in the branch above: disabled for an empty
                // list, enabled otherwise.
                tvSubscribeButton.setEnabled(!result.getDataList().isEmpty());
                // The listener is attached only after the answer; subscribeAction may be null
                // here, and the button disables itself before dismissing.
                tvSubscribeButton.setOnClickListener(v -> {
                    tvSubscribeButton.setEnabled(false);
                    jfDialog.dismiss();
                    if (subscribeAction != null) subscribeAction.run();
                });
            }
        });
    }

    /**
     * Tells the user the balance is insufficient, with remainBalance put into a localized format
     * string; confirming dismisses and opens the deposit page through PageRouter, and cancelling
     * only dismisses.
     */
    public static void showBalanceTipDialog(Context context, double remainBalance) {
        var warningDialog = new AlertDialog.Builder(context, R.style.jf_CustomDialogStyle);
        @SuppressLint("InflateParams") var dialogView = View.inflate(context, R.layout.layout_jf_dialog_microcon_balance_tip_bottom, null);
        warningDialog.setView(dialogView);

        var jfDialog = warningDialog.create();
        showBottomDialog(jfDialog, context);

        TextView tvContent = dialogView.findViewById(R.id.jf_tv_microcon_repo_buy_balance_tip_desc);
        tvContent.setText(String.format(LocalizedStrings.getInstance().getString("jf_string_balance_zero_message"), remainBalance));

        StringBinder.bind("jf_string_insufficient_balance", dialogView.findViewById(R.id.jf_dialog_tv_title));
        ButtonLocalizer.localize("jf_string_return_to_modify", dialogView.findViewById(R.id.jf_dialog_cancel_button));
        ButtonLocalizer.localize("jf_string_deposit_immediately", dialogView.findViewById(R.id.jf_dialog_ok_button));
        dialogView.findViewById(R.id.jf_dialog_cancel_button).setOnClickListener(view -> {
            jfDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Dismissing comes before routing, so the deposit page opens with this dialog already
        // closed.
        dialogView.findViewById(R.id.jf_dialog_ok_button).setOnClickListener(view -> {
            jfDialog.dismiss();
            PageRouter.openRoute(context, "hkpanda://page/mine/deposit");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Docks the dialog to the bottom with the bottom animation style, shows it and stretches it to
     * full screen width with wrap-content height. The dialog must have a window, or requireNonNull
     * throws; every dialog method here calls this right after create().
     */
    public static void showBottomDialog(AlertDialog jfDialog, Context context) {
        Objects.requireNonNull(jfDialog.getWindow()).setGravity(Gravity.BOTTOM);//设置布局显示在底部；
        jfDialog.getWindow().setWindowAnimations(R.style.jf_DialogAnimationBottom); // style 动画样式
        // show() comes before setLayout, because showing an AlertDialog for the first time builds
        // its window content, which can reset a size set earlier.
        jfDialog.show();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width is the display width in pixels, so on a 1080-pixel-wide screen the sheet is 1080
        // pixels wide and spans edge to edge.
        int width = metrics.widthPixels;

        jfDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
