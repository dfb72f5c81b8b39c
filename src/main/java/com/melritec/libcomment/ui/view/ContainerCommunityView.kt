/*
 * Shows a titled section with a horizontal carousel of pinned articles, driven by Epoxy props.
 * After the props are set, setDataUI writes the title and builds one CommentPinnedItemViewModel_
 * per article. It then chooses how many items fit on screen from the article count and hands the
 * models to the inner carousel.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.libcomment.databinding.CommentContainerCommunityViewBinding
import skin.support.widget.SkinCompatLinearLayout
import viewutil.setFakeBold

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class ContainerCommunityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {
    private val binding: CommentContainerCommunityViewBinding

    @set:ModelProp
    var title: String? = null
    /**
     * This option lifts Epoxy's requirement that the prop type provide its own hashCode.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var articles: List<Article>? = null

    init {
        binding = CommentContainerCommunityViewBinding.inflate(LayoutInflater.from(context), this, true)
        orientation = VERTICAL
        binding.tvTitle.setFakeBold()

    }

    @AfterPropsSet
    fun setDataUI() {
        binding.tvTitle.text = title
        val models = arrayListOf<CommentPinnedItemViewModel_>()
        articles?.forEach {
            models.add(
                CommentPinnedItemViewModel_()
                    .id("CommentPinnedItemViewModel_${it.id}")
                    .article(it)
            )
        }
        // One or two articles exactly fill the width. Three or more show 2.1 items so the next one
        // peeks in, and an empty list also falls to 2.1.
        val number =
            if (models.size == 1) 1f else if (models.size == 2) 2f else
                2.1f
        binding.horizontalRv.setNumViewsToShowOnScreen(number)
        binding.horizontalRv.setItemSpacingDp(8)
        binding.horizontalRv.setModels(models)
    }
}
