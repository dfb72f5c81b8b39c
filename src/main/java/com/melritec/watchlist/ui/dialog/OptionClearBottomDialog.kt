package com.melritec.watchlist.ui.dialog

import android.app.AlertDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.melritec.watchlist.R
import com.melritec.watchlist.utils.WatchListRequests
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Offers to remove followed counters the server no longer knows (expired options, delisted
 * stocks). It is added to the watchlist page and asks the server first; with nothing to remove it
 * goes away without showing.
 */
class OptionClearBottomDialog : DialogFragment() {
    private val scope = MainScope()
    private var clearDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showsDialog = false
        scope.launch {
            val invalid = WatchListRequests.invalidTickers().orEmpty()
            if (invalid.isEmpty() || !isAdded) {
                dismissAllowingStateLoss()
                return@launch
            }
            clearDialog = AlertDialog.Builder(requireContext())
                .setTitle(R.string.watchlist_option_clear_title)
                .setMessage(invalid.joinToString("\n"))
                .setPositiveButton(R.string.watchlist_option_clear) { _, _ ->
                    WatchListRequests.removeCountersFromGroups(invalid, emptyList(), true, null)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener { dismissAllowingStateLoss() }
                .show()
        }
    }

    override fun onDestroy() {
        scope.cancel()
        clearDialog?.setOnDismissListener(null)
        clearDialog?.dismiss()
        clearDialog = null
        super.onDestroy()
    }
}
