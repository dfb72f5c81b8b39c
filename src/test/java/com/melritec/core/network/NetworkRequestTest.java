/*
 * Exercises the network layer against a local backend in four ways. It covers the config manager's
 * switch refresh, the quote data center's stock detail cache and listeners, a failing request
 * built from an annotated interface, and protobuf decoding through a custom route. Each test
 * starts its own backend and polls until asynchronous answers arrive.
 */
package com.melritec.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonObject;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.core.network.annotation.GET;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import callback.RequestCallback;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {

    /**
     * The network layer builds requests from this interface. Its path has no route on the backend,
     * so the call fails.
     */
    interface MissingApi {
        @GET("/v1/nothing_here")
        NetworkRequest<JsonObject> get();
    }

    interface BookApi {
        @GET("/v1/test/order_book")
        NetworkRequest<lb.quote.gateway.OrderBookResponseOuterClass.OrderBookResponse> book(@com.melritec.core.network.annotation.Param("counter_id") String counterId);
    }

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    @Test
    public void refreshedSwitchesComeFromTheServer() throws Exception {
        AtomicReference<Boolean> changed = new AtomicReference<>(false);
        // The listener flips changed when a refresh completes. Waiting on it ensures the switch
        // values below come from the server's answer.
        ConfigManager2.getInstance().addListener(() -> changed.set(true));
        ConfigManager2.getInstance().refresh();
        await(changed::get);
        assertTrue(changed.get());
        assertTrue(ConfigManager2.getInstance().isSwitchOn("mine_qrcode_scan"));
        // A switch name the server never sent reads as off.
        assertFalse(ConfigManager2.getInstance().isSwitchOn("no_such_switch"));
        assertTrue(ConfigManager2.getInstance().isMarketEnabled("HK"));
    }

    @Test
    public void aRequestedStockDetailIsKeptAndTellsItsListeners() throws Exception {
        java.util.List<String> changed = new java.util.ArrayList<>();
        // The listener subscribes only to ST/US/AAPL, and each change it hears is appended to
        // changed.
        com.melritec.common.quoteCenter.QuoteChangeListener listener = new com.melritec.common.quoteCenter.QuoteChangeListener() {
            @Override
            public java.util.Set<String> getSubQuoteList() {
                return java.util.Collections.singleton("ST/US/AAPL");
            }

            @Override
            public void onQuoteDataChanged(String counterId) {
                changed.add(counterId);
            }
        };
        com.melritec.common.quoteCenter.QuoteDataCenter center = com.melritec.common.quoteCenter.QuoteDataCenter.getInstance();
        center.addQuoteListener(listener);
        AtomicReference<Integer> failure = new AtomicReference<>();
        // With a null callback, this detail is seen only through the cache and the listener.
        center.requestStockDetail("ST/US/AAPL", null);
        // Success stores 0, so an unexpected success still ends the wait but fails the final
        // assertion.
        center.requestStockDetail("ST/US/NONE", new callback.StockDetailCallback<com.melritec.common.global.entity.StockDetail>() {
            @Override
            public void onSuccess(com.melritec.common.global.entity.StockDetail netData) {
                failure.set(0);
            }

            @Override
            public void onFail(String failMessage, int failCode) {
                failure.set(failCode);
            }
        });
        // Both requests run asynchronously, so the wait covers the listener and the failure
        // callback together.
        await(() -> !changed.isEmpty() && failure.get() != null);
        // Removed before the assertions so that later use of the singleton does not call into this
        // test's list.
        center.removeQuoteListener(listener);
        assertEquals("195.89", center.getStockDetail("ST/US/AAPL").getLast_done());
        // Exactly one notification arrives, for the stored ST/US/AAPL detail.
        assertEquals(java.util.Collections.singletonList("ST/US/AAPL"), changed);
        // The failure callback receives the code 404001 that the backend gives for an unknown
        // counter.
        assertEquals(Integer.valueOf(404001), failure.get());
    }

    @Test
    public void anUnknownEndpointFailsWithTheServersCode() throws Exception {
        AtomicReference<Integer> code = new AtomicReference<>();
        DownloadManager.getInstance().create(MissingApi.class).get().enqueue(new RequestCallback<JsonObject>() {
            @Override
            public void onReqSuccess(JsonObject result) {
                code.set(0);
            }

            @Override
            public void onReqFailed(int c, String message) {
                code.set(c);
            }
        });
        await(() -> code.get() != null);
        // The failure code is 404 for a path the backend does not route.
        assertEquals(Integer.valueOf(404), code.get());
    }

    @Test
    public void aProtobufAnswerIsReadFromItsBytesAndItsFailureFromTheEnvelope() throws Exception {
        // The handler gets the query map, request body and server. Throwing ApiError makes the
        // backend answer with that code and message instead of a protobuf.
        backend.protoRoute("GET", "/v1/test/order_book", (query, body, server) -> {
            if (query.get("counter_id").isEmpty()) {
                throw new BackendServer.ApiError(400, "no counter");
            }
            return lb.quote.gateway.OrderBookResponseOuterClass.OrderBookResponse.newBuilder().setCounterId(query.get("counter_id")).build();
        });
        BookApi api = DownloadManager.getInstance().create(BookApi.class);
        // execute runs the call synchronously and decodes the protobuf bytes into the response
        // type. The counter id round-trips through the query.
        assertEquals("ST/HK/700", api.book("ST/HK/700").execute().getCounterId());
        try {
            // An empty counter id triggers the 400 ApiError, and execute surfaces it as an
            // IOException whose message is code, colon, message.
            api.book("").execute();
            // This is not an IOException, so it escapes the catch and fails the test.
            throw new AssertionError("an empty counter was answered");
        } catch (java.io.IOException e) {
            assertEquals("400: no counter", e.getMessage());
        }
    }
}
