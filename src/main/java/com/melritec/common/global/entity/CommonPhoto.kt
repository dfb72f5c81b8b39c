package com.melritec.common.global.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A post's picture as the server sends it (fields carry the JSON names), or one picked on the phone ([url] a file
 * path), with the page it stands for ([link]); handed between screens as a Parcelable.
 */
class CommonPhoto @JvmOverloads constructor(
    var url: String? = null,
    var link: LinkInfo? = null,
) : Serializable, Parcelable {
    var video: Boolean = false
    var adaptedImage: String? = null
    var meta: String? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeParcelable(link, flags)
        dest.writeInt(if (video) 1 else 0)
        dest.writeString(adaptedImage)
        dest.writeString(meta)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CommonPhoto> {
        override fun createFromParcel(source: Parcel): CommonPhoto =
            CommonPhoto(source.readString(), source.readParcelable(LinkInfo::class.java.classLoader)).apply {
                video = source.readInt() == 1
                adaptedImage = source.readString()
                meta = source.readString()
            }

        override fun newArray(size: Int): Array<CommonPhoto?> = arrayOfNulls(size)
    }
}
