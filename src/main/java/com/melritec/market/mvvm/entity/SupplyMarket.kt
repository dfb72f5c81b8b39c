/*
 * Carries a market's code and name through a Parcel. writeToParcel and createFromParcel must keep
 * the same order, code then name, or the two values come back swapped.
 */
package com.melritec.market.mvvm.entity

import android.os.Parcel
import android.os.Parcelable

/** A market the screener covers: its code (HK, US, CN ...) and name. */
class SupplyMarket(val code: String?, val name: String?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SupplyMarket> {
        /**
         * The two reads follow the order of the writes above.
         */
        override fun createFromParcel(source: Parcel) = SupplyMarket(source.readString(), source.readString())

        override fun newArray(size: Int): Array<SupplyMarket?> = arrayOfNulls(size)
    }
}
