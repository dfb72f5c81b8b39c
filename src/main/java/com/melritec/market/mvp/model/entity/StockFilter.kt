package com.melritec.market.mvp.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A picked indicator with its range, as the screener's result pages take it: min and max are its picked bounds, held as
 * its range (min, max; what a result page restores a pick from) and as picked (pickedMin, pickedMax; what edits change).
 */
class StockFilter(id: Int, key: String?, name: String?, unit: String?, min: String?, max: String?) :
    FilterIndicator(id, key, name, unit, min, max), Parcelable {
    init {
        picked = true
        pickedMin = min
        pickedMax = max
    }

    /** The picked settings of a technical indicator, as the result page restores them. */
    val pickTechIndicators: MutableList<TechIndicator>? get() = pickedTechIndicator

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(key)
        dest.writeString(name)
        dest.writeString(unit)
        dest.writeString(pickedMin)
        dest.writeString(pickedMax)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StockFilter> {
        override fun createFromParcel(source: Parcel) = StockFilter(
            source.readInt(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString()
        )

        override fun newArray(size: Int): Array<StockFilter?> = arrayOfNulls(size)

        /** The request's form of the filters: "key:min:max", comma-separated. */
        fun toParam(filters: List<FilterIndicator>?): String =
            filters.orEmpty().joinToString(",") { "${it.key}:${it.pickedMin.orEmpty()}:${it.pickedMax.orEmpty()}" }
    }
}
