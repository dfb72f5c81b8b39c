/*
 * Builds the shared start for the plan tests and returns the stock detail page, built and visible.
 * It opens the main screen, signs in the demo member and stores a trade token. It then gives
 * member 12345678 in the backend state one open account marked as supporting plans, and waits for
 * the account service to refresh. The account must be written before that refresh, so the
 * refreshed status includes it.
 */
package com.melritec.mdtrade.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melritec.common.router.ServiceRouter;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;

import org.robolectric.Robolectric;

import java.util.Map;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;

/** The plan tests' start: the main screen, the demo member signed in (trade password set) with an account that may hold plans, opens a stock's page. */
final class DcaStockPage {
    private DcaStockPage() {
    }

    @SuppressWarnings("unchecked")
    static DynamicStockDetailActivity open(BackendServer backend, String counterId) throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.demoMember();
        ServiceRouter.INSTANCE.tradeService().saveTradeToken("trade-token");
        JsonObject account = new JsonObject();
        account.addProperty("account_channel", "lb");
        account.addProperty("aaid", "1");
        account.addProperty("account_open", true);
        account.addProperty("support_dca", true);
        JsonArray accounts = new JsonArray();
        accounts.add(account);
        ((Map<String, JsonObject>) backend.state.get("members")).get("12345678").add("accounts", accounts);
        // The one-element array lets the callback lambda set a flag that Await.until polls until
        // the refresh has answered.
        boolean[] loaded = {false};
        ServiceRouter.INSTANCE.accountService().refreshAccountStatus(item -> loaded[0] = true);
        Await.until(() -> loaded[0]);

        // Routing from main only records a start request; Nav.nextStarted picks out the detail
        // page's intent, and Robolectric builds the page from it.
        ARouter.getInstance().build("/stock/detail").withString("id", counterId).navigation(main);
        return Robolectric.buildActivity(DynamicStockDetailActivity.class,
                Nav.nextStarted(main, DynamicStockDetailActivity.class)).setup().visible().get();
    }
}
