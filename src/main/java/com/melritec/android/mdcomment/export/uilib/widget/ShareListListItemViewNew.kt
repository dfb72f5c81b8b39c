/*
 * Renders one shared stock group as a list row that Epoxy can host as a model view. Epoxy assigns
 * sharelistData and then calls the no-argument setData. That call forwards to
 * setData(StockListInfo), which stores the entity, fills the top section, description, creation
 * date and creator, and installs a click listener. The click reads sharelistData at click time and
 * routes to the stock-list detail screen by id. setShowIndex is independent of the data binding.
 */
package com.melritec.android.mdcomment.export.uilib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdcomment.export.R
import com.melritec.android.mdcomment.export.databinding.CommentSharelistListItemViewBinding
import com.melritec.common.global.entity.StockListInfo
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.FontUtils
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.core.uitls.NumberUtils2
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources
import java.util.Date

/**
 * 共享股票组展示
 * 列表展示单个股票组
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class ShareListListItemViewNew : SkinCompatConstraintLayout {


    /**
     * Epoxy prop whose IgnoreRequireHashCode option lets StockListInfo serve as a prop without its
     * own hashCode; every setData(StockListInfo) call also overwrites it, null included.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var sharelistData: StockListInfo? = null
    /**
     * Inflated and attached as children of this layout; it is declared before init so the init
     * block can already read it.
     */
    private val binding: CommentSharelistListItemViewBinding = CommentSharelistListItemViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.tvCreatorName.typeface = FontUtils.getTypeface()
        setPadding(DimenUtils.dp2px(16), DimenUtils.dp2px(14),
                DimenUtils.dp2px(16), DimenUtils.dp2px(12))
        background = SkinCompatResources.getDrawable(context, R.drawable.common_front_bg_color_r2)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * Index 1 and 2 each get their own background colour and every other value a third. When
     * isShow is false no background is set and the badge is hidden, yet the number text is still
     * written.
     */
    fun setShowIndex(isShow: Boolean, index: Int) {
        val indexView = binding.flStockGroupIndex
        if (isShow) {

            when (index) {
                1 -> {
                    indexView.background = DrawableUtils.createShapeDrawable(R.color.color_tip_50, 0f, 0, 0f)
                }
                2 -> {
                    indexView.background = DrawableUtils.createShapeDrawable(R.color.color_FF5000, 0f, 0, 0f)
                }
                else -> {
                    indexView.background = DrawableUtils.createShapeDrawable(R.color.color_tip_30, 0f, 0, 0f)
                }
            }
        }
        indexView.visibility = View.GONE.takeIf { !isShow } ?: View.VISIBLE
        binding.tvStockGroupIndex.text = index.toString()
    }

    @AfterPropsSet
    fun setData() {
        this.setData(this.sharelistData)
    }

    fun setData(json: String?) {
        if (json == null) return
        this.setData(JsonUtils.fromJson<StockListInfo>(json, StockListInfo::class.java))
    }

    fun setData(stockGroupShareList: StockListInfo?) {
        this.sharelistData = stockGroupShareList
        if (stockGroupShareList == null) {
            return
        }
        binding.viewShareListTop.setData(stockGroupShareList)
        binding.tvDescription.apply {
            // -2 is LayoutParams.WRAP_CONTENT; an empty or null description collapses the view to
            // zero height instead of hiding it.
            layoutParams.height = (-2).takeIf { !stockGroupShareList.description.isNullOrEmpty() } ?: 0
            text = stockGroupShareList.description
        }
        // created_at is parsed as seconds and multiplied by 1000 because Date takes milliseconds,
        // e.g. 1500 becomes 1500000 ms.
        binding.tvCreateTime.text = String.format(resources.getString(R.string.stock_group_create_at),
                DateUtils.formatDate(Date(1000 * NumberUtils2.parseLong(stockGroupShareList.created_at)),
                        "yyyy.MM.dd"))

        val creator = stockGroupShareList.creator
        creator?.let {
            binding.tvCreatorName.text = it.name
        }
        binding.viewCreatorAvatar.setUserData(creator)


        setOnClickListener { openStockListAndGetName() }

    }

    /**
     * Returns an empty string without navigating when no data is bound; otherwise it opens the
     * detail screen for the id and returns the group name.
     */
    private fun openStockListAndGetName(): String {
        if (sharelistData == null) return ""
        val id = sharelistData!!.id
        ServiceRouter.stockListDetail(id, false).navigation(context)
        return sharelistData?.name ?: ""
    }
}
