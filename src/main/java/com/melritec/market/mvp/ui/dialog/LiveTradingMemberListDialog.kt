package com.melritec.market.mvp.ui.dialog

import android.app.AlertDialog
import android.content.Context
import com.melritec.market.R
import com.melritec.market.api.LiveTradingApi
import com.melritec.market.mvp.model.entity.LiveTradingChatMessages
import callback.RequestCallback

/**
 * Who is in the live trading room of a counter: the members who wrote in its chat, newest first.
 * [onClosed] hears false when the list is closed.
 */
class LiveTradingMemberListDialog(private val counterId: String?, private val onClosed: (Boolean) -> Unit) {

    fun show(context: Context) {
        LiveTradingApi.getChatMessages(counterId, "").enqueue(object : RequestCallback<LiveTradingChatMessages>() {
            override fun onReqSuccess(result: LiveTradingChatMessages?) {
                val names = result?.messages.orEmpty().reversed().mapNotNull { it.user?.name }.distinct()
                AlertDialog.Builder(context)
                    .setTitle(R.string.live_trading_members)
                    .setItems(names.toTypedArray(), null)
                    .setOnDismissListener { onClosed(false) }
                    .show()
            }
        })
    }
}
