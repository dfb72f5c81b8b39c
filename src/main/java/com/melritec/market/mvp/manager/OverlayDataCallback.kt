/*
 * Hears fetchOverlay's result: a possibly null response, or the failure as a Throwable.
 */
package com.melritec.market.mvp.manager

import overlay.OverlayResponse

/** The answer to OverlayDataManager.fetchOverlay. */
interface OverlayDataCallback {
    fun onSuccess(response: OverlayResponse?)

    fun onFailure(t: Throwable)
}
