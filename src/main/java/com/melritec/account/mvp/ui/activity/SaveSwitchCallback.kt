/*
 * Receives the result of saving both visibility switches and takes no action on either outcome.
 */
package com.melritec.account.mvp.ui.activity

import callback.RequestCallback

class SaveSwitchCallback : RequestCallback<Any>() {
    override fun onReqSuccess(data: Any?) {

    }

    override fun onReqFailed(code: Int, message: String) {

    }
}
