/*
 * Builds a feed row's header in code, with the author's name above the publish time, filled from
 * ModelProp values that Epoxy sets. setDataUI runs after all props are set. It picks the time
 * format through TopicTimeHelper for the post and detail type and falls back to DateUtils. Tapping
 * the name opens the author's profile through ServiceRouter when the author has a member id.
 */
package com.melritec.libcomment.ui.view.topic

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.global.entity.Stock
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.libcomment.R
import com.melritec.libcomment.util.TopicTimeHelper
import skin.support.content.res.SkinCompatResources

/** A post's header in a feed row: its author and when it was published; a tap on the author opens the profile. */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class TopicItemHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    @set:ModelProp
    var inDetailType: String = ""

    @set:ModelProp
    var inFeeds: Boolean = false

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var shareStock: Stock? = null

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var data: Article? = null

    @set:ModelProp
    var position: Int? = null

    private val name = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
    }
    private val time = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
    }

    init {
        orientation = VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, 0)
        addView(name)
        addView(time)
    }

    @AfterPropsSet
    fun setDataUI() {
        val author = data?.author
        name.text = author?.name
        // As CommonTopicView.setTimeData: the publish (else creation) time in seconds, in the post's form.
        val at = data?.published_at?.takeUnless { it.isEmpty() } ?: data?.created_at
        val pattern = TopicTimeHelper.instance.getSpecialId(data, inDetailType)
        // With no pattern, the seconds are scaled to milliseconds for DateUtils, so "1000" becomes
        // 1000000 ms. With a pattern, the raw string goes to TopicTimeHelper.formatTime.
        time.text = if (pattern.isNullOrBlank()) DateUtils.formatDateTime(NumberUtils2.parseLong(at) * 1000L) else TopicTimeHelper.instance.formatTime(at, pattern)
        // The listener is replaced on every bind and keeps this bind's author. A tap does nothing
        // when that author has no member id.
        name.setOnClickListener {
            author?.member_id?.let { id -> ServiceRouter.build("/profile/index").withString("memberId", id).navigation(context) }
        }
    }
}
