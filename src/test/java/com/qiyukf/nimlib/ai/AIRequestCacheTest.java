/*
 * Exercises the AI request cache singleton and the JSON conversions in AIProtocolTransfer. Chunks
 * are added out of order and with a repeated index. clearAll is checked for what it drops and what
 * it keeps. Source lists, and a property holding malformed JSON, are converted.
 */
package com.qiyukf.nimlib.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qiyukf.nimlib.ai.model.AIRequest;
import com.qiyukf.nimlib.ai.stream.AIStreamChunk;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;
import com.qiyukf.nimlib.sdk.ai.model.NIMAIRAGInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

@RunWith(RobolectricTestRunner.class)
public class AIRequestCacheTest {

    /**
     * Every chunk belongs to request r and differs only by index and text.
     */
    private static AIStreamChunk chunk(int index, String text) {
        return new AIStreamChunk("r", text, index, 0, false);
    }

    @Test
    public void chunksSortByIndexAndTheFirstOfAnIndexStays() {
        AIRequestCache cache = AIRequestCache.getInstance();
        // The cache is a singleton shared with the other tests, so it is emptied first.
        cache.clearAll();
        cache.addResults("r", List.of(chunk(2, "c"), chunk(0, "a")));
        // The set returned here later also holds b, which is added afterwards, so it is the
        // cache's live set for r; this second chunk at index 0 is dropped and a stays.
        SortedSet<AIStreamChunk> set = cache.addResult("r", chunk(0, "again"));
        cache.addResults("r", List.of(chunk(1, "b")));

        List<String> texts = new ArrayList<>();
        for (AIStreamChunk c : set) {
            texts.add(c.getContent());
        }
        assertEquals(List.of("a", "b", "c"), texts);
        // An empty list for a request id that has no chunks yields null.
        assertNull(cache.addResults("other", List.of()));
    }

    @Test
    public void clearAllKeepsSessionsAndOldSessionKeysFallOut() {
        AIRequestCache cache = AIRequestCache.getInstance();
        cache.updateRequest(new AIRequest("q", "agent", "{}"), 5);
        cache.updateRequestTime("unknown", 9);
        assertEquals(5, cache.getRequestTime("q"));
        cache.addSessionId("s");
        // Adds 101 keys, key-0 through key-100; after clearAll the oldest is gone and the newest
        // is still present.
        for (int i = 0; i <= 100; i++) {
            cache.addSessionKey("key-" + i);
        }
        cache.clearAll();
        assertNull(cache.getRequest("q"));
        assertTrue(cache.containsSessionId("s"));
        assertFalse(cache.containsSessionKey("key-0"));
        assertTrue(cache.containsSessionKey("key-100"));
    }

    @Test
    public void sourcesRoundTripAndAMalformedListReadsAsNull() {
        List<NIMAIRAGInfo> infos = List.of(new NIMAIRAGInfo("n", "i", "t", "d", 7, "u"));
        List<NIMAIRAGInfo> back = AIProtocolTransfer.fromJsonRagList(AIProtocolTransfer.toJsonRagList(infos));
        assertEquals("d", back.get(0).getDescription());
        assertEquals(7, back.get(0).getTime());
        assertNull(AIProtocolTransfer.toJsonRagList(List.of()));
        // A JSON array whose entry is a number instead of an object reads as null rather than as a
        // list.
        assertNull(AIProtocolTransfer.fromJsonRagList("[1]"));

        PacketProperty property = new PacketProperty();
        property.put(1, "agent");
        property.put(12, "{not json");
        // Text that is not JSON leaves the model config null instead of failing the whole
        // conversion.
        assertNull(AIProtocolTransfer.fromPropertyToAiUser(property).getModelConfig());
    }
}
