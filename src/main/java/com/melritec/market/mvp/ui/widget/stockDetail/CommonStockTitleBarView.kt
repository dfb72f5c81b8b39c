/*
 * A stock detail section header that shows a title plus optional share, tips and "more" controls,
 * and sends taps on those three controls to a single TitleBarClickListener. The data binding holds
 * the title and the show flags; the layout decides how those flags become views. init applies the
 * starting state and then posts saveVisibilityTags, which records each view's visibility in its
 * tag. hideForEmpty and showEmpty clear the bar when there is no data, and recoverForEmpty
 * restores it from the saved tags, so it only gives back real states once init's posted save has
 * run.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.databinding.StockDetailNewIncludeTitleBarBinding
import com.melritec.core.uitls.TextViewUtils
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.widget.SkinCompatSupportable

/**
 * 功能描述：详情中的标题+更多+右侧按钮
 * Share/Tips的显示 需要点击回调
 */
open class CommonStockTitleBarView : SkinCompatConstraintLayout, SkinCompatSupportable {
    private val binding: StockDetailNewIncludeTitleBarBinding

    /**
     * Stays null until init or setOnClickListener is called, and taps do nothing while it is null.
     */
    private var clickListener: TitleBarClickListener? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // attachToRoot is true, so the layout becomes this view's own children; initView must run
        // after this because it reads binding.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.stock_detail_new_include_title_bar, this, true)
        initView()
    }

    open interface TitleBarClickListener {
        fun onShareClick()
        fun onMoreClick()
        fun onTipsClick()
    }

    /**
     * @param title          顶部标题
     * @param showShare      是否展示分享按钮，默认不展示
     * @param showTips       是否展示说明按钮，默认不展示
     * @param showMore       是否展示更多按钮
     * @param clickListener  分享和更多的回调事件
     */
    @JvmOverloads
    fun init(title: String, showShare: Boolean = false, showTips: Boolean = false, showMore: Boolean = true, clickListener: TitleBarClickListener? = null) {
        binding.title = title
        binding.showTips = showTips
        binding.showShare = showShare
        binding.showMore = showMore
        setOnClickListener(clickListener)
        // 布局完成后保存各按钮的可见状态
        post {
            saveVisibilityTags()
        }
    }

    /**
     * Unlike setTitle, this always assigns, even an empty string.
     */
    fun initTitle(title: String) {
        binding.title = title
    }

    /**
     * Each handler reads clickListener when the tap happens, so a listener set after this call
     * still gets the taps.
     */
    fun initView() {
        TextViewUtils.applyStyle(binding.styledView)
        binding.imgShare.setOnClickListener {
            clickListener?.onShareClick()
        }
        binding.imgTips.setOnClickListener {
            clickListener?.onTipsClick()
        }
        binding.tvCommonMore.setOnClickListener {
            clickListener?.onMoreClick()
        }
    }


    /**
     * This only stores the listener; it overloads View.setOnClickListener by parameter type and
     * does not make the whole bar clickable.
     */
    fun setOnClickListener(clickListener: TitleBarClickListener?) {
        this.clickListener = clickListener
    }

    @JvmOverloads
    fun showTips(showTips: Boolean = true) {
        binding.showTips = showTips
    }


    /**
     * 设置说明按钮图片
     */
    fun setTipsImage(imgRes: Int) {
        // 0 is never a valid resource id, so passing it keeps the current image.
        if (imgRes != 0) {
            binding.imgTips.setImageResource(imgRes)
        }
    }

    /**
     * 是否展示分享
     * @param show true展示，false不展示
     */
    fun showShare(show: Boolean = true) {
        binding.showShare = show
    }

    fun showShareIcon(showShare: Boolean) {
        binding.showShare = showShare
    }

    @SuppressLint("SetTextI18n")
    @JvmOverloads
    fun setMore(showMore: Boolean, count: Int = 0, moreStr: String? = "") {
        binding.showMore = showMore
        // If moreStr is empty and showMore is false or count is 0, only the visibility changes and
        // the text stays as it was.
        if (!moreStr.isNullOrEmpty()) {
            binding.tvCommonMore.text = moreStr
        } else if (showMore && count != 0) {
            // moreStr takes precedence over count. The suffix replaces any count suffix on the text
            // currently shown, so "More" with count 3 becomes "More (3)".
            binding.tvCommonMore.text = (binding.tvCommonMore.text ?: "").toString().replace(Regex(" \\(-?\\d+\\)$"), "") + " ($count)"
        }

    }

    fun setCount(countStr: String?) {
        // An empty countStr hides the label instead of leaving a blank one on screen.
        if (!StringUtils.isEmpty(countStr)) {
            binding.tvCount.setVisibility(View.VISIBLE)
            binding.tvCount.setText(countStr)
        } else {
            binding.tvCount.setVisibility(View.GONE)
        }
    }

    fun setDesc(str: String?, backGround: Drawable? = null) {
        // An empty str leaves tvDesc's text and visibility untouched and does not hide it; a
        // non-null background is applied either way.
        if (!StringUtils.isEmpty(str)) {
            binding.tvDesc.visibility = View.VISIBLE
            binding.tvDesc.text = str
        }
        backGround?.let { binding.tvDesc.background = backGround }


    }

    fun setTitle(title: String?) {
        if (!StringUtils.isEmpty(title)) binding.title = title
    }

    /**
     * 保存设置状态，用于无数据恢复状态
     */
    private fun saveVisibilityTags() {
        // Each tag holds the Int visibility constant, which recoverForEmpty reads back and casts.
        binding.tvCommonMore.tag = binding.tvCommonMore.visibility
        binding.imgShare.tag = binding.imgShare.visibility
        binding.tvDesc.tag = binding.tvDesc.visibility
        binding.tvCount.tag = binding.tvCount.visibility
        binding.tvEmpty.tag = binding.tvEmpty.visibility
    }

    fun getNeedHideBtnViews(): MutableList<View> {
        // A new list is built on every call. It includes imgTips, which the save and restore
        // methods do not track.
        return arrayListOf(binding.tvCommonMore, binding.imgShare, binding.imgTips)
    }

    @JvmOverloads
    fun hideForEmpty(showEmpty: Boolean = false, emptyDesc: String? = null) {
        // The tips flag and the title are left alone, and a null or empty emptyDesc keeps the
        // previous empty text.
        binding.showMore = false
        binding.showShare = false

        binding.tvDesc.visibility = View.GONE
        binding.tvCount.visibility = View.GONE

        binding.tvEmpty.visibility = if (showEmpty) View.VISIBLE else View.GONE
        if (!emptyDesc.isNullOrEmpty()) {
            binding.tvEmpty.text = emptyDesc
        }

    }

    /**
     * 按保存的可见状态恢复
     */
    fun recoverForEmpty() {
        // Any exception ends the restore at that step, so later views keep their current
        // visibility.
        try {
            // A tag that was never saved counts as GONE. For example, if this runs before init's
            // posted save, both more and share end up hidden.
            binding.showMore = (binding.tvCommonMore.tag ?: View.GONE) == View.VISIBLE
            binding.showShare = (binding.imgShare.tag ?: View.GONE) == View.VISIBLE
            binding.tvDesc.visibility = (binding.tvDesc.tag ?: View.GONE) as Int
            binding.tvCount.visibility = (binding.tvCount.tag ?: View.GONE) as Int
            binding.tvEmpty.visibility = (binding.tvEmpty.tag ?: View.GONE) as Int
        } catch (e: Exception) {
        }
    }

    /**
     * Only the empty message is hidden; every other view keeps its state.
     */
    fun showNotEmpty() {
        binding.tvEmpty.visibility = View.GONE
    }

    @JvmOverloads
    fun showEmpty(showShare: Boolean = false, showTips: Boolean = false, showMore: Boolean = false, emptyDesc: String? = null) {
        // Unlike hideForEmpty, this also sets tips and hides extraView. tvEmpty is shown only when
        // emptyDesc has text and is otherwise left as it is.
        binding.showMore = showMore
        binding.showTips = showTips
        binding.showShare = showShare
        binding.tvDesc.visibility = View.GONE
        binding.tvCount.visibility = View.GONE
        binding.extraView.visibility = View.GONE
        if (!emptyDesc.isNullOrEmpty()) {
            binding.tvEmpty.visibility = View.VISIBLE
            binding.tvEmpty.text = emptyDesc
        }
    }

    /**
     * Hides share, tips and more, and passes emptyDesc through unchanged.
     */
    fun showEmpty(emptyDesc: String? = null) {
        showEmpty(false, false, false, emptyDesc)
    }
}
