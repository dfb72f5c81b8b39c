package com.melritec.android.mdcomment.export.uilib.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.melritec.common.global.entity.BadgeItem
import com.melritec.common.global.entity.User

/** The badges a member wears, beside their name, in at most the width left for them. */
class ProfileBadgeNameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    fun setData(badges: List<BadgeItem>?, user: User?, maxWidth: Int) {
        text = badges.orEmpty().mapNotNull { it.short_name ?: it.name }.joinToString(" ")
        setMaxWidth(maxOf(0, maxWidth))
        visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }
}
