/*
 * Lets the user set price and change-rate alerts for one stock or option, and choose how often
 * they fire. initViews wires the frequency rows, the four edit views and the quote lookup.
 * onResume then reloads, in that order, the system notification state, the account-wide push
 * switches and this counter's saved alerts. The edit views report back through checkValueInvalid,
 * which, like the frequency rows, sets settingChanged and enables the title-bar save button.
 * Saving sorts the four views' params into add and update lists and submits them on a background
 * thread. The activity finishes only when both requests succeed.
 */
package com.melritec.account.mvp.ui.activity;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.utils.TextUtils;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.model.entity.NotifycationGroupSetting;
import com.melritec.account.mvp.model.entity.NotifycationGroupSettingEntry;
import com.melritec.account.mvp.model.entity.StockPriceNotify;
import com.melritec.account.mvp.model.entity.StockPriceParam;
import com.melritec.account.mvp.model.entity.re.RePriceNotifyConfigList;
import com.melritec.account.ui.StockPriceNotificationEditView;
import com.melritec.account.utils.NotifyConfigUtils;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.global.entity.StockQuoteParam;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.uiLib.listener.KeyboardListener;
import com.melritec.common.utils.NotificationUtils;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.KeyboardUtils;
import com.melritec.core.uitls.NumberFormatUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import callback.StockDetailCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lb.quote.gateway.OptionDetailResponseOuterClass;

import api.AccountApi;

import skin.support.content.res.SkinCompatResources;

import appcontext.AppContextHolder;

import callback.RequestCallback;

@Route(path = "/account/StockPriceNotificationSetting")
public class NotificationStockPriceSettingActivity extends FBaseActivity implements StockPriceNotificationEditView.ValueInvalidListener {

    /**
     * Frequency codes are written into each StockPriceParam on save and read back from
     * StockPriceNotify.frequency on load. ONE_TIME is the default for a counter with no saved
     * alerts.
     */
    private static final int ONE_DAY = 1;
    private static final int EVERY_TIME = 2;
    private static final int ONE_TIME = 3;
    /**
     * Set from the launch extras of the same names. counterId drives the market, the display code,
     * the quote requests and the alert query.
     */
    @Autowired(name = "counterId")
    String counterId;
    @Autowired(name = "stockName")
    String stockName;
    /**
     * Only decides whether the push-switch row commonListItemView is shown.
     */
    @Autowired(name = "isFromStockDetail")
    boolean isFromStockDetail;
    @BindView(R2.id.title_bar)
    CustomTitleBar mTitleBar;
    @BindView(R2.id.tv_stock_name)
    TextView tvStockName;
    @BindView(R2.id.tv_stock_code)
    TextView tvStockCode;
    @BindView(R2.id.listItemView)
    CommonListItemView commonListItemView;
    @BindView(R2.id.view_stock_config)
    View stockConfigView;
    @BindView(R2.id.tv_app_push_info)
    TextView tvAppPushInfo;
    @BindView(R2.id.tv_open_notification)
    TextView tvOpenNotification;
    @BindView(R2.id.item_one_time)
    CommonListItemView oneTimeItemView;
    @BindView(R2.id.item_one_day)
    CommonListItemView oneDayItemView;
    @BindView(R2.id.item_every_time)
    CommonListItemView everyTimeItemView;
    @BindView(R2.id.et_price_up)
    StockPriceNotificationEditView priceUpEditView;
    @BindView(R2.id.et_price_down)
    StockPriceNotificationEditView priceDownEditView;
    @BindView(R2.id.et_rate_up)
    StockPriceNotificationEditView rateUpEditView;
    @BindView(R2.id.et_rate_down)
    StockPriceNotificationEditView rateDownEditView;
    @BindView(R2.id.tv_stock_price)
    TextView tvStockPrice;

    @BindView(R2.id.item_option_alert)
    CommonListItemView itemOptionAlert;
    @BindView(R2.id.item_stock_alert_push)
    CommonListItemView itemStockAlertPush;


    /**
     * Supplies the rise, flat and fall colors for the price line.
     */
    private final AccountService accountService = (AccountService) ServiceRouter.instance.accountService();

