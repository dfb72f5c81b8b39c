/*
 * Lets the user pick news languages from the "ready" list passed in the intent, with checkboxes
 * preset from "selected". Languages without a display name are dropped, and selections outside the
 * remaining list are discarded, before the rows are built. request_code 2 switches to single
 * choice, where tapping an unchecked row sets a result with selected_to. Otherwise each change
 * sets a result with the whole list under selected_from, and the last selected language cannot be
 * unchecked. The result is set on every change, not only on exit.
 */
package com.melritec.account.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.manager.LanguageNameManager;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

@SuppressLint("NonConstantResourceId")
@Route(path = "/mine/account/news_language_setting")
public class NewsLanguageSettingActivity extends SettingBaseActivity<BasePresenter<?>> {
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    /**
     * Mutated in place by filterLanguages and the row click handler. Its current contents are what
     * the result carries.
     */
    private List<String> selectedLanguages;
    private List<String> readyLanguages;
    /**
     * True only when the request_code extra is 2.
     */
    private boolean singleChoice;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_news_language_setting;
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (null != intent) {
            readyLanguages = intent.getStringArrayListExtra("ready");
            selectedLanguages = intent.getStringArrayListExtra("selected");
            int requestCode = intent.getIntExtra("request_code", -1);
            if (2 == requestCode) {
                singleChoice = true;
            }
        }
    }

    /**
     * Runs in two passes, in this order: ready entries whose LanguageNameManager name is empty are
     * removed, then selected entries no longer in ready are removed. Example: ready [a, b, x] with
     * no name for x, and selected [x, b], end as [a, b] and [b]. readyLanguages is non-null in the
     * second pass because initViews calls this only for a non-empty list.
     */
    private void filterLanguages() {
        if (!CollectionUtils.isEmpty((List<?>) readyLanguages)) {
            Iterator<String> iterator = readyLanguages.iterator();
            while (iterator.hasNext()) {
                String l = iterator.next();
                if (TextUtils.isEmpty(LanguageNameManager.INSTANCE.getName(l))) {
                    iterator.remove();
                }
            }
        }

        if (!CollectionUtils.isEmpty((List<?>) selectedLanguages)) {
            Iterator<String> iterator = selectedLanguages.iterator();
            while (iterator.hasNext()) {
                String l = iterator.next();
                if (!readyLanguages.contains(l)) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    protected void initViews() {
        getTitleBar().getTitleBarRightBtn().setTextColor(SkinCompatResources.getColor(this, R.color.common_color_brand));
        setBarTitle(R.string.account_language_select);

        // With no ready languages, no rows are built and filtering is skipped.
        if (!CollectionUtils.isEmpty(readyLanguages)) {
            filterLanguages();
            for (int i = 0; i < readyLanguages.size(); i++) {
                View itemView = LayoutInflater.from(this)
                        .inflate(R.layout.account_item_news_language, null);
                CommonListItemView item = itemView.findViewById(R.id.item_news_language);
                final String language = readyLanguages.get(i);
                item.setText(LanguageNameManager.INSTANCE.getName(language));
                boolean selected = !CollectionUtils.isEmpty(selectedLanguages) && selectedLanguages.contains(language);
                item.getCheckBox().setChecked(selected);
                llContainer.addView(itemView);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
                // The first row gets a top margin and setRadius second argument 3. The last row
                // hides its divider and gets 1, or 0 when it is also the first row, which
                // overrides the 3 set just above.
                if (0 == i) {
                    lp.topMargin = DensityUtils.dp2px(16f);
                    item.setRadius(DensityUtils.dp2px(8.f), 3);
                }

                if (i == readyLanguages.size() - 1) {
                    item.setLineVisiable(false);
                    if (readyLanguages.size() - 1 == 0) {
                        item.setRadius(DensityUtils.dp2px(8.f), 0);
                    } else {
                        item.setRadius(DensityUtils.dp2px(8.f), 1);
                    }
                }

                lp.height = DensityUtils.dp2px(52f);

                item.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // Tapping a checked row: single choice ignores it, and multi choice
                        // unchecks it unless it is the only selection. Example: with selected
                        // [en], tapping en changes nothing; with selected [en, fr], tapping fr
                        // leaves [en] and sets the result.
                        if (item.getCheckBox().isChecked()) {
                            if (singleChoice) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            if (CollectionUtils.size(selectedLanguages) == 1) {
                                String selectLanguage = selectedLanguages.get(0);
                                // Unchecks only when the single selected entry is a different,
                                // non-empty language. If it is this language or empty, nothing
                                // changes.
                                if (!TextUtils.isEmpty(selectLanguage) && !selectLanguage.equals(language)) {
                                    item.getCheckBox().setChecked(false);
                                    selectedLanguages.remove(language);
                                } else {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                }
                            } else {
                                item.getCheckBox().setChecked(false);
                                selectedLanguages.remove(language);
                            }
                        } else {
                            if (singleChoice) {
                                // Single choice unchecks every child that is itself a
                                // CommonListItemView, checks this row, and sets selected_to. It
                                // neither updates selectedLanguages nor finishes the activity.
                                int childCount = llContainer.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    View itemView = llContainer.getChildAt(i);
                                    if (itemView instanceof CommonListItemView) {
                                        ((CommonListItemView) itemView).getCheckBox().setChecked(false);
                                    }
                                }
                                item.getCheckBox().setChecked(true);
                                Intent intent = new Intent();
                                intent.putExtra("selected_to", language);
                                setResult(RESULT_OK, intent);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            item.getCheckBox().setChecked(true);
                            // The list is null when no selected extra was passed.
                            if (null == selectedLanguages) {
                                selectedLanguages = new ArrayList<>();
                            }
                            selectedLanguages.add(language);
                        }

                        // Every multi-choice change resets the result to the full current list.
                        // The cast holds because both getStringArrayListExtra and the fallback
                        // above produce an ArrayList.
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("selected_from", (ArrayList<String>) selectedLanguages);
                        setResult(RESULT_OK, intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds llContainer to this activity's inflated layout.
        ButterKnife.bind(this);
    }

    /**
     * Launches only when context is an Activity; any other context does nothing. requestCode is
     * sent both as an extra, where 2 means single choice, and as the request code of the result.
     */
    public static void startForResult(Context context, List<String> ready, List<String> selected, int requestCode) {
        Intent intent = new Intent(context, NewsLanguageSettingActivity.class);
        intent.putStringArrayListExtra("ready", (ArrayList<String>) ready);
        intent.putStringArrayListExtra("selected", (ArrayList<String>) selected);
        intent.putExtra("request_code", requestCode);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void finish() {
        // Replaces the exit transition: no enter animation, with view_alpha_out played as this
        // screen leaves.
        super.finish();
        overridePendingTransition(0, R.anim.view_alpha_out);
    }
}
