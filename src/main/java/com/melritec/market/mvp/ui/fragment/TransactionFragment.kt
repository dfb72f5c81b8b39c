package com.melritec.market.mvp.ui.fragment

import androidx.fragment.app.Fragment

/**
 * The full trades list over the detail page (fragment tag "transaction"); back on the page closes it
 * with dismissWithCallback: it slides down, then the page removes it.
 */
class TransactionFragment : Fragment() {

    fun dismissWithCallback(callback: () -> Unit) {
        val root = view
        if (root == null) {
            callback()
            return
        }
        root.animate().translationY(root.height.toFloat()).setDuration(200).withEndAction { callback() }.start()
    }
}
