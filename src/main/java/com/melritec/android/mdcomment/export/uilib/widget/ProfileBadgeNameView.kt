package com.melritec.android.mdcomment.export.uilib.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.melritec.common.global.entity.BadgeItem

/** The badges a member wears, beside their name, in at most the width left for them. */
class ProfileBadgeNameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    /** [owner]: the member wearing them (a User or a MemberSocialProfile); [bgColor]: the colour drawn behind them. */
    @JvmOverloads
    fun setData(badges: List<BadgeItem>?, owner: Any?, maxWidth: Int, @ColorRes bgColor: Int? = null) {
        bgColor?.let { setBackgroundColor(ContextCompat.getColor(context, it)) }
        text = badges.orEmpty().mapNotNull { it.short_name ?: it.name }.joinToString(" ")
        setMaxWidth(maxOf(0, maxWidth))
        visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }
}
