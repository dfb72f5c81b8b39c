/*
 * Checks the cache that hands out websocket link addresses from a JSON answer, and the address and
 * latency helpers it relies on. setUp gives the cache singleton the same two-link list before
 * every test, so each test starts at the first link whatever earlier tests did. The tests then
 * report failures, load new answers and parse addresses, and read back the link that is current.
 */
package com.qiyukf.nimlib.push.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qiyukf.nimlib.AppContext;
import com.qiyukf.nimlib.push.net.LatencyTracker;
import com.qiyukf.nimlib.push.net.lbs.LbsLink;
import com.qiyukf.nimlib.sdk.ServerAddresses;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinkNextCacheTest {

    private WebSocketLinkNextCache cache;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication(), "test-app", null, new ServerAddresses());
        cache = WebSocketLinkNextCache.getInstance();
        // Only link.websocket entries are handed out here: the quic entry is present but never
        // reached. The second entry is a bracketed IPv6 address with its own port.
        cache.updateLinks("{\"common\":{\"link.websocket\":[\"a.test:443\",\"[::1]:8443\"],\"link.quic\":[\"q.test:1\"]}}");
    }

    @Test
    public void onlyAFailureOfTheLinkInUseMovesOnAndTheListDoesNotWrap() {
        LbsLink first = cache.getCurrentLink();
        assertEquals("a.test", first.host);
        assertEquals(443, first.port);

        // A failure reported for a link that is not the current one leaves the position unchanged.
        cache.onLinkNextConnectFailed(new LbsLink("other.test", 443));
        assertEquals("a.test", cache.getCurrentLink().host);

        cache.onLinkNextConnectFailed(first);
        LbsLink second = cache.getCurrentLink();
        assertEquals("::1", second.host);
        assertEquals(8443, second.port);

        // Failing the last link gives null instead of going back to a.test.
        cache.onLinkNextConnectFailed(second);
        assertNull(cache.getCurrentLink());

        // a new list starts again at its first link
        cache.updateLinks("{\"common\":{\"link.websocket\":[\"b.test:80\"]}}");
        assertEquals("b.test", cache.getCurrentLink().host);
    }

    @Test
    public void malformedAnswerKeepsTheListAndAnAnswerWithoutTheKeyEmptiesIt() {
        cache.updateLinks("not json");
        assertEquals("a.test", cache.getCurrentLink().host);

        cache.updateLinks("{\"common\":{}}");
        assertNull(cache.getCurrentLink());
    }

    @Test
    public void linkAddressesParse() {
        // With no port given the port is 443, and an unbracketed IPv6 host is kept whole instead
        // of being split at a colon.
        assertEquals(443, new LbsLink("host.test").port);
        assertEquals("::1", new LbsLink("::1").host);
        assertTrue(new LbsLink("h.test:1").matches(new LbsLink("h.test", 1)));
        assertFalse(new LbsLink("h.test:1").matches(new LbsLink("h.test", 2)));
        // Port 0 is refused when the link is built.
        try {
            new LbsLink("h.test:0");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void ipv6WinsTiesAndLosesToAFasterIpv4() {
        LbsLink link = new LbsLink("a.test", 1);
        // The latencies are kept statically, so they are cleared before readings are set.
        LatencyTracker.reset();
        LatencyTracker.setIpv4Latency(50L, link);
        LatencyTracker.setIpv6Latency(80L, link);
        // At 50 for IPv4 and 80 for IPv6, IPv4 is faster and IPv6 does not win; at 80 and 80 the
        // tie goes to IPv6.
        assertFalse(LatencyTracker.isIpv6Win());
        LatencyTracker.setIpv4Latency(80L, link);
        assertTrue(LatencyTracker.isIpv6Win());
    }
}
