/*
 * A text view whose label is picked from the live's status code. Its text changes only through
 * setData, which must run for each live shown.
 */
package com.melritec.libnews.uiLib

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.libnews.R

/**
 * The status tag on a live's cover: upcoming (1), live now (2), or replay.
 */
class LiveStatusTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setData(live: LiveEntity) {
        setText(
            when (live.status) {
                1 -> R.string.news_live_status_upcoming
                2 -> R.string.news_live_status_living
                else -> R.string.news_live_status_replay
            }
        )
    }
}
