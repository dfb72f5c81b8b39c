package com.melritec.common.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.global.entity.ChatGptTemplate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The community module's services for other modules (found by type through ServiceRouter).
 */
public interface GlobalCommentService extends IProvider {
    /** Whether the member may write (signed in). */
    boolean canComment();

    /**
     * Asks which question the assistant offers about a target (a stock: type "stock"); [callback]
     * gets the template, or null when there is none.
     */
    void requestChatGptTemplate(String targetId, String targetType, boolean popup, Function1<ChatGptTemplate, Unit> callback);
}
