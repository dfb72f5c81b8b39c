package com.melritec.libcomment.util

import android.app.Activity
import com.melritec.common.global.entity.HashTag
import com.melritec.common.global.entity.Stock
import com.melritec.common.router.ServiceRouter

/** Opens the post editor about a stock (from the stock page's posts drawer). */
object CommentNavigator {

    /**
     * The editor (LongRichEditActivity) with [stock] tagged, under the stock's posts, in [hashTag]
     * when given; [targetName] names the list the post goes to, [sourcePage] where it was opened.
     */
    @JvmStatic
    @JvmOverloads
    fun openStockPost(activity: Activity?, stock: Stock?, hashTag: HashTag?, targetName: String?, sourcePage: String? = "") {
        activity ?: return
        ServiceRouter.build("/community/comment/long_rich_edit")
            .withString("target_id", stock?.counter_id)
            .withString("target_type", "Stock")
            .withString("target_name", targetName)
            .withSerializable("hash_tag", hashTag)
            .withSerializable("stock", stock)
            .withString("interaction_source_name", sourcePage)
            .navigation(activity)
    }

    /** As openStockPost, the stock carrying the call to post (stock.trend: "1" bullish, "2" bearish). */
    @JvmStatic
    fun openTrendPost(activity: Activity?, stock: Stock?, hashTag: HashTag?, targetName: String?) =
        openStockPost(activity, stock, hashTag, targetName)
}
