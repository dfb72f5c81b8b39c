/*
 * A settings page for the app language and community content translation. It shows the current app
 * language, plus three switches bound to the translate, transfer and Yue-translate flags of a
 * NewsLanguageConfig fetched from the server. Until that config arrives, switch changes are
 * ignored. Each change edits the config in place and saves it. On success, the local copy in
 * ConfigManager and a snapshot of the flags are renewed. On failure, the flags are restored from
 * the snapshot and the switches redrawn. If any save succeeded, leaving the page for good triggers
 * a language-config-changed route.
 */
package com.melritec.account.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.global.entity.NewsLanguageConfig;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.router.ServiceRouter;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.multilingual.MultilingualUtils;
import com.melritec.core.uitls.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import skin.support.content.res.SkinCompatResources;

import api.ApiClient;
import callback.RequestCallback;
import app.timing.QuoteApiWrapper;

@Route(path = "/account/languageSetting")
@SuppressLint("NonConstantResourceId")
public class ParentLanguageSettingActivity extends SettingBaseActivity<BasePresenter<?>> {

    @BindView(R.id.item_language_set)
    CommonListItemView itemLanguageSet;
    @BindView(R.id.item_translate_to_hk)
    CommonListItemView itemTranslateToHK;
    @BindView(R.id.item_auto_translate)
    CommonListItemView itemAutoTranslate;
    @BindView(R.id.item_translate_to_yue)
    CommonListItemView itemTranslateToYue;
    @BindView(R.id.tv_bottom_tip)
    TextView tvBottomTip;
    public static final int REQUEST_FROM = 1;
    public static final int REQUEST_TO = 2;

    /**
     * Null until the fetch in initViews succeeds. Every switch handler and updateSwitchViews check
     * for null first.
     */
    private NewsLanguageConfig languageConfig;
    /**
     * Set by any successful save and read in onPause to decide whether to announce the change.
     */
    private boolean configChanged;
    /**
     * The last flag values confirmed by the server. A failed save restores all three from here.
     */
    private boolean savedTranslateOpen;
    private boolean savedTransferOpen;
    private boolean savedTranslateYueOpen;

    /**
     * Must run only after languageConfig is set, since it reads from it without a null check.
     */
    private void rememberSavedConfig() {
        savedTranslateOpen = languageConfig.isTranslateOpen();
        savedTransferOpen = languageConfig.isTransferOpen();
        savedTranslateYueOpen = languageConfig.isTranslateYueOpen();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ParentLanguageSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with a fade-out.
        overridePendingTransition(0, R.anim.view_alpha_out);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_parent_language_setting;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        getTitleBar().getTitleBarRightBtn().setTextColor(SkinCompatResources.getColor(this, R.color.common_color_brand));
        setBarTitle(R.string.account_language_setting);
        itemTranslateToHK.getSwitch().setOnCheckedChangeListener((buttonView, checked) -> onTransferSwitchChanged(buttonView, checked));
        // languageConfig is still null at this point unless it was set earlier, so this returns at
        // once. The switches are filled in after the fetch below completes.
        updateSwitchViews();
        int lang = MultilingualUtils.getLanguage();
        // Values 1, 2 and 4 map to their own language labels; any other value shows the automatic
        // label.
        if (lang == 1) {
            itemLanguageSet.setInfoText(getString(R.string.account_english));
        } else if (lang == 2) {
            itemLanguageSet.setInfoText(getString(R.string.account_simple_cn));
        } else if (lang == 4) {
            itemLanguageSet.setInfoText(getString(R.string.account_zh_hk));
        } else {
            itemLanguageSet.setInfoText(getString(R.string.account_auto));
        }
        itemAutoTranslate.getSwitch().setOnCheckedChangeListener((buttonView, checked) -> onTranslateSwitchChanged(buttonView, checked));
        itemTranslateToYue.getSwitch().setOnCheckedChangeListener((buttonView, checked) -> onTranslateYueSwitchChanged(buttonView, checked));
        // The config fetch is not tied to the activity lifecycle, unlike the calls in the stock
        // alert list.
        QuoteApiWrapper.instance.getNewsLanguageConfig().enqueue(new RequestCallback<NewsLanguageConfig>() {
            @Override
            public void onReqSuccess(NewsLanguageConfig data) {
                if (data != null) {
                    languageConfig = data;
                    rememberSavedConfig();
                    // Keeps MultilingualUtils' transfer flag in step with the config the server
                    // returned.
                    MultilingualUtils.setTransferEnabled(languageConfig.isTransferOpen());
                    updateSwitchViews();
                }
            }

            @Override
            public void onReqFailed(int code, String errorMsg) {
                // On fetch failure, the auto-translate item is styled as it is when
                // canTransferToHK is false, with no divider and corner setting 0.
                itemAutoTranslate.setLineVisiable(false);
                itemAutoTranslate.setRadius(DensityUtils.dp2px(8f), 0);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.item_language_set})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.item_language_set) {
            LanguageSettingActivity.start(this);
        }
    }

