/*
 * Stores the recommendation choice locally once the server accepts it; a failed request leaves the
 * stored value as it was.
 */
package com.melritec.account.mvp.ui.activity

import callback.RequestCallback
import com.melritec.account.AccountManager

class SaveRecommendCallback(val value: Boolean) : RequestCallback<Any>() {
    override fun onReqSuccess(data: Any?) {
            AccountManager.setRecommendEnabled(value)
        }

        override fun onReqFailed(code: Int, message: String) {
        }
}
