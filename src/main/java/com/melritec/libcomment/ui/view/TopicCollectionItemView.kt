/*
 * Renders one topic collection row as an Epoxy model view. Epoxy sets info, keyword, the two
 * listeners and the two flags, then calls setDataUI once they are all set. setDataUI fills the
 * title, description and background from the CollectionInfo. It then picks one of two modes by
 * whether selectClickListener is set. In selection mode a row tap reports the collection id and a
 * check mark reflects info.added; otherwise the more button hands the whole info to
 * moreClickListener and a row tap navigates to the collection.
 */
package com.melritec.libcomment.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdcomment.export.entity.CollectionInfo
import com.melritec.common.kotlin.extends_.highlightKeyword
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.DensityUtils
import com.melritec.libcomment.R
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources
import unnamed.setVisible

@SuppressLint("NonConstantResourceId")
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class TopicCollectionItemView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = -1
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

	private val ivCollectionLogo by bindView<ImageView>(R.id.iv_collection_logo)
	private val tvCollectionTitle by bindView<TextView>(R.id.tv_collection_title)
	private val tvCollectionDesc by bindView<TextView>(R.id.tv_collection_desc)
	private val ivCollectionMore by bindView<ImageView>(R.id.iv_collection_more)
	private val ivCollectionCheck by bindView<ImageView>(R.id.iv_collection_check)

	@set:ModelProp
	var info: CollectionInfo? = null

	@set:ModelProp
	var keyword: String? = null

	@set:CallbackProp
	var moreClickListener: ((info: CollectionInfo) -> Unit)? = null

	@set:CallbackProp
	var selectClickListener: ((collectionId: String) -> Unit)? = null

	@set:ModelProp(defaultValue = "DEFAULT_NEED_BG")
	var needBg = DEFAULT_NEED_BG

	@set:ModelProp(defaultValue = "DEFAULT_SHOW_MORE")
	var showMore = DEFAULT_SHOW_MORE

	init {
		// Inflating with attachToRoot true puts the layout's children under this view, where the
		// bound child views above are looked up.
		LayoutInflater.from(context).inflate(R.layout.view_topic_collection_item, this, true)
		val padding = DensityUtils.dp2px(20.0f)
		// The padding is 20dp on the left, top and right, and the bottom stays 0.
		setPadding(padding, padding, padding, 0)
	}

	@AfterPropsSet
	fun setDataUI() {
		// Nothing is bound until info is set, so the views keep what they showed before.
		val info = info ?: return
		val id = info.id.orEmpty()
		// Sort counts only outside selection mode: sort 3 with no select listener gives
		// front_bg_color, while a null sort (read as 0) or any select listener gives
		// front_bg_color_1.
		val hasSort = (info.sort ?: 0) > 0 && selectClickListener == null
		if (needBg) {
			setBackgroundResource(if (hasSort) R.color.front_bg_color else R.color.front_bg_color_1)
		}
		tvCollectionTitle.highlightKeyword(
			info.name,
			keyword.orEmpty(),
			SkinCompatResources.getColor(context, R.color.link_text_color)
		)
		tvCollectionDesc.text = context.resources.getString(
			R.string.comment_profile_search_collection_desc,
			info.views_count ?: 0,
			info.topics_count ?: 0
		)
		// In selection mode this is overridden to GONE just below.
		ivCollectionMore.setVisible(showMore)

		if (selectClickListener != null) {
			// Selection mode: show the check mark instead of the more button
			ivCollectionMore.visibility = View.GONE
			ivCollectionCheck.visibility = if (info.added == true) View.VISIBLE else View.GONE
			// The listener is read at click time, and the id is empty when info.id is null.
			setOnClickListener {
				selectClickListener?.invoke(id)
			}
		} else {
			ivCollectionCheck.visibility = View.GONE
			ivCollectionMore.setVisible(showMore)
			ivCollectionMore.setOnClickListener {
				moreClickListener?.invoke(info)
			}
			setOnClickListener {
				ServiceRouter.toTopicCollection(id).navigate()
			}
		}
	}

	companion object {
		const val DEFAULT_NEED_BG = true
		const val DEFAULT_SHOW_MORE = true
	}
}
