package com.melritec.market.mvp.ui.fragment.market.entity

import android.os.Parcel
import android.os.Parcelable

/** One choice of a hot ETF ranking's filter group: its name and the value sent for it. */
class MarketETFRankFilterItem(val name: String? = null, val value: String? = null) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MarketETFRankFilterItem> {
        override fun createFromParcel(source: Parcel) = MarketETFRankFilterItem(source.readString(), source.readString())

        override fun newArray(size: Int): Array<MarketETFRankFilterItem?> = arrayOfNulls(size)
    }
}
