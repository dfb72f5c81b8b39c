/*
 * Epoxy item view that hosts a CommonTopicDetailView from its default layout and feeds it an
 * Article, tracking follow taps on the article's author.
 */
package com.melritec.libcomment.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.utils.track.TrackHelper
import com.melritec.libcomment.R
import com.melritec.libcomment.ui.CommonTopicDetailView
import skin.support.widget.SkinCompatFrameLayout

@SuppressLint("NonConstantResourceId")
@ModelView(
	defaultLayout = R.layout.view_topic_detail_item
)
class TopicDetailItemView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = -1
) : SkinCompatFrameLayout(context, attrs, defStyleAttr) {

	/**
	 * The child is looked up on first use, after Epoxy has inflated the layout, and
	 * requireViewById throws if it is missing.
	 */
	private val commonTopicDetailLazy = lazy { requireViewById<CommonTopicDetailView>(R.id.view_common_topic_detail) }

	/**
	 * Article is accepted as a prop without Epoxy requiring it to override hashCode, and a null
	 * article leaves the previous content shown.
	 */
	@ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
	fun setData(data: Article?) {
		if (null == data) return
		commonTopicDetailLazy.value.setInDetailType("TopicArticleDetail")
		commonTopicDetailLazy.value.setData(data, "", false)
		commonTopicDetailLazy.value.setOnUserFollowClickListener {
			// Tracking is skipped when the article has no author.
			data.author?.let { author ->
				TrackHelper.trackUserFollow(author)
			}
		}
	}

}
