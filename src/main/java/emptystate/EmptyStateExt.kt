package emptystate

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.melritec.common.uiLib.epoxy.CommonEmptyViewModel_
import com.melritec.common.uiLib.epoxy.CommonLoadingViewModel_
import epoxymodels.EmptyStateModels

/** The "nothing here" row; [actionSubmit] is its button. */
fun EpoxyController.show(actionSubmit: View.OnClickListener? = null) {
    EmptyStateModels.addEmptyModel(this, actionSubmit)
}

/** The loading row, filling the list, while the first page loads. */
fun EpoxyController.showLoading(actionSubmit: View.OnClickListener? = null) {
    CommonLoadingViewModel_().id("common_loading").matchParent(true).addTo(this)
}

/** The "nothing here" row with its own text ([hintResId]); [retryClickListener] is its button. */
fun EpoxyController.addEmptyState(hintResId: Int = com.melritec.common.R.string.common_list_empty, retryClickListener: View.OnClickListener? = null) {
    CommonEmptyViewModel_().id(EmptyStateModels.EMPTY_ID).image(com.melritec.common.R.mipmap.common_list_empty)
        .desc(hintResId).showButtonClick(retryClickListener).addTo(this)
}
