package emptyview

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.melritec.common.R
import epoxymodels.EmptyStateModels

/** The row a list shows when it has nothing: [tipRes] under the empty picture. */
fun EpoxyController.emptyState(tipRes: Int = R.string.common_list_empty) {
    EmptyStateModels.addEmptyView(this, tipRes)
}

/** The row a list shows when it couldn't load: the error with a button that runs [onRetry]. */
fun EpoxyController.emptyState(onRetry: () -> Unit) {
    EmptyStateModels.addErrorModel(this, onclickListener = View.OnClickListener { onRetry() })
}
