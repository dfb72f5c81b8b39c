/*
 * An order is placed for ST/US/AAPL through OrderApi, and the test waits for the backend to return
 * it. It then takes OrderService from ServiceRouter, registers a listener, and calls
 * refresh(false). The listener's list must start with the placed order. The service's per-counter
 * lookup must find one order for AAPL and none for TSLA.
 */
package com.melritec.mdtrade.service;

import static org.junit.Assert.assertEquals;


import com.melritec.android.mdtrade.export.entity.Order;
import com.melritec.android.mdtrade.export.inter.OrderListener;
import com.melritec.android.mdtrade.export.service.OrderService;
import com.melritec.common.router.ServiceRouter;
import com.melritec.core.network.TrackLogData;
import com.melritec.mdtrade.data.api.OrderApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import callback.RequestCallback;

/** The order service AccountServiceImpl asks for: refresh fetches today's orders and tells their watchers. */
@RunWith(RobolectricTestRunner.class)
public class OrderServiceImplTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    @Test
    public void refreshBringsTodaysOrdersToTheWatchers() throws Exception {
        // The callback fills the reference when the submit completes, and the await polls it.
        AtomicReference<Order> placed = new AtomicReference<>();
        OrderApi.getInstance().submitOrder("ST/US/AAPL", 1, "LO", "190", "10", null, null, null, null, null, "deal_page")
                .enqueue(new RequestCallback<Order>() {
                    @Override
                    public void onReqSuccess(Order result) {
                        placed.set(result);
                    }
                });
        await(() -> placed.get() != null);

        OrderService service = ServiceRouter.INSTANCE.service(OrderService.class);
        AtomicReference<List<Order>> heard = new AtomicReference<>();
        // The listener is registered before refresh, so the list that refresh delivers is the one
        // heard.
        service.registerOrderWatcher(null, new OrderListener() {
            @Override
            public void onOrderListChange(List<Order> orders, int loadType, TrackLogData trackLogData) {
                heard.set(orders);
            }
        });
        // refresh(false) fetches the orders from the backend and passes them to onOrderListChange.
        service.refresh(false);
        await(() -> heard.get() != null);
        // Only one order is placed in this test's backend, so it must be the first one heard.
        assertEquals(placed.get().getId(), heard.get().get(0).getId());
        // After the refresh, the service answers per-counter lookups itself: one order for the
        // traded counter, and an empty list for another.
        assertEquals(1, service.getOrdersByCounterId("ST/US/AAPL").size());
        assertEquals(0, service.getOrdersByCounterId("ST/US/TSLA").size());
    }
}
