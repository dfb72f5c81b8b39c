package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;

import backend.BackendServer;

/** M11: the fund holders of a stock open from their route and list the funds from the server, largest weight first. */
@RunWith(RobolectricTestRunner.class)
public class StockHoldFundActivityTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        accountService(true);
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        accountService(false);
    }

    /**
     * No AccountService provider is in the build yet (A's AccountServiceImpl is out) and the page's
     * title bar asks it for night mode: a test double answering defaults (false, 0, null) is
     * registered with ARouter for this test and removed after it.
     */
    @SuppressWarnings("unchecked")
    private static void accountService(boolean register) throws Exception {
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        Map<String, RouteMeta> index = (Map<String, RouteMeta>) field(warehouse, "providersIndex");
        Map<String, RouteMeta> routes = (Map<String, RouteMeta>) field(warehouse, "routes");
        Map<Class<?>, IProvider> providers = (Map<Class<?>, IProvider>) field(warehouse, "providers");
        if (!register) {
            RouteMeta meta = index.remove(AccountService.class.getName());
            routes.remove("/test/account_service");
            providers.remove(meta.getDestination());
            return;
        }
        IProvider service = (IProvider) Proxy.newProxyInstance(AccountService.class.getClassLoader(), new Class<?>[]{AccountService.class},
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type.isPrimitive() && type != void.class ? (Object) 0 : null;
                });
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, service.getClass(), "/test/account_service", "test", -1, Integer.MIN_VALUE);
        index.put(AccountService.class.getName(), meta);
        routes.put("/test/account_service", meta);
        providers.put(service.getClass(), service);
    }

    private static Object field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void fundHoldersListTheFundsOfTheStock() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/market/stock_hold_fund_list")
                .withString("counterId", "ST/US/AAPL").withString("stockName", "Apple Inc.").navigation(from);
        Intent opened = shadowOf(from).getNextStartedActivity();
        StockHoldFundActivity page = Robolectric.buildActivity(StockHoldFundActivity.class, opened).setup().get();

        StockHoldFundFragment list = null;
        for (int i = 0; i < 250 && list == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list = (StockHoldFundFragment) page.getSupportFragmentManager().findFragmentByTag("StockHoldFundFragment");
        }
        RecyclerView rows = list.getRecycleView();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Large Cap Growth Fund", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("11.08%", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_ratio)).getText().toString());
        // a weight that would round to 0.00% shows as <0.01%
        assertEquals("<0.01%", ((TextView) rows.getChildAt(3).findViewById(R.id.tv_ratio)).getText().toString());
    }
}
