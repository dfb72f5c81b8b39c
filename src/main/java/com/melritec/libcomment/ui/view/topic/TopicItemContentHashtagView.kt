/*
 * Builds a strip of tag chips above topic content. One chip is added per titled rank tag of the
 * first recommended stock, followed by a "#"-prefixed chip for the article's first container when
 * recommended stocks exist. Each chip routes to a different screen on tap. The header is shown
 * only when at least one chip was added. A posted step clamps the header width to the narrower of
 * the chip row and this view. Epoxy sets both props before setDataUI, and the strip is rebuilt
 * from scratch on every bind.
 */
package com.melritec.libcomment.ui.view.topic

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.libcomment.databinding.CommentTopicContentHashtagViewBinding
import com.melritec.libcomment.databinding.CommentTopicItemHeaderTagViewBinding
import com.melritec.libcomment.entity.TopicActivityFeaturedRecommendStock
import unnamed.setVisibleOrGone
import skin.support.constraint.SkinCompatConstraintLayout

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class TopicItemContentHashtagView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    private val contentBinding: CommentTopicContentHashtagViewBinding = CommentTopicContentHashtagViewBinding.inflate(LayoutInflater.from(context), this, true)

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var recommendStocks: List<TopicActivityFeaturedRecommendStock>? = null

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var data: Article? = null

    @AfterPropsSet
    fun setDataUI() {
        // Posted so the widths are read after layout rather than during binding; the header width
        // becomes the smaller of the two, e.g. a 900 px chip row in a 720 px view gives 720.
        contentBinding.llTag.post {
            val layoutParams = contentBinding.tagHeader.layoutParams
            layoutParams.width = if (contentBinding.llTag.width > width) {
                width
            } else {
                contentBinding.llTag.width
            }
            contentBinding.tagHeader.layoutParams = layoutParams
        }
        // Recycled views are rebound, so old chips must be cleared or they would pile up across
        // binds.
        contentBinding.llTag.removeAllViews()
        // Only the first stock's tags are used; any later stocks are ignored.
        val recommendTags = recommendStocks?.firstOrNull()?.recommend_tags
        if (recommendTags != null) {
            for (tag in recommendTags) {
                // Tags whose rank_title is null or empty get no chip.
                if (tag.rank_info?.rank_title == null || tag.rank_info?.rank_title.isNullOrEmpty()) continue
                val tagItem = CommentTopicItemHeaderTagViewBinding.inflate(LayoutInflater.from(context), contentBinding.llTag, true)
                val spannableStringBuilder = SpannableStringBuilder()
                val market = tag.rank_info?.market
                // A non-empty market is prefixed in its market colour followed by a space, e.g.
                // market "HK" and title "Top gainers" show "HK Top gainers" with only "HK"
                // coloured.
                if (!market.isNullOrEmpty()) {
                    val ss = SpannableString(market)
                    ss.setSpan(
                        ForegroundColorSpan(QuoteUtils.getMarketColor(market)), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableStringBuilder.append(ss)
                    spannableStringBuilder.append(" ")
                }
                spannableStringBuilder.append(tag.rank_info?.rank_title)
                tagItem.tagText.text = spannableStringBuilder
                tagItem.root.setOnClickListener {
                    // A null rank_type does nothing. Type 1 opens tag search with init_tag_key, or
                    // an empty key when that is null. Type 3 opens the rank index for the market.
                    // Every other type opens the rank list, using "CN" when market is null or
                    // empty.
                    when (tag.rank_info?.rank_type) {
                        null -> {}
                        1 -> ServiceRouter.toTagSearch("", tag.rank_info?.init_tag_key ?: "").navigate()
                        3 -> ServiceRouter.toRankIndex(null, tag.rank_info?.market).navigate()
                        else -> {
                            val marketMultiple = if (tag.rank_info?.market.isNullOrEmpty()) "CN" else tag.rank_info?.market
                            ServiceRouter.toRankList(marketMultiple, tag.rank_info?.first_category, tag.rank_info?.sec_category).navigate()
                        }
                    }
                }
            }
        }
        // The container chip depends on recommended stocks being non-empty, so an article with a
        // container but no stocks shows no "#" chip; when present, it is appended after the rank
        // chips.
        if (recommendStocks?.isNullOrEmpty() == false) {
            val container = data?.containers?.firstOrNull()
            if (container != null) {
                val value = container.title
                val tagItem = CommentTopicItemHeaderTagViewBinding.inflate(LayoutInflater.from(context), contentBinding.llTag, true)
                tagItem.tagText.text="# $value"
                tagItem.root.setOnClickListener {
                    // The container route uses container.id and the hashtag route uses hashtag_id.
                    // When the item is neither a container nor has a
                    // hashtag_id, the click does nothing.
                    if (container.isContainer) {
                        ServiceRouter.toContainer(container.id).navigate()
                    } else if (!TextUtils.isEmpty(container.hashtag_id)) {
                        ServiceRouter.toHashtag(container.hashtag_id ?: "").navigate()
                    }
                }
            }
        }
        // Header visibility follows the chips actually inflated, so stocks whose tags all lack
        // titles and have no container leave the header gone.
        if (contentBinding.llTag.childCount != 0) {
            contentBinding.tagHeader.setVisibleOrGone(true)
        } else {
            contentBinding.tagHeader.setVisibleOrGone(false)
        }
    }
}
