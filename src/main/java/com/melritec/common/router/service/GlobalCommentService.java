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

    /** The question put to the assistant about [text] selected in a target, led by [prompt]. */
    String buildPortAiQuery(String targetId, String targetType, String text, String prompt);

    /** Opens the assistant with [content] asked. */
    void showPortAiDialog(androidx.fragment.app.FragmentManager fragmentManager, String content);

    /** Opens a keyword's page ([detail]: its query, "?id=..."). */
    void openKeywordDetail(android.content.Context context, String detail);

    /** Opens the editor of a post on [stock] carrying its call (stock.trend: "1" bullish, "2" bearish). */
    void openComment(android.content.Context context, com.melritec.common.global.entity.Stock stock,
                     com.melritec.common.global.entity.HashTag hashTag, String targetName);

    /** Opens the post editor on the stock of an allotted subscription [holding], to share the win. */
    void shareIpoOrder(com.melritec.common.global.entity.IPOHolding holding);
}
