/*
 * Adds the empty and failed states to an Epoxy list as one EmptyItemViewModel row each, with a
 * fixed id and 40dp margins above and below.
 */
package stateview

import com.airbnb.epoxy.EpoxyController
import com.melritec.common.R
import com.melritec.common.uiLib.epoxy.CommonEmptyItemView
import com.melritec.common.uiLib.epoxy.EmptyItemViewModel
import com.melritec.core.uitls.DensityUtils

/** An empty list's row: the tip [tipRes]. */
fun EpoxyController.renderEmpty(tipRes: Int) {
    add(EmptyItemViewModel().id("state_empty").emptyText(tipRes)
        .topMargin(DensityUtils.dp2px(40f)).bottomMargin(DensityUtils.dp2px(40f)))
}

/** A failed list's row: the network error tip; a tap runs [retry]. */
fun EpoxyController.renderError(retry: () -> Unit) {
    // An anonymous subclass hooks the retry tap into bind, so each bound view calls this render's
    // retry.
    add(object : EmptyItemViewModel() {
        override fun bind(view: CommonEmptyItemView) {
            super.bind(view)
            view.setOnClickListener { retry() }
        }

        // Clearing the listener keeps a recycled view from calling the old retry.
        override fun unbind(view: CommonEmptyItemView) {
            view.setOnClickListener(null)
        }
    }.id("state_error").emptyText(R.string.common_network_error)
        .topMargin(DensityUtils.dp2px(40f)).bottomMargin(DensityUtils.dp2px(40f)))
}
