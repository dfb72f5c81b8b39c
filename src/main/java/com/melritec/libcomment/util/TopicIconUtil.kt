package com.melritec.libcomment.util

import android.graphics.drawable.Drawable
import com.melritec.libcomment.R
import skin.support.content.res.SkinCompatResources
import appcontext.AppContextHolder

/** The icon of a hashtag's heat: 3 hottest, 2 hot; none for other levels. */
object TopicIconUtil {
    @JvmStatic
    fun getIcon(heatLevel: Int?): Drawable? = when (heatLevel) {
        3 -> SkinCompatResources.getDrawable(AppContextHolder.getContext(), R.drawable.comment_topic_heat_hotest)
        2 -> SkinCompatResources.getDrawable(AppContextHolder.getContext(), R.drawable.comment_topic_heat_hot)
        else -> null
    }
}
