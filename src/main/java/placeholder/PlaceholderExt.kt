package placeholder

import com.airbnb.epoxy.EpoxyController
import com.melritec.common.uiLib.epoxy.CommonLoadingViewModel_

/** The row shown while the list's next items load, after the first [offset] rows. */
fun EpoxyController.addPlaceholders(offset: Int) {
    CommonLoadingViewModel_().id("placeholder", offset.toLong()).matchParent(offset == 0).addTo(this)
}