    private String marketCode;
    /**
     * Becomes true once the user picks a new frequency row or an edit view reports a value. While
     * it is false, checkAndExit exits directly. Nothing in this class sets it back to false.
     */
    private boolean settingChanged;
    private int frequency = ONE_TIME;
    /**
     * Cached by updateNotificationStatus so that the asynchronous loadNotifyConfigs callback can
     * combine it with the server switch.
     */
    private boolean notificationEnabled;

    public NotificationStockPriceSettingActivity() {
    }

    /**
     * Attached to the title-bar right button only while updateRightButton(true) is in effect.
     * Removing it is how the button is disabled.
     */
    private final View.OnClickListener rightButtonListener = view -> {
        onRightButtonClick(view);
    };

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_stock_price_notify_setting;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        // marketCode must be set before initStockQuoteParams passes it to the edit views.
        marketCode = QuoteUtils.getMarket(counterId);
        // Stays hidden until loadNotifyConfigs confirms that both the server switch and system
        // notifications are on.
        mTitleBar.getTitleBarRightBtn().setVisibility(View.GONE);
        mTitleBar.getTitleBarLeftBtn().setOnClickListener(view -> {
            this.checkAndExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        tvStockName.setText(stockName);
        tvStockCode.setText(QuoteUtils.getDisplayCode(counterId));
        updateRightButton(false);

        if (isFromStockDetail) {
            commonListItemView.setVisibility(View.VISIBLE);
        } else {
            commonListItemView.setVisibility(View.GONE);
        }

        // Choosing the frequency that is already selected only records the click. Choosing a
        // different one marks the screen as changed, enables save and refreshes the check marks.
        // The other two rows work the same way.
        oneTimeItemView.setOnClickListener(view -> {
            if (frequency == ONE_TIME) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            frequency = ONE_TIME;
            settingChanged = true;
            updateRightButton(true);
            updateFrequencyView();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        oneDayItemView.setOnClickListener(view -> {
            if (frequency == ONE_DAY) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            frequency = ONE_DAY;
            settingChanged = true;
            updateRightButton(true);
            updateFrequencyView();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        everyTimeItemView.setOnClickListener(view -> {
            if (frequency == EVERY_TIME) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            frequency = EVERY_TIME;
            settingChanged = true;
            updateRightButton(true);
            updateFrequencyView();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Shows the default ONE_TIME check until loadPriceNotifyConfigs replaces it with the saved
        // frequency.
        updateFrequencyView();

        // Runs before any price arrives, so the edit views already have their counter when
        // updatePriceInfo later sets their input formats.
        initStockQuoteParams();
        // A stock uses its cached quote when one exists. Otherwise a single-counter quote request
        // is made, and its completion re-reads the cache. If the cache is still empty at that
        // point, the price line keeps its layout text.
        if (!QuoteUtils.isOption(counterId)) {
            Stock stock = QuoteDataCenter.getInstance().getStock(counterId);
            if (stock == null) {
                List<StockQuoteParam> params = new ArrayList<>();
                StockQuoteParam param = new StockQuoteParam();
                param.setCounter_id(counterId);
                param.setLast_line_no(0);
                param.setIndex(0);
                params.add(param);
                QuoteDataCenter.getInstance().requestQuotes(params, () -> {
                    loadStockQuote();
                });
            } else {
                updatePriceInfo(stock.getLast_done(), stock.getPrev_close());
            }
        } else {
            // Options take their price from the option detail. onRefreshed redraws the price line
            // when a later answer comes.
            QuoteDataCenter.getInstance().requestOptionDetail(counterId, new StockDetailCallback<OptionDetailResponseOuterClass.OptionDetailResponse>() {
                @Override
                public void onSuccess(OptionDetailResponseOuterClass.OptionDetailResponse optionDetailResponse) {
                    super.onSuccess(optionDetailResponse);
                    updatePriceInfo(optionDetailResponse.getLastDone(), optionDetailResponse.getPrevClose());
                }

                @Override
                public void onRefreshed(OptionDetailResponseOuterClass.OptionDetailResponse optionDetailResponse) {
                    super.onRefreshed(optionDetailResponse);
                    updatePriceInfo(optionDetailResponse.getLastDone(), optionDetailResponse.getPrevClose());
                }
            });
        }


        // Focus is also cleared when the keyboard closes, not only in checkAndExit and
        // saveSettings. Their focus checks therefore see the state after the keyboard is hidden.
        new KeyboardListener(this).setCallback(new KeyboardListener.KeyboardStateCallback() {
            @Override
            public void onKeyboardHide(int keyboardHeight) {
                priceUpEditView.clearEditFocus();
                priceDownEditView.clearEditFocus();
                rateUpEditView.clearEditFocus();
                rateDownEditView.clearEditFocus();
            }

            @Override
            public void onKeyboardShow(int keyboardHeight) {

            }
        });

        itemOptionAlert.setOnClickListener(view -> onOptionAlertClick(view));
        itemStockAlertPush.setOnClickListener(view -> onStockAlertPushClick(view));
        // A remote feature flag controls the option-alert row. It is applied only once here, not
        // on resume.
        updateOptionAlertVisibility();
    }

    @SensorsDataInstrumented
    private void onOptionAlertClick(View view) {
        // Group 32 is the same id whose channel state loadNotifyConfigs shows on this row.
        NotificationDetailSettingActivity.startActivity(NotificationStockPriceSettingActivity.this, 32, "");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onStockAlertPushClick(View view) {
        // Group 10 pairs with itemStockAlertPush in loadNotifyConfigs.
        NotificationDetailSettingActivity.startActivity(NotificationStockPriceSettingActivity.this, 10, "");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order matters: notificationEnabled must be refreshed before loadNotifyConfigs, whose
        // callback reads it. Running all three on each resume picks up changes made in system
        // settings or in the screens opened from this one.
        updateNotificationStatus();
        loadNotifyConfigs();
        loadPriceNotifyConfigs();
    }

    /**
     * Called by the edit views. If any view returns true from checkValueInvalid, the screen is
     * marked as changed and save is enabled. Otherwise save stays enabled only while at least one
     * view holds a saved alert (an id other than -1), and settingChanged is left as it was.
     */
    @Override
    public void checkValueInvalid() {
        if (priceUpEditView.checkValueInvalid() || priceDownEditView.checkValueInvalid()
                || rateUpEditView.checkValueInvalid() || rateDownEditView.checkValueInvalid()) {
            settingChanged = true;
            updateRightButton(true);
            return;
        }
        boolean enabled = priceUpEditView.getStockPriceParam().id != -1
                || priceDownEditView.getStockPriceParam().id != -1
                || rateUpEditView.getStockPriceParam().id != -1
                || rateDownEditView.getStockPriceParam().id != -1;
        updateRightButton(enabled);
    }

    /**
     * Back-button path. With unchanged settings the activity exits at once. If the price-up,
     * price-down or rate-down field still has focus and fails checkEnabled, focus is cleared and
     * the whole check runs again 1800 ms later. If any view then reports a value, a non-cancelable
     * dialog offers to leave without saving or to save. Otherwise the activity finishes.
     */
    private void checkAndExit() {
        if (!settingChanged) {
            finish();
            return;
        }
        if ((priceUpEditView.isHasFocus() || priceDownEditView.isHasFocus() || rateDownEditView.isHasFocus())
                && (!priceUpEditView.checkEnabled() || !priceDownEditView.checkEnabled() || !rateDownEditView.checkEnabled())) {
            priceUpEditView.clearEditFocus();
            priceDownEditView.clearEditFocus();
            rateDownEditView.clearEditFocus();
            ThreadUtils.postDelayed(() -> checkAndExit(), 1800L);
            return;
        }
        if (priceUpEditView.checkValueInvalid() || priceDownEditView.checkValueInvalid()
                || rateUpEditView.checkValueInvalid() || rateDownEditView.checkValueInvalid()) {
            CommonDialog saveAlertDialog = CommonDialog.newInstance(getString(R.string.account_notification_stock_price_edit_submit_tips), "");
            saveAlertDialog.setCancelable(false);
            saveAlertDialog.setLeftBtn(getString(R.string.account_notification_stock_price_edit_not_done), v -> {
                onNotDoneClick(saveAlertDialog, v);
            });
            saveAlertDialog.setRightBtn(getString(R.string.account_notification_stock_price_edit_done), v -> {
                onDoneClick(saveAlertDialog, v);
            });
            saveAlertDialog.show(getSupportFragmentManager());
            return;
        }
        finish();
    }

    /**
     * Enabling sets the brand color and attaches rightButtonListener. Disabling greys the button
     * and removes the listener, so a visible button does nothing.
     */
    private void updateRightButton(boolean enable) {
        if (enable) {
            mTitleBar.getTitleBarRightBtn().setClickable(true);
            mTitleBar.getTitleBarRightBtn().setTextColor(ContextCompat.getColor(this, R.color.common_color_new_brand));
            mTitleBar.getTitleBarRightBtn().setOnClickListener(rightButtonListener);
        } else {
            mTitleBar.getTitleBarRightBtn().setClickable(false);
            mTitleBar.getTitleBarRightBtn().setTextColor(SkinCompatResources.getColor(this, R.color.common_color_level_3));
            mTitleBar.getTitleBarRightBtn().setOnClickListener(null);
        }
    }

    /**
     * Both prices must be non-empty. Otherwise the line shows three dashes and the edit views keep
     * their previous input format. Example: lastDone 10.50 and prevClose 10.00 give a change of
     * 0.50 and a ratio of 0.50 / 10.00 = 0.05 for formatChangeRate, shown in the rise color.
     */
    private void updatePriceInfo(String lastDone, String prevClose) {
        StringBuilder priceInfo = new StringBuilder();
        if (!TextUtils.isEmpty(lastDone) && !TextUtils.isEmpty(prevClose)) {
            // The decimal count of the last price sets both the displayed precision and the
            // precision the price inputs accept.
            int digits = QuoteUtils.getDecimalCount(lastDone);
            DecimalFormat df = NumberFormatUtils.getDecimalFormat(digits);
            if (!TextUtils.isEmpty(lastDone)) {
                priceInfo.append(NumberFormatUtils.formatPrice(lastDone, df));
            } else {
                priceInfo.append("--");
            }
            priceInfo.append("\t\t").append(QuoteUtils.formatChange(NumberUtils.subtract(lastDone, prevClose), digits)).append("\t\t")
                    .append(QuoteUtils.formatChangeRate(NumberUtils.divide(String.valueOf(NumberUtils.subtract(lastDone, prevClose)), prevClose)));
            TextViewUtils.setText(tvStockPrice, priceInfo.toString());
            // The difference is recomputed to pick the color: rise above zero, flat at exactly
            // zero, fall below zero.
            double changeValue = NumberUtils.subtract(lastDone, prevClose);
            int textColor;
            if (changeValue > 0f) {
                textColor = accountService.getRiseColor();
            } else if (changeValue == 0f) {
                textColor = accountService.getFlatColor();
            } else {
                textColor = accountService.getFallColor();
            }
            tvStockPrice.setTextColor(textColor);
            String hint;
            // Hints follow the price precision: three or more decimals show 0.000, fewer show
            // 0.00.
            if (digits >= 3) {
                hint = "0.000";
            } else {
                hint = "0.00";
            }
            priceUpEditView.setInputHint(hint);
            priceUpEditView.setDecimalInputTypeAndNumber(10, digits);
            priceDownEditView.setInputHint(hint);
            priceDownEditView.setDecimalInputTypeAndNumber(10, digits);
            // Through setStockLastDone, the price views receive the last price and the rate views
            // receive the previous close. Both rate inputs accept two decimals, and the rate-down
            // view is given 3 where the others get 10.
            priceUpEditView.setStockLastDone(lastDone);
            priceDownEditView.setStockLastDone(lastDone);
            rateUpEditView.setStockLastDone(prevClose);
            rateUpEditView.setDecimalInputTypeAndNumber(10, 2);
            rateDownEditView.setStockLastDone(prevClose);
            rateDownEditView.setDecimalInputTypeAndNumber(3, 2);
        } else {
            priceInfo.append("--").append("\t\t").append("--").append("\t\t").append("--");
            TextViewUtils.setText(tvStockPrice, priceInfo.toString());
        }

    }

    /**
     * Exactly one of the three check boxes is ticked for a known code. An unknown frequency from
     * the server leaves the boxes as they were.
     */
    private void updateFrequencyView() {
        switch (frequency) {
            case ONE_TIME:
                oneTimeItemView.getCheckBox().setChecked(true);
                oneDayItemView.getCheckBox().setChecked(false);
                everyTimeItemView.getCheckBox().setChecked(false);
                break;
            case ONE_DAY:
                oneTimeItemView.getCheckBox().setChecked(false);
                oneDayItemView.getCheckBox().setChecked(true);
                everyTimeItemView.getCheckBox().setChecked(false);
                break;
            case EVERY_TIME:
                oneTimeItemView.getCheckBox().setChecked(false);
                oneDayItemView.getCheckBox().setChecked(false);
                everyTimeItemView.getCheckBox().setChecked(true);
                break;
            default:
                break;
        }

    }

    /**
     * Reads the app's system notification permission. When it is off, a tip is shown whose
     * trailing content text links to the system notification settings.
     */
    private void updateNotificationStatus() {
        notificationEnabled = NotificationManagerCompat.from(AppContextHolder.getContext()).areNotificationsEnabled();
        if (!notificationEnabled) {
            String tip = getString(R.string.account_notify_not_open_tip);
            String content = getString(R.string.account_go_to_open);
            SpannableString spannableString = new SpannableString(tip + content);
            // The span covers only the content part, from the end of tip to the end of the joined
            // string.
            spannableString.setSpan(new ClickableSpan() {
                @SensorsDataInstrumented
                @Override
                public void onClick(@NonNull View widget) {
                    NotificationUtils.openNotificationSettings(NotificationStockPriceSettingActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(SkinCompatResources.getColor(NotificationStockPriceSettingActivity.this.getContext(), R.color.color_FF8852));
                }
            }, tip.length(), tip.length() + content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvOpenNotification.setVisibility(View.VISIBLE);
            tvOpenNotification.setText(spannableString);
            // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
            tvOpenNotification.setMovementMethod(LinkMovementMethod.getInstance());
            tvAppPushInfo.setVisibility(View.VISIBLE);
        } else {
            tvOpenNotification.setVisibility(View.GONE);
            tvAppPushInfo.setVisibility(View.GONE);
        }
    }

    private void updateOptionAlertVisibility() {
        itemOptionAlert.setVisibility(ConfigManager2.getInstance().isEnabled("quote_optionfluctuation_alert") ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends two independent requests bound to the activity lifecycle. Failures are ignored and
     * leave the rows as they were.
     */
    private void loadNotifyConfigs() {
        AccountApi apiClient = AccountApi.INSTANCE;
        apiClient.getPriceNotifyList(0, 0)
                .bindLifecycle(this)
                .enqueue(new RequestCallback<RePriceNotifyConfigList>() {
                    @Override
                    public void onReqSuccess(RePriceNotifyConfigList result) {
                        // switcher is the server-side master switch. The alert editor and the save
                        // button appear only when it and system notifications are both on.
                        if (result.switcher) {
                            commonListItemView.setInfoText(getString(R.string.account_app_push_open));
                        } else {
                            commonListItemView.setInfoText(getString(R.string.account_notice_not_open));
                        }
                        if (!result.switcher || !notificationEnabled) {
                            mTitleBar.getTitleBarRightBtn().setVisibility(View.GONE);
                            stockConfigView.setVisibility(View.GONE);
                        } else {
                            stockConfigView.setVisibility(View.VISIBLE);
                            mTitleBar.getTitleBarRightBtn().setVisibility(View.VISIBLE);
                        }
                        // The row shows an accessory and opens the alert list only when system
                        // notifications are enabled.
                        if (notificationEnabled) {
                            commonListItemView.setAccessoryType(1);
                            commonListItemView.setOnClickListener(view -> onNotificationListClick(view));
                        } else {
                            commonListItemView.setAccessoryType(0);
                        }
                    }

                    @SensorsDataInstrumented
                    private void onNotificationListClick(View view) {
                        NotificationStockListActivity.startActivity(NotificationStockPriceSettingActivity.this);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }

                    @Override
                    public void onReqFailed(int code, String error) {

                    }
                });


        apiClient.getNotificationGroupSettings()
                .bindLifecycle(this)
                .enqueue(new RequestCallback<NotifycationGroupSettingEntry>() {
                    @Override
                    public void onReqSuccess(NotifycationGroupSettingEntry result) {
                        // The available channels of each group decide whether its row reads push
                        // open or not open. Groups other than 32 and 10 are ignored.
                        if (result != null && result.getList() != null) {
                            for (NotifycationGroupSetting setting : result.getList()) {
                                if (setting.getGroupId() == 32) {
                                    if (NotifyConfigUtils.isAppPushOpen(NotificationStockPriceSettingActivity.this,
                                            setting.getAvailableChannel())) {
                                        itemOptionAlert.setInfoText(getString(R.string.account_app_push_open));
                                    } else {
                                        itemOptionAlert.setInfoText(getString(R.string.account_notice_not_open));
                                    }
                                }
                                if (setting.getGroupId() == 10) {
                                    if (NotifyConfigUtils.isAppPushOpen(NotificationStockPriceSettingActivity.this,
                                            setting.getAvailableChannel())) {
                                        itemStockAlertPush.setInfoText(getString(R.string.account_app_push_open));
                                    } else {
                                        itemStockAlertPush.setInfoText(getString(R.string.account_notice_not_open));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(int code, String error) {

                    }
                });
    }

    /**
     * Hides the keyboard first and runs saveSettings 500 ms later on a posted task rather than at
     * once. The button is clickable only while updateRightButton(true) is in effect.
     */
    @SensorsDataInstrumented
    private void onRightButtonClick(View view) {
        KeyboardUtils.hideKeyboard(this);
        ThreadUtils.postDelayed(() -> saveSettings(), 500L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Stops silently when the rate-down view rejects its value. A focused price field that fails
     * checkEnabled has its focus cleared, and the save is retried after 1800 ms. Every view's
     * param is stamped with the chosen frequency. A param with id -1 is added only when its view
     * reports a value, while a param that already has an id is always sent as an update.
     */
    private void saveSettings() {
        if (!rateDownEditView.checkRateDown()) {
            return;
        }
        if ((priceUpEditView.isHasFocus() || priceDownEditView.isHasFocus())
                && (!priceUpEditView.checkEnabled() || !priceDownEditView.checkEnabled())) {
            priceUpEditView.clearEditFocus();
            priceDownEditView.clearEditFocus();
            ThreadUtils.postDelayed(() -> saveSettings(), 1800L);
            return;
        }
        // The progress shown here is dismissed by submitParams on both success and failure.
        showProgress();
        List<StockPriceParam> addParams = new ArrayList<>();
        List<StockPriceParam> updateParams = new ArrayList<>();
        StockPriceParam param = priceUpEditView.getStockPriceParam();
        param.frequency = frequency;
        if (param.id == -1) {
            if (priceUpEditView.checkValueInvalid()) {
                addParams.add(param);
            }
        } else {
            updateParams.add(param);
        }
        param = priceDownEditView.getStockPriceParam();
        param.frequency = frequency;
        if (param.id == -1) {
            if (priceDownEditView.checkValueInvalid()) {
                addParams.add(param);
            }
        } else {
            updateParams.add(param);
        }
        param = rateUpEditView.getStockPriceParam();
        param.frequency = frequency;
        if (param.id == -1) {
            if (rateUpEditView.checkValueInvalid()) {
                addParams.add(param);
            }
        } else {
            updateParams.add(param);
        }
        param = rateDownEditView.getStockPriceParam();
        param.frequency = frequency;
        if (param.id == -1) {
            if (rateDownEditView.checkValueInvalid()) {
                addParams.add(param);
            }
        } else {
            updateParams.add(param);
        }
        // submitParams calls executeResponse and reads the results right away, so it runs on the
        // executor instead of the main thread.
        ThreadUtils.EXECUTOR.submit(() -> submitParams(addParams, updateParams));
    }

    /**
     * Runs on the main thread through ThreadUtils.post. Finishing the activity ends the editing
     * session.
     */
    private void onSaveSuccess() {
        dismissProgress();
        ToastUtils.show(R.string.account_save_success);
        finish();
    }

    // Runs on a background thread: new alerts are added, existing ones updated, then the UI is notified.
    private void submitParams(List<StockPriceParam> addParams, List<StockPriceParam> updateParams) {
        // A failed add does not skip the updates: both lists are sent. Either failure keeps the
        // activity open, with only the progress removed. When both lists are empty, nothing is
        // sent and the save counts as a success.
        boolean failed = false;
        if (!CollectionUtils.isEmpty(addParams)) {
            // Additions are sent before updates. An empty or missing body counts as a failure.
            failed = CollectionUtils.isEmpty((Map) AccountApi.INSTANCE.addStockPriceNotify(
                    addParams
            )
                    .executeResponse()
                    .body());
        }
        if (!CollectionUtils.isEmpty(updateParams)) {
            // An update fails when the response's error code is anything other than 0.
            if (AccountApi.INSTANCE.updateStockPriceNotify(
                    updateParams
            )
                    .executeResponse()
                    .error().getCode() != 0) {
                failed = true;
            }
        }
        if (failed) {
            ThreadUtils.post(() -> dismissProgress());
            return;
        }
        // onSaveSuccess is posted to the main thread after both calls succeed.
        ThreadUtils.post(() -> onSaveSuccess());
    }

    @SensorsDataInstrumented
    private void onNotDoneClick(CommonDialog dialog, View v) {
        dialog.dismiss();
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDoneClick(CommonDialog dialog, View v) {
        dialog.dismiss();
        saveSettings();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The number pairs match the direction and type values that loadPriceNotifyConfigs routes to
     * each view: price up (1,1), price down (2,1), rate up (1,2), rate down (2,2). Each view
     * reports changes back through checkValueInvalid.
     */
    private void initStockQuoteParams() {
        priceUpEditView.initStockQuoteParam(1, 1, counterId, marketCode);
        priceUpEditView.setValueInvalidListener(this);
        priceDownEditView.initStockQuoteParam(2, 1, counterId, marketCode);
        priceDownEditView.setValueInvalidListener(this);
        rateUpEditView.initStockQuoteParam(1, 2, counterId, marketCode);
        rateUpEditView.setValueInvalidListener(this);
        rateDownEditView.initStockQuoteParam(2, 2, counterId, marketCode);
        rateDownEditView.setValueInvalidListener(this);
    }

    /**
     * Completion of the quote request. It does nothing if the stock is still missing from the
     * cache.
     */
    private void loadStockQuote() {
        Stock stock = QuoteDataCenter.getInstance().getStock(counterId);
        if (stock != null) {
            updatePriceInfo(stock.getLast_done(), stock.getPrev_close());
        }
    }

    /**
     * Each saved alert fills the view that matches its type and direction. Items with other type
     * or direction values are skipped.
     */
    private void loadPriceNotifyConfigs() {
        AccountApi.INSTANCE
                .getStockPriceNotifyConfigs(counterId, 0, 20)
                .bindLifecycle(NotificationStockPriceSettingActivity.this)
                .enqueue(new RequestCallback<RePriceNotifyConfigList>() {
                    @Override
                    public void onReqSuccess(RePriceNotifyConfigList result) {
                        List<StockPriceNotify> list = result.list;
                        if (!CollectionUtils.isEmpty(list)) {
                            for (StockPriceNotify item : list) {
                                // The frequency is taken from each item in turn, so the last
                                // item's value wins. An empty list keeps the current frequency.
                                // Because this runs on every resume, a frequency picked before
                                // leaving the screen can be replaced by the saved one.
                                frequency = item.frequency;
                                if (item.type == 1) {
                                    if (item.direction == 1) {
                                        priceUpEditView.resetStockPriceParam(item);
                                    } else if (item.direction == 2) {
                                        priceDownEditView.resetStockPriceParam(item);
                                    }
                                } else if (item.type == 2) {
                                    if (item.direction == 1) {
                                        rateUpEditView.resetStockPriceParam(item);
                                    } else if (item.direction == 2) {
                                        rateDownEditView.resetStockPriceParam(item);
                                    }
                                }
                            }
                        }
                        // Runs even for an empty list, so the check marks match frequency after
                        // every load.
                        updateFrequencyView();
                    }

                    @Override
                    public void onReqFailed(int code, String error) {

                    }
                });
    }
}
