package emptystate

import android.view.View
import com.airbnb.epoxy.EpoxyController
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
