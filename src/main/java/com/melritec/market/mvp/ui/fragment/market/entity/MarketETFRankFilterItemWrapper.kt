package com.melritec.market.mvp.ui.fragment.market.entity

import android.os.Parcel
import android.os.Parcelable

/** A filter group of a hot ETF ranking: its key, its name and its choices (one may be picked). */
class MarketETFRankFilterItemWrapper(val key: String? = null, val name: String? = null, val items: List<MarketETFRankFilterItem>? = null) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(name)
        dest.writeTypedList(items)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MarketETFRankFilterItemWrapper> {
        override fun createFromParcel(source: Parcel) =
            MarketETFRankFilterItemWrapper(source.readString(), source.readString(), source.createTypedArrayList(MarketETFRankFilterItem.CREATOR))

        override fun newArray(size: Int): Array<MarketETFRankFilterItemWrapper?> = arrayOfNulls(size)
    }
}
