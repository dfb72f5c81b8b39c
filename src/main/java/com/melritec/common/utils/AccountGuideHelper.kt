package com.melritec.common.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.melritec.common.R
import com.melritec.common.router.ServiceRouter

/**
 * The guide shown before fund pages: an account that is not open is asked to open one (the
 * account-opening web page); an open account without a deposit is told to deposit first and may
 * go on to the page ([onDone]). An account that needs neither goes on at once.
 */
object AccountGuideHelper {

    @JvmStatic
    fun showAccountGuide(activity: Activity, checkOpened: Boolean, checkDeposited: Boolean, onDone: () -> Unit) {
        val account = ServiceRouter.accountService()
        if (checkOpened && !account.canDeposit()) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.common_account_guide_open)
                .setPositiveButton(R.string.common_account_guide_open_btn) { _, _ ->
                    ServiceRouter.webPage(account.getOpenAccountUrl()).navigation(activity)
                }
                .setNegativeButton(R.string.common_cancel, null)
                .show()
        } else if (checkDeposited && !account.hasDeposited()) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.common_account_guide_deposit)
                .setPositiveButton(R.string.common_ok) { _, _ -> onDone() }
                .setNegativeButton(R.string.common_cancel, null)
                .show()
        } else {
            onDone()
        }
    }
}
