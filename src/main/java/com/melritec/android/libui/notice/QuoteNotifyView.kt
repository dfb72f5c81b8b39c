package com.melritec.android.libui.notice

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param

/**
 * The quote notice bar of a page (stock detail, order page) in its [NoticeFrameView]: the server's
 * notice for the page's position, the counter's market and the counter; hidden while there is none.
 */
class QuoteNotifyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), NoticeFrameView.NoticeBar {

    /** Where the bar stands; posName is the position the server's notices are kept under. */
    enum class NotifyPosition(@JvmField val posName: String) {
        STOCKDETAIL("stock_detail"),
        TRADE("trade")
    }

    interface Api {
        @GET("/v1/quote/notices")
        fun getNotices(
            @Param("position") position: String?,
            @Param("market") market: String?,
            @Param("counter_id") counterId: String?
        ): NetworkRequest<Notices>
    }

    class Notices(val notices: List<Notice>? = null)

    class Notice(val content: String? = null)

    private var request: NetworkRequest<Notices>? = null

    init {
        visibility = GONE
    }

    /** Shows the first notice the server holds for position, market and counterId. */
    fun setConditions(position: String?, market: String?, counterId: String?) {
        request?.cancel()
        request = DownloadManager.getInstance().create(Api::class.java).getNotices(position, market, counterId)
            .enqueue(object : RequestCallback<Notices>() {
                override fun onReqSuccess(result: Notices?) {
                    val content = result?.notices?.firstOrNull()?.content
                    text = content
                    visibility = if (content.isNullOrEmpty()) GONE else VISIBLE
                }
            })
    }

    override fun unregisterListener() {
        request?.cancel()
        request = null
    }
}
