/*
 * Lets the user pick the app language from four checkable list items and saves the choice to the
 * server before applying it locally. initViews checks the item for the current language and wires
 * the title bar save button, and item taps move the check through setItemChecked. Saving reads
 * which checkbox is checked, sends a language tag with ColorPreferenceUtils.saveLanguage, and only
 * on success applies the matching index with LanguageUtils.setLanguage and closes. The checkboxes
 * are the only record of the pending choice, so setItemChecked must leave exactly one checked for
 * the save mapping to be meaningful.
 */
package com.melritec.account.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.utils.ColorPreferenceUtils;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.core.multilingual.LanguageHelper;
import com.melritec.core.multilingual.LanguageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import skin.support.content.res.SkinCompatResources;

import callback.RequestCallback;

@SuppressLint("NonConstantResourceId")
@Route(path = "/mine/account/general_change")
public class LanguageSettingActivity extends SettingBaseActivity<BasePresenter<?>> {

    @BindView(R2.id.item_auto)
    CommonListItemView itemAuto;
    @BindView(R2.id.item_english)
    CommonListItemView itemEnglish;
    @BindView(R2.id.item_simple_cn)
    CommonListItemView itemSimpleCn;
    @BindView(R2.id.item_zh_hk)
    CommonListItemView itemHK;

    /**
     * Logs the event and then closes the screen; called only after a successful save.
     */
    private void finishAfterSave() {
        AccountManager.getInstance().logEvent("mine");
        finish();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LanguageSettingActivity.class));
    }

    /**
     * Every finish() here, including the one after saving, fades the screen out with
     * view_alpha_out and uses no enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.view_alpha_out);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_language_setting;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        getTitleBar().getTitleBarRightBtn().setText(R.string.account_save);
        getTitleBar().getTitleBarRightBtn().setTextColor(SkinCompatResources.getColor(this, R.color.common_color_new_brand));
        setBarTitle(R.string.account_language_select);
        // Starts with the saved language checked, so pressing save without changing anything
        // resends the current choice.
        setItemChecked(LanguageHelper.getCurrentLanguage());
        getTitleBar().getTitleBarRightBtn().setOnClickListener(v -> {
            String language;
            // This must use the same index numbering as setItemChecked, because
            // LanguageUtils.setLanguage receives it and the screen later reopens by checking
            // getCurrentLanguage.
            final int selectedIndex;
            // Checks run in the order auto, English, Hong Kong, and anything else falls through to
            // simplified Chinese; for example, with only itemSimpleCn checked the tag is "zh-CN"
            // and the index is 2.
            if (itemAuto.getCheckBox().isChecked()) {
                language = "auto";
                selectedIndex = 0;
            } else if (itemEnglish.getCheckBox().isChecked()) {
                language = "en";
                selectedIndex = 1;
            } else if (itemHK.getCheckBox().isChecked()) {
                language = "zh-HK";
                selectedIndex = 4;
            } else {
                language = "zh-CN";
                selectedIndex = 2;
            }
            showProgress();
            // On failure only the progress is dismissed, so the screen stays open and the local
            // language is not changed.
            ColorPreferenceUtils.saveLanguage("lang", language, new RequestCallback<Object>() {
                @Override
                public void onReqFailed(int code, String message) {
                    dismissProgress();
                }

                @Override
                public void onReqSuccess(Object data) {
                    dismissProgress();
                    LanguageUtils.setLanguage(getApplication(), selectedIndex);
                    finishAfterSave();
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Each id is mapped to the index that setItemChecked and the save handler use; 3 is never
     * produced.
     */
    @OnClick({R2.id.item_auto, R2.id.item_simple_cn, R2.id.item_english, R2.id.item_zh_hk})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.item_auto) {
            setItemChecked(0);
        } else if (view.getId() == R.id.item_simple_cn) {
            setItemChecked(2);
        } else if (view.getId() == R.id.item_english) {
            setItemChecked(1);
        } else if (view.getId() == R.id.item_zh_hk) {
            setItemChecked(4);
        }
    }

    // 1 = English, 2 = simplified Chinese, 4 = Hong Kong Chinese, anything else = follow system
    public void setItemChecked(int languageIndex) {
        // Each branch checks one item and disables it, so the checked item cannot be tapped again
        // while the other three stay tappable; any unknown index, such as 0 or 3, selects auto.
        if (languageIndex == 1) {
            itemAuto.getCheckBox().setChecked(false);
            itemEnglish.getCheckBox().setChecked(true);
            itemSimpleCn.getCheckBox().setChecked(false);
            itemHK.getCheckBox().setChecked(false);
            itemAuto.setEnabled(true);
            itemEnglish.setEnabled(false);
            itemSimpleCn.setEnabled(true);
            itemHK.setEnabled(true);
        } else if (languageIndex == 2) {
            itemAuto.getCheckBox().setChecked(false);
            itemEnglish.getCheckBox().setChecked(false);
            itemSimpleCn.getCheckBox().setChecked(true);
            itemHK.getCheckBox().setChecked(false);
            itemAuto.setEnabled(true);
            itemEnglish.setEnabled(true);
            itemSimpleCn.setEnabled(false);
            itemHK.setEnabled(true);
        } else if (languageIndex == 4) {
            itemAuto.getCheckBox().setChecked(false);
            itemEnglish.getCheckBox().setChecked(false);
            itemSimpleCn.getCheckBox().setChecked(false);
            itemHK.getCheckBox().setChecked(true);
            itemAuto.setEnabled(true);
            itemEnglish.setEnabled(true);
            itemSimpleCn.setEnabled(true);
            itemHK.setEnabled(false);
        } else {
            itemAuto.getCheckBox().setChecked(true);
            itemEnglish.getCheckBox().setChecked(false);
            itemSimpleCn.getCheckBox().setChecked(false);
            itemHK.getCheckBox().setChecked(false);
            itemAuto.setEnabled(false);
            itemEnglish.setEnabled(true);
            itemSimpleCn.setEnabled(true);
            itemHK.setEnabled(true);
        }
    }
}
