/*
 * Backs the community module's comment service with stateless calls. It checks login before
 * commenting and relays a ChatGPT template request to a callback. It builds and opens PortAI web
 * queries, opens keyword-detail pages and trend posts, and sends an IPO holding to the long-post
 * editor. Every method routes through ServiceRouter, ConfigManager2 or CommentApi, and no call
 * depends on an earlier one.
 */
package com.melritec.libcomment.service

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentManager
import com.melritec.common.manager.ConfigManager2
import callback.RequestCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.common.global.entity.ChatGptTemplate
import com.melritec.common.global.entity.HashTag
import com.melritec.common.global.entity.Stock
import com.melritec.libcomment.util.CommentNavigator
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.GlobalCommentService

/** The community module's GlobalCommentService, found by type through ServiceRouter. */
@Route(path = "/community/global_comment_service")
class GlobalCommentServiceImpl : GlobalCommentService {
    /**
     * The class holds no fields, so there is nothing to set up and the context goes unused.
     */
    override fun init(context: Context?) {}

    /**
     * Commenting is allowed exactly when the account service reports a logged-in member.
     */
    override fun canComment(): Boolean = ServiceRouter.accountService().isLoggedIn()

    override fun requestChatGptTemplate(targetId: String, targetType: String, popup: Boolean, callback: (ChatGptTemplate?) -> Unit) {
        CommentApi.chatGptTemplate(targetId, targetType, popup).enqueue(object : RequestCallback<ChatGptTemplate>() {
            override fun onReqSuccess(result: ChatGptTemplate?) = callback(result)

            // The failure code and message are dropped, so the callback sees null both on failure
            // and on a success that carries no template.
            override fun onReqFailed(code: Int, message: String?) = callback(null)
        })
    }

    /**
     * The prompt comes first and the text after, with null read as empty: prompt "Explain: " and
     * text "AAPL" give "Explain: AAPL", and two nulls give "".
     */
    override fun buildPortAiQuery(targetId: String?, targetType: String?, text: String?, prompt: String?): String =
        prompt.orEmpty() + text.orEmpty()

    override fun showPortAiDialog(fragmentManager: FragmentManager?, content: String?) {
        // Uri.Builder percent-encodes the content into the "q" parameter and keeps any query the
        // configured URL already has.
        ServiceRouter.webPage(Uri.parse(ConfigManager2.getInstance().getUrl("portai")).buildUpon()
            .appendQueryParameter("q", content).build().toString()).navigation()
    }

    override fun openKeywordDetail(context: Context?, detail: String?) {
        // The detail is joined to the configured URL as it is, with no encoding.
        ServiceRouter.webPage(ConfigManager2.getInstance().getUrl("keyword_detail") + detail).navigation(context)
    }

    override fun openComment(context: Context?, stock: Stock?, hashTag: HashTag?, targetName: String?) {
        // A context that is not an Activity reaches CommentNavigator as null.
        CommentNavigator.openTrendPost(context as? Activity, stock, hashTag, targetName)
    }

    override fun shareIpoOrder(holding: com.melritec.common.global.entity.IPOHolding?) {
        // A null holding opens nothing.
        holding ?: return
        // Opens the long-post editor aimed at the holding's stock, with the counter_id as
        // target_id and "Stock" as target_type.
        ServiceRouter.build("/community/comment/long_rich_edit")
            .withString("target_id", holding.counter_id)
            .withString("target_type", "Stock")
            .navigation()
    }
}
