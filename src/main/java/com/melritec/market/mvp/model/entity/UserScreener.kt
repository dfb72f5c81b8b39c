package com.melritec.market.mvp.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.melritec.market.mvp.model.FilterIndicatorsBody

/** A screener the member saved: its market, industry, board and the indicators it keeps stocks by, group by group. */
class UserScreener(
    var id: Int = 0,
    var name: String? = null,
    var market: String? = null,
    var industryId: Int = 0,
    var industryName: String? = null,
    var plateId: Int = 0,
    var plateName: String? = null,
    var groups: List<UserScreenerGroup>? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UserScreener> {
        override fun createFromParcel(source: Parcel): UserScreener = Gson().fromJson(source.readString(), UserScreener::class.java)

        override fun newArray(size: Int): Array<UserScreener?> = arrayOfNulls(size)
    }
}

class UserScreenerGroup(var group_type: String? = null, var indicators: List<UserScreenerIndicator>? = null)

/** A saved indicator: its range and date, or for a technical one its settings (tech_data). */
class UserScreenerIndicator : FilterIndicatorsBody()
