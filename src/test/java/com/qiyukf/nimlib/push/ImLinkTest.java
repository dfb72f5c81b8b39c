/*
 * Connects the customer-service push client to a local IM server stub. It checks what LBS returns
 * and a probe of that link, an AI chat streamed back in order, and config and token requests
 * settled by the server's answer. Before each test a fresh server with one agent is started, the
 * app context is initialised with its LBS address, and LBS is requested. The shared PushClient is
 * disconnected afterwards.
 */
package com.qiyukf.nimlib.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;



import com.qiyukf.nimlib.AppContext;
import com.qiyukf.nimlib.ai.AINotifier;
import com.qiyukf.nimlib.ai.AIRequestCache;
import com.qiyukf.nimlib.ai.AIService;
import com.qiyukf.nimlib.push.link.WebSocketLinkNextCache;
import com.qiyukf.nimlib.push.net.lbs.LbsLink;
import com.qiyukf.nimlib.push.net.lbs.LbsManager;
import com.qiyukf.nimlib.push.probe.ProbeScheduler;
import com.qiyukf.nimlib.push.probe.WebSocketProbe;
import com.qiyukf.nimlib.report.ReportUploader;
import com.qiyukf.nimlib.report.model.LoginEventModel;
import com.qiyukf.nimlib.sdk.ServerAddresses;
import com.qiyukf.nimlib.sdk.ai.NIMAIListener;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelCallContent;
import com.qiyukf.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.qiyukf.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;
import com.qiyukf.stub.ImServerStub;
import com.qiyukf.unicorn.net.RequestSender;
import com.qiyukf.unicorn.preference.UnicornPreferences;
import com.qiyukf.unicorn.request.RequestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The customer-service link against the IM server stand-in on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public class ImLinkTest {

    private ImServerStub server;

    @Before
    public void startServer() throws Exception {
        server = new ImServerStub().start();
        // The AI chat test addresses this agent as agent-1; an id that was never added, such as
        // nobody, gets 404.
        server.addAgent("agent-1", "Helper");
        ServerAddresses addresses = new ServerAddresses();
        addresses.lbs = server.lbsUrl();
        AppContext.init(RuntimeEnvironment.getApplication(), "test-app", null, addresses);
        WebSocketLinkNextCache.getInstance();
        // LBS is requested against the server's address once per test and must answer 200 before
        // any test body runs.
        assertEquals(200, LbsManager.getInstance().requestLbs());
    }

    @After
    public void stopServer() throws Exception {
        // PushClient is a singleton, so it is disconnected before the server closes to keep one
        // test's link from reaching the next.
        PushClient.getInstance().disconnect();
        server.close();
    }

    /**
     * Polls every 25 ms for up to 60 seconds, then asserts the condition once more so that a
     * timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void lbsGivesTheLinkThatConnectsAndProbes() throws Exception {
        LbsLink link = WebSocketLinkNextCache.getInstance().getCurrentLink();
        assertEquals(server.linkAddress(), link.toString());
        assertEquals(LbsLink.LinkType.WEBSOCKET, link.getLinkType());

        assertTrue(PushClient.getInstance().connect(5000));
        waitFor(() -> server.getConnections() == 1);

        AtomicReference<String> report = new AtomicReference<>();
        new WebSocketProbe().probe(link, new WebSocketProbe.ProbeCallback() {
            @Override
            public void onResult(String reportItem) {
                report.set(reportItem);
            }
        });
        // report is read right after probe returns, so the callback has already run by then; the
        // report text also serves as the failure message.
        assertTrue(report.get(), report.get().contains("notifyResult connected"));

        // a scheduled probe reports through the uploader
        ReportUploader.drain();
        ProbeScheduler scheduler = new ProbeScheduler();
        scheduler.schedule(new LoginEventModel(true, true, null));
        List<Map<String, Object>> events = new CopyOnWriteArrayList<>();
        // Each poll drains the uploader into events; addAll is true only when something new
        // arrived, and the second check stays true once any event is held.
        waitFor(() -> events.addAll(ReportUploader.drain()) || !events.isEmpty());
        Map<String, Object> event = events.get(0);
        assertEquals("kWebSocketProbe", event.get("event"));
        assertEquals("LINK", event.get("link_type"));
        assertTrue(String.valueOf(event.get("description")).contains("connected"));
        scheduler.shutdown();
    }

    @Test
    public void aiChatStreamsTheAnswerInOrder() throws Exception {
        assertTrue(PushClient.getInstance().connect(5000));
        // Thread-safe holders, because results are delivered from another thread while the test
        // polls.
        List<NIMAIModelStreamCallResult> stream = new CopyOnWriteArrayList<>();
        AtomicReference<NIMAIModelCallResult> whole = new AtomicReference<>();
        NIMAIListener listener = new NIMAIListener() {
            @Override
            public void onProxyAIModelCall(NIMAIModelCallResult result) {
                whole.set(result);
            }

            @Override
            public void onProxyAIModelStreamCall(NIMAIModelStreamCallResult result) {
                stream.add(result);
            }
        };
        AINotifier.addListener(listener);
        try {
            PushClient.Call call = AIService.getInstance().chat("agent-1",
                    new NIMAIModelCallContent("how are fees charged", 0), null, null);
            assertEquals(200, call.await(5000));
            waitFor(() -> whole.get() != null);

            assertEquals(200, whole.get().getCode());
            assertEquals("You asked: how are fees charged", whole.get().getContent());
            // The first chunk holds only You and the last, marked finished, holds the full
            // sentence, so each chunk carries the text so far.
            NIMAIModelStreamCallResult last = stream.get(stream.size() - 1);
            assertEquals("You asked: how are fees charged", last.getContent());
            assertTrue(last.isFinished());
            assertEquals("You", stream.get(0).getContent());
            // Once the whole answer has arrived, the request is no longer in the cache.
            assertNull(AIRequestCache.getInstance().getRequest(whole.get().getRequestId()));

            PushClient.Call unknownAgent = AIService.getInstance().chat("nobody",
                    new NIMAIModelCallContent("hi", 0), null, null);
            assertEquals(404, unknownAgent.await(5000));
        } finally {
            AINotifier.removeListener(listener);
        }
    }

    @Test
    public void configResultAndTokenAreSavedByTheServersAnswer() throws Exception {
        assertTrue(PushClient.getInstance().connect(5000));
        // The server records results against the session id set here.
        RequestSender.setCurrentSessionId("session-1");
        RequestHelper.requestConfig();
        waitFor(() -> UnicornPreferences.getConfigResult() == 200);

        server.closeSession("session-1");
        RequestHelper.requestConfig();
        // After the server closes session-1, a second config request leaves the saved result at
        // 4100.
        waitFor(() -> UnicornPreferences.getConfigResult() == 4100);

        RequestSender.setCurrentSessionId("session-2");
        // no token: nothing is sent
        RequestHelper.requestTokenSync();
        // Without a saved token, the synced flag stays false.
        assertTrue(!UnicornPreferences.isTokenSynced());
        UnicornPreferences.saveToken("push-token");
        RequestHelper.requestTokenSync();
        waitFor(UnicornPreferences::isTokenSynced);
        // The server keeps the token under the session that was current when it was sent,
        // session-2.
        assertEquals("push-token", server.getToken("session-2"));
    }
}
