/*
 * Reacts to a tap in the settings language list. It saves the chosen code, loads that language's
 * strings, collapses the list with a transition and recreates the current Activity 200 ms later.
 * It reads the same shared AppUtils.observers list that SettingView.showLanguageList fills, so a
 * tapped position maps straight into that list.
 */
package com.ralberio.pandalib.widgets;

import app.login.LocalizedStrings;
import app.model2.AssetQuote;

import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralberio.pandalib.utils.AppConfig;
import com.ralberio.pandalib.utils.AppUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 语言列表项点击：保存语言配置，延迟后重建 Activity 以应用新语言。
 */
class LanguageItemClickListener implements AdapterView.OnItemClickListener {

    public final SettingView settingView;

    public LanguageItemClickListener(SettingView settingView) {
        this.settingView = settingView;
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int id, long rowId) {
        // The id argument is the adapter position and indexes this list directly. For example,
        // position 2 selects "ar-sa" in the order showLanguageList adds entries.
        ArrayList<AssetQuote> languages = (ArrayList<AssetQuote>) AppUtils.observers;
        String languageCode = languages.get(id).getCode();
        AppConfig.saveString("key_setting_language", languageCode);
        LocalizedStrings.getInstance().loadLanguage(languages.get(id).getCode());
        TransitionManager.beginDelayedTransition((ViewGroup) settingView.getParent());
        settingView.languageListView.setVisibility(View.GONE);
        settingView.postDelayed(() -> AppUtils.getCurrentActivity().recreate(), 200);
        SensorsDataAutoTrackHelper.trackListView(parent, view, id);
    }
}
