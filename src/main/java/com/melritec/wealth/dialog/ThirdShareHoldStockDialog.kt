/*
 * Builds a share dialog for one holding. newInstance stores the holding, and initContainerView
 * puts its counter on the card, wires the platform bar to share an image, and relays the bar's
 * share and dismiss events to the listener.
 */
package com.melritec.wealth.dialog

import android.view.View
import com.melritec.common.global.entity.StockHold
import com.melritec.common.uiLib.dialog.BaseDialog
import com.melritec.common.uiLib.listener.ShareDialogListener
import com.melritec.common.uiLib.share.BottomSharePlatformView
import com.melritec.common.uiLib.share.ThirdShareHoldStockView
import com.melritec.wealth.R
import share.ShareData

/**
 * Shares a holding: its share card (ThirdShareHoldStockView) over the share platforms; the picture
 * sent is the card.
 */
class ThirdShareHoldStockDialog : BaseDialog() {
    /**
     * Set only by newInstance, before the view is built; it may be null.
     */
    private var stockHold: StockHold? = null
    private var shareListener: ShareDialogListener? = null

    /**
     * Call this before the user picks a platform; until then, the ?. calls drop share and dismiss
     * events.
     */
    fun setShareListener(listener: ShareDialogListener) {
        shareListener = listener
    }

    override fun getContentLayoutResId(): Int = R.layout.wealth_dialog_share_hold_stock

    override fun initContainerView(containerView: View) {
        val card = containerView.findViewById<ThirdShareHoldStockView>(R.id.share_hold_card)!!
        card.addCommissionInfo(stockHold?.counter_id)
        val platforms = containerView.findViewById<BottomSharePlatformView>(R.id.share_platforms)!!
        platforms.setShareInfo(ShareData().apply { shareType = "image" }, this)
        platforms.setIShareListener(object : ShareDialogListener {
            override fun share(target: String) {
                shareListener?.share(target)
            }

            override fun dismiss() {
                shareListener?.dismiss()
                // Runs after the listener, so the listener is told while the dialog is still open.
                this@ThirdShareHoldStockDialog.dismiss()
            }
        })
        // The bar asks for the picture when it needs it; the card's shareView is returned through
        // the callback, and the second argument is ignored.
        platforms.setIShareImage { callback, _ -> callback.onViewReady(card.shareView) }
    }

    companion object {
        @JvmStatic
        fun newInstance(stockHold: StockHold?): ThirdShareHoldStockDialog =
            ThirdShareHoldStockDialog().apply { this.stockHold = stockHold }
    }
}
