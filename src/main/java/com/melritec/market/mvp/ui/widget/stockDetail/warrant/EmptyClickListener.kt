/*
 * Click callback given to the warrant popup content. It dismisses the popup window if there is one
 * and always clears the owner's isPopupShowing flag, so the next tap opens the popup again.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.warrant

import com.melritec.common.uiLib.listener.OnClickCallback
import global.longbridge.libpierui.popup.RelativePopupWindow

class EmptyClickListener(private val window: RelativePopupWindow?, private val warrant: StockDetailParamWarrant) : OnClickCallback {
    override fun onClick() {
        if (null != window) {
            window.dismiss()
        }
        warrant.isPopupShowing = false
    }
}
