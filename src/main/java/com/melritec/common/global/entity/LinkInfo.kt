/*
 * Holds a linked page's names, url and icon, which can travel between Android components either
 * through Java serialization or as a Parcelable.
 */
package com.melritec.common.global.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** The page a picture stands for: its name (with the English and Hong Kong names) and its [url]. */
data class LinkInfo(
    val name: String?,
    val url: String?,
    val icon: String?,
    val name_en: String?,
    val name_hk: String?,
) : Serializable, Parcelable {

    /**
     * Writes the five strings in constructor order; createFromParcel reads them back in that same
     * order, so adding or reordering a field must change both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(url)
        dest.writeString(icon)
        dest.writeString(name_en)
        dest.writeString(name_hk)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR exposes it to Java as the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<LinkInfo> {
        override fun createFromParcel(source: Parcel): LinkInfo =
            LinkInfo(source.readString(), source.readString(), source.readString(), source.readString(), source.readString())

        override fun newArray(size: Int): Array<LinkInfo?> = arrayOfNulls(size)
    }
}
