package overlay

import com.google.gson.annotations.SerializedName

/** A stock overlaid on another's chart, as the server lists it. */
class OverlayStockItem {
    @SerializedName("counter_id")
    var counterId: String? = null
    var name: String? = null
    var code: String? = null
    var market: String? = null
}
