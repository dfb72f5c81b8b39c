/*
 * Checks the news language picker started for a result from the main screen: languages the app
 * does not know are not listed, and the last ticked language cannot be unticked. Each tick or
 * untick sets the page's result, so the result can be read while the page is still open.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;

/** A18 news languages: the languages the app knows are listed; the last selected one can't be unticked. */
@RunWith(RobolectricTestRunner.class)
public class NewsLanguageSettingActivityTest {

    @Test
    public void picksNewsLanguagesAndKeepsOneSelected() {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three codes are offered with "en" already chosen; "xx" is unknown, so only two rows
        // appear.
        NewsLanguageSettingActivity.startForResult(main, new ArrayList<>(Arrays.asList("en", "zh-CN", "xx")), new ArrayList<>(Collections.singletonList("en")), 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        NewsLanguageSettingActivity page = Robolectric.buildActivity(NewsLanguageSettingActivity.class, opened).setup().get();
        LinearLayout list = page.findViewById(R.id.ll_container);
        assertEquals(2, list.getChildCount());
        CommonListItemView english = (CommonListItemView) list.getChildAt(0);
        CommonListItemView chinese = (CommonListItemView) list.getChildAt(1);

        // English is the only one ticked, so clicking it leaves it ticked.
        english.performClick();
        assertTrue(english.getCheckBox().isChecked());
        chinese.performClick();
        // With Chinese now ticked, English can be unticked.
        english.performClick();
        assertFalse(english.getCheckBox().isChecked());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The chosen codes come back under selected_from, now only zh-CN.
        assertEquals(Collections.singletonList("zh-CN"), shadowOf(page).getResultIntent().getStringArrayListExtra("selected_from"));
    }
}
