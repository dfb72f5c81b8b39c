/*
 * Sends chat requests to an AI agent over the push connection and turns the replies into listener
 * events. chat records each request in AIRequestCache before sending it. onNotify, registered with
 * PushClient when the singleton is built, accepts stream chunks only for requests found in that
 * cache. Each accepted or fetched chunk joins its request's sorted set, and publish rebuilds the
 * text from the gap-free start of that set. A whole answer clears the request's pending id, record
 * and chunks, then reports its code, id and content.
 */
package com.qiyukf.nimlib.ai;

import com.qiyukf.nimlib.ai.model.AIRequest;
import com.qiyukf.nimlib.ai.stream.AIStreamChunk;
import com.qiyukf.nimlib.biz.d.ai.AIAgentChatRequest;
import com.qiyukf.nimlib.biz.d.ai.GetAIStreamChunksRequest;
import com.qiyukf.nimlib.biz.response.Response2;
import com.qiyukf.nimlib.biz.response.ai.AIAgentChatNotify;
import com.qiyukf.nimlib.biz.response.ai.AIAgentStreamCallNotify;
import com.qiyukf.nimlib.biz.response.ai.GetAIStreamChunksResponse;
import com.qiyukf.nimlib.push.PushClient;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelCallContent;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelCallMessage;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelConfigParams;
import com.qiyukf.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.qiyukf.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;
import com.qiyukf.nimlib.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

/**
 * Chats with an AI agent: sends the question, gathers the streamed chunks in order through
 * AIRequestCache and tells the listeners of AINotifier. Chat property tags: 1 agent account,
 * 2 request id, 3 content, 4 context messages, 5 model params; a whole answer carries 1 request
 * id, 2 content, 3 code.
 */
public final class AIService {

    private static final AIService instance = new AIService();

    public static AIService getInstance() {
        return instance;
    }

    private AIService() {
        // The listener is bound to the single instance, so notifications are handled from the
        // first getInstance call on.
        PushClient.getInstance().addNotifyListener(this::onNotify);
    }

    public PushClient.Call chat(String agentAccount, NIMAIModelCallContent content,
                                List<NIMAIModelCallMessage> messages, NIMAIModelConfigParams params) {
        // A fresh id ties the request, its chunks and its final answer together.
        String requestId = CommonUtils.generateId();
        String contentJson = AIProtocolTransfer.toJsonContent(content);
        PacketProperty property = new PacketProperty();
        property.put(1, agentAccount);
        property.put(2, requestId);
        property.put(3, contentJson);
        property.put(4, AIProtocolTransfer.toJsonMessages(messages));
        property.put(5, AIProtocolTransfer.toJsonConfigParams(params));
        // Stored before sending, so chunks that arrive right away pass onNotify's cache check. The
        // time is refreshed with each chunk.
        AIRequestCache.getInstance().updateRequest(new AIRequest(requestId, agentAccount, contentJson), System.currentTimeMillis());
        AIRequestCache.getInstance().addPendingId(requestId);
        return PushClient.getInstance().send(new AIAgentChatRequest(property));
    }

    /**
     * Asks again for the chunks of a streamed answer, to fill gaps.
     */
    public PushClient.Call fetchChunks(String requestId) {
        PacketProperty property = new PacketProperty();
        property.put(1, requestId);
        PushClient.Call call = PushClient.getInstance().send(new GetAIStreamChunksRequest(property));
        call.setCallback(new com.qiyukf.nimlib.sdk.RequestCallbackWrapper<Response2>() {
            @Override
            public void onResult(int code, Response2 result, Throwable exception) {
                // Other codes or answer types are ignored, and the cached chunks stay as they
                // were.
                if (code == 200 && result instanceof GetAIStreamChunksResponse) {
                    List<AIStreamChunk> chunks = ((GetAIStreamChunksResponse) result).getChunks();
                    // The merged set is published, so listeners receive the whole gap-free text
                    // again, not only the new chunks.
                    publish(requestId, AIRequestCache.getInstance().addResults(requestId, chunks));
                }
            }
        });
        return call;
    }

    private void onNotify(Response2 response) {
        if (response instanceof AIAgentStreamCallNotify) {
            AIStreamChunk chunk = AIStreamChunk.fromProperty(((AIAgentStreamCallNotify) response).getProperty());
            // Chunks for requests no longer in the cache, for example after the whole answer
            // cleared them, are dropped.
            if (chunk != null && AIRequestCache.getInstance().getRequest(chunk.getRequestId()) != null) {
                AIRequestCache.getInstance().updateRequestTime(chunk.getRequestId(), System.currentTimeMillis());
                publish(chunk.getRequestId(), AIRequestCache.getInstance().addResult(chunk.getRequestId(), chunk));
            }
        } else if (response instanceof AIAgentChatNotify) {
            PacketProperty property = ((AIAgentChatNotify) response).getProperty();
            String requestId = property.getString(1);
            // Cleared before notifying, so later stream chunks for this id are dropped.
            AIRequestCache.getInstance().removePendingId(requestId);
            AIRequestCache.getInstance().removeRequest(requestId);
            AIRequestCache.getInstance().removeResults(requestId);
            AINotifier.notifyModelCall(new NIMAIModelCallResult(property.getInteger(3), requestId, property.getString(2)));
        }
    }

    private static void publish(String requestId, SortedSet<AIStreamChunk> chunks) {
        // A null set produces no event.
        if (chunks == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        boolean finished = false;
        List<AIStreamChunk> copy;
        // The copy is taken under the set's own lock and then read without holding it.
        synchronized (chunks) {
            copy = new ArrayList<>(chunks);
        }
        // only the run of chunks without a gap is shown
        for (int i = 0; i < copy.size() && copy.get(i).getIndex() == i; i++) {
            text.append(copy.get(i).getContent());
            // For example, indices 0, 1 and 3 give the text of chunks 0 and 1 and the finished
            // flag of chunk 1. A set starting at index 2 gives empty text marked not finished, yet
            // an event is still sent.
            finished = copy.get(i).isFinished();
        }
        AINotifier.notifyModelStreamCall(new NIMAIModelStreamCallResult(requestId, text.toString(), finished));
    }
}