    @SensorsDataInstrumented
    private void onTransferSwitchChanged(CompoundButton buttonView, boolean checked) {
        if (languageConfig == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            return;
        }
        // The transfer and translate switches save through saveConfig, which does not refresh the
        // account. Only the Yue switch passes true.
        languageConfig.setTransferOpen(checked);
        saveConfig();
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @SensorsDataInstrumented
    private void onTranslateSwitchChanged(CompoundButton buttonView, boolean checked) {
        if (languageConfig == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            return;
        }
        languageConfig.setTranslateOpen(checked);
        saveConfig();
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @SensorsDataInstrumented
    private void onTranslateYueSwitchChanged(CompoundButton buttonView, boolean checked) {
        if (languageConfig == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            return;
        }
        languageConfig.setTranslateYueOpen(checked);
        saveLanguageConfig(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private void updateSwitchViews() {
        if (languageConfig == null) {
            return;
        }
        //社区自动翻译
        boolean autoTranslate = languageConfig.isTranslateOpen();
        itemAutoTranslate.getSwitch().setCheckedSilent(autoTranslate);
        // When the transfer item is shown below it, the auto-translate item gets a divider and
        // corner setting 3. Otherwise it gets no divider and corner setting 0.
        if (LanguageUtils.canTransferToHK()) {
            itemAutoTranslate.setRadius(DensityUtils.dp2px(8f), 3);
            itemAutoTranslate.setLineVisiable(true);
        } else {
            itemAutoTranslate.setRadius(DensityUtils.dp2px(8f), 0);
            itemAutoTranslate.setLineVisiable(false);
        }
        itemTranslateToHK.setVisibility(LanguageUtils.canTransferToHK() ? View.VISIBLE : View.GONE);
        boolean transferToHk = languageConfig.isTransferOpen();
        itemTranslateToHK.getSwitch().setCheckedSilent(transferToHk);
        // The Yue item needs both language support and the remote switch
        // "community.cantonese.translate". The bottom tip text follows the same choice.
        if (LanguageUtils.canTranslateToYue() && ConfigManager.getInstance().isSwitchOn("community.cantonese.translate")) {
            itemTranslateToYue.setVisibility(View.VISIBLE);
            itemTranslateToYue.getSwitch().setCheckedSilent(languageConfig.isTranslateYueOpen());
            tvBottomTip.setText(R.string.account_language_translate_to_yue_bottom_tip);
        } else {
            itemTranslateToYue.setVisibility(View.GONE);
            tvBottomTip.setText(R.string.account_language_translate_dec);
        }
    }

    private void saveConfig() {
        saveLanguageConfig(false);
    }

    /**
     * Sends the three content values derived from the config's flags. Changing one switch still
     * resends all three.
     */
    private void saveLanguageConfig(final boolean notifyAccount) {
        if (languageConfig == null) {
            return;
        }
        int mTransfer = languageConfig.getContent_transfer();
        ApiClient.instance.updateContentLanguage(languageConfig.getContent_translate(), mTransfer, languageConfig.getContent_cantonese())
                .enqueue(new RequestCallback<String>() {
                    @Override
                    public void onReqSuccess(String data) {
                        // Order matters here. The config is stored first, then snapshotted as
                        // confirmed, then synced to MultilingualUtils. It is marked as changed
                        // before the switches are redrawn.
                        ConfigManager.getInstance().setNewsLanguageConfig(languageConfig);
                        rememberSavedConfig();
                        MultilingualUtils.setTransferEnabled(languageConfig.isTransferOpen());
                        configChanged = true;
                        updateSwitchViews();
                        if (notifyAccount) {
                            // Only a Yue-translate change reaches this point, and the account's
                            // user info is then refreshed.
                            AccountManager.getInstance().refreshUserInfo(ParentLanguageSettingActivity.this, null);
                        }
                    }

                    @Override
                    public void onReqFailed(int code, String errorMsg) {
                        // Rolls every flag back to the last confirmed values, undoing the in-place
                        // edit made by the switch handler.
                        languageConfig.setTranslateOpen(savedTranslateOpen);
                        languageConfig.setTransferOpen(savedTransferOpen);
                        languageConfig.setTranslateYueOpen(savedTranslateYueOpen);
                        updateSwitchViews();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Toast.makeText(ParentLanguageSettingActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs only when the page is finishing. Opening LanguageSettingActivity also pauses this
        // page, but does not fire the route.
        if (isFinishing() && configChanged) {
            ServiceRouter.instance.languageConfigChangedRoute().navigation();
        }
    }
}
