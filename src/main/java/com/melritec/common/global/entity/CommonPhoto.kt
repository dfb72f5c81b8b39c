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
    @get:JvmName("isVideo")
    var video: Boolean = false
    var adaptedImage: String? = null
    var meta: ImageMeta? = null
    /** The picture's own link for sharing (a holdings picture). */
    var shareUrl: String? = null

    constructor(url: String?, meta: ImageMeta?, shareUrl: String?) : this(url) {
        this.meta = meta
        this.shareUrl = shareUrl
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeParcelable(link, flags)
        dest.writeInt(if (video) 1 else 0)
        dest.writeString(adaptedImage)
        dest.writeSerializable(meta)
        dest.writeString(shareUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CommonPhoto> {
        override fun createFromParcel(source: Parcel): CommonPhoto =
            CommonPhoto(source.readString(), source.readParcelable(LinkInfo::class.java.classLoader)).apply {
                video = source.readInt() == 1
                adaptedImage = source.readString()
                meta = source.readSerializable() as ImageMeta?
                shareUrl = source.readString()
            }

        override fun newArray(size: Int): Array<CommonPhoto?> = arrayOfNulls(size)
    }
}
