/*
 * Follows the "Converted currency" row from account settings to the currency list and picks US
 * Dollar. openFromTheSecurityCentre and waitFor are shared from AccountSettingActivityTest; the
 * first opens account settings against this backend with the two JSON strings given. HKD is saved
 * locally first, so the row and the list's first checkbox show it. Clicking USD must update both
 * AccountManager and the backend's member_settings before the page finishes.
 */
package com.melritec.account.mvp.ui.activity;

import static com.melritec.account.mvp.ui.activity.AccountSettingActivityTest.openFromTheSecurityCentre;
import static com.melritec.account.mvp.ui.activity.AccountSettingActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.router.ServiceRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.BackendServer;
import testutil.Nav;

/** Account settings' "Converted currency" row: the currencies to show assets in; the chosen one is kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class ExChangeMoneySettingActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theConvertedCurrencyIsChosenFromTheList() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // Saved before settings open, so the row's info text reads HKD.
            AccountManager.saveCurrency("HKD", null, true);
            AccountSettingActivity settings = openFromTheSecurityCentre(backend, "{\"t_pwd\": true}", "{}");
            CommonListItemView row = settings.findViewById(R.id.item_money);
            assertEquals("HKD", row.getInfoTextView().getText().toString());
            // The list rows come from wealthService's currencies, so the click waits until all
            // three are loaded.
            waitFor(() -> ServiceRouter.INSTANCE.wealthService().getCurrencies().size() == 3); // the exchange currencies

            row.performClick();
            // Checking the class name here makes a wrong route fail before an activity is built
            // from the Intent.
            Intent opened = Nav.nextStarted(settings);
            assertEquals(ExChangeMoneySettingActivity.class.getName(), opened.getComponent().getClassName());
            ExChangeMoneySettingActivity page = Robolectric.buildActivity(ExChangeMoneySettingActivity.class, opened).setup().get();
            RecyclerView list = page.findViewById(R.id.recycler_view);
            // Measured and laid out by hand at 1080x1920, so the RecyclerView creates its row
            // views before getChildAt reads them.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            assertEquals(3, list.getChildCount());
            CommonListItemView hkd = (CommonListItemView) list.getChildAt(0);
            CommonListItemView usd = (CommonListItemView) list.getChildAt(1);
            assertEquals("US Dollar (USD)", usd.getItemTextView().getText().toString());
            // The checked state follows the preferred currency: HKD is on and USD is off.
            assertTrue(hkd.getCheckBox().isChecked());
            assertFalse(usd.getCheckBox().isChecked());

            usd.performClick();
            waitFor(page::isFinishing); // once the server keeps it
            assertEquals("USD", AccountManager.getPreferredCurrency());
            // The backend keeps the choice in member_settings under currency_preference.
            assertEquals("USD", ((Map<String, String>) backend.state.get("member_settings")).get("currency_preference"));
        } finally {
            backend.stop();
        }
    }
}
