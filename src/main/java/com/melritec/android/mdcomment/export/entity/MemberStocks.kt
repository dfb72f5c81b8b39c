package com.melritec.android.mdcomment.export.entity

import com.google.gson.annotations.SerializedName

/** The stocks a member's posts name, most named first ([featured]), and those the member made calls on ([topics]). */
data class MemberStocks(
    val featured: List<FeatureStock>? = null,
    val topics: List<TopicSecurity>? = null
) {
    /** A stock named in a member's posts: its name and counter id. */
    data class FeatureStock(
        val name: String? = null,
        @SerializedName("security_code") val securityCode: String = ""
    )
}
