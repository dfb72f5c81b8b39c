package overlay

import com.google.gson.annotations.SerializedName

/** The stocks overlaid on a stock's chart (first and second in order) and how each is drawn, by counter id. */
class OverlayResponse {
    @SerializedName("stock_items")
    var stockItems: List<OverlayStockItem>? = null

    @SerializedName("stock_info_map")
    var stockInfoMap: Map<String?, OverlayStockInfo>? = null
}

/** How an overlaid stock is drawn: OverlayDisplayTypeDialog.TYPE_LINE or TYPE_KLINE. */
class OverlayStockInfo {
    @SerializedName("display_type")
    var displayType: Int = 0
}
