/*
 * Builds the placeholder rows an Epoxy list adds in place of its items. Each row is a
 * CommonEmptyViewModel_ with the common empty picture, added to the given controller.
 */
package epoxymodels

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.melritec.common.R
import com.melritec.common.uiLib.epoxy.CommonEmptyViewModel_

/**
 * The rows a list shows instead of its items: "nothing here" and "could not load", each with an
 * optional button that tries again.
 */
object EmptyStateModels {

    /**
     * Shared by addEmptyModel, addEmptyView and EmptyStateExt's addEmptyState, so a controller
     * should add only one of those rows per build, because Epoxy expects the ids in a build to
     * differ.
     */
    const val EMPTY_ID = "common_empty_state"
    const val ERROR_ID = "common_error_state"

    @JvmStatic
    @JvmOverloads
    fun addEmptyModel(controller: EpoxyController, retryListener: View.OnClickListener? = null, onclickListener: View.OnClickListener? = null) {
        CommonEmptyViewModel_()
            .id(EMPTY_ID)
            .image(R.mipmap.common_list_empty)
            .desc(R.string.common_list_empty)
            .showButtonClick(retryListener)
            .emptyClick(onclickListener)
            .addTo(controller)
    }

    @JvmStatic
    @JvmOverloads
    fun addErrorModel(controller: EpoxyController, retryListener: View.OnClickListener? = null, onclickListener: View.OnClickListener? = null) {
        // The error row has a single button: retryListener wins, and onclickListener is used only
        // when retryListener is null.
        CommonEmptyViewModel_()
            .id(ERROR_ID)
            .image(R.mipmap.common_list_empty)
            .desc(R.string.common_list_error)
            .showButtonClick(retryListener ?: onclickListener)
            .addTo(controller)
    }

    @JvmStatic
    @JvmOverloads
    fun addEmptyView(controller: EpoxyController, textRes: Int = R.string.common_list_empty, listener: View.OnClickListener? = null) {
        // Unlike addEmptyModel, this sets only a tap listener on the row, with no showButtonClick
        // call.
        CommonEmptyViewModel_()
            .id(EMPTY_ID)
            .image(R.mipmap.common_list_empty)
            .desc(textRes)
            .emptyClick(listener)
            .addTo(controller)
    }
}
