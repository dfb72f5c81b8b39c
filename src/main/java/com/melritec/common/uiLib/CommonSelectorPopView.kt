/*
 * Shows a tappable title row that opens an anchored popup list of PopupListItemBean rows and keeps
 * their isSelect flags in step with single-choice or multi-choice rules. Construction reads the
 * styled attributes and sets the title, icon, padding and background, then builds the popup, its
 * RecyclerView and its adapter over the items list. A row click is routed by selectMode: 0 picks
 * exactly one row and closes the popup, and 1 toggles rows while keeping an optional all tag
 * consistent. Every change goes through notifyDataChanged, which hands the items list to the
 * callback given in setData and then redraws the adapter.
 */
package com.melritec.common.uiLib

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.R
import com.melritec.common.base.BaseCallbacks
import com.melritec.common.databinding.CommonSelectorPopLayoutBinding
import com.melritec.common.global.entity.PopupListItemBean
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.recycler.RecyclerViewItemDecoration
import com.melritec.common.uiLib.adapter.CommonSelectPopupAdapter
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.FastClickUtils
import com.melritec.core.uitls.DensityUtils
import global.longbridge.libpierui.popup.RelativePopupWindow
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatRelativeLayout
import java.util.NoSuchElementException

/**
 * 通用筛选tag
 * 单选tag
 * 多选tag
 */
class CommonSelectorPopView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : SkinCompatRelativeLayout(context, attrs, defStyleAttr) {
    private var popupWindow: RelativePopupWindow? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CommonSelectPopupAdapter? = null
    private val binding: CommonSelectorPopLayoutBinding
    /**
     * Passed to the adapter once in createPopup; setData clears and refills this same instance
     * rather than assigning a new list.
     */
    private val items: MutableList<PopupListItemBean> = mutableListOf()
    /**
     * Pixel sizes read with getDimension; -1 means unset, so the view and the popup fall back to
     * wrap content.
     */
    private var layoutWidth = -1f
    private var layoutPopWidth = -1f
    private var selectCallback: BaseCallbacks.ValueCallback2<List<PopupListItemBean>>? = null
    /**
     * When false, an all tag that is already selected cannot be tapped off, and in multi mode the
     * last selected ordinary row cannot be deselected.
     */
    private var allTagReSelect: Boolean = true
    private var selectTextColor: Int = 0
    private var unSelectTextColor: Int = 0
    private var selectIcon: Int = 0
    private var unSelectIcon: Int = 0
    private var selectListBg: Int = 0
    /**
     * 0 is single choice and closes the popup on a pick; 1 is multi choice; any other value makes
     * row clicks do nothing.
     */
    private var selectMode: Int = 0
    private var viewBg: Int = 0
    private var verPosition: Int = 2
    private var horPosition: Int = 0


    init {
        // Inflated first because setTitle and setTitleIcon below write into the binding's views.
        binding = DataBindingUtil.inflate(LayoutInflater.from(this.context),
                R.layout.common_selector_pop_layout, this, true)
        layoutWidth = -1f
        layoutPopWidth = -1f
        allTagReSelect = true
        // The !! throws if context is null, so this view cannot be built without a context.
        val array = context?.obtainStyledAttributes(attrs, R.styleable.CommonSelectorPopView)!!
        val titleText = array.getString(R.styleable.CommonSelectorPopView_cspv_title) ?: ""
        layoutWidth = array.getDimension(R.styleable.CommonSelectorPopView_cspv_layout_width, -1f)
        layoutPopWidth = array.getDimension(R.styleable.CommonSelectorPopView_cspv_layout_pop_width, -1f)
        val titleIcon = SkinCompatResources.getTargetResId(this.context, array.getResourceId(R.styleable.CommonSelectorPopView_cspv_title_icon, R.mipmap.market_icon_arrow_down3))
        selectTextColor = SkinCompatResources.getColor(this.context, array.getResourceId(R.styleable.CommonSelectorPopView_cspv_select_text_color,
                R.color.text_color_1))
        unSelectTextColor = SkinCompatResources.getColor(this.context, array.getResourceId(R.styleable.CommonSelectorPopView_cspv_un_select_text_color,
                R.color.text_color_2))
        selectIcon = SkinCompatResources.getTargetResId(this.context, array.getResourceId(R.styleable.CommonSelectorPopView_cspv_select_icon, 0))
        unSelectIcon = SkinCompatResources.getTargetResId(this.context, array.getResourceId(R.styleable.CommonSelectorPopView_cspv_un_select_icon, 0))
        selectListBg = SkinCompatResources.getTargetResId(this.context, array.getResourceId(R.styleable.CommonSelectorPopView_cspv_select_list_bg, 0))
        selectMode = array.getInt(R.styleable.CommonSelectorPopView_cspv_select_mode, 0)
        viewBg = SkinCompatResources.getTargetResId(this.context, array.getResourceId(R.styleable.CommonSelectorPopView_cspv_view_bg, 0))
        verPosition = array.getInt(R.styleable.CommonSelectorPopView_cspv_ver_position, 2)
        horPosition = array.getInt(R.styleable.CommonSelectorPopView_cspv_hor_position, 0)
        allTagReSelect = array.getBoolean(R.styleable.CommonSelectorPopView_cspv_all_tag_re_select, true)
        this.setTitle(titleText)
        this.setTitleIcon(titleIcon)
        this.applyPadding()
        this.updateBackground()
        // The array is recycled only after every value has been read; createPopup runs last so the
        // adapter receives the select colours and icons resolved above.
        array.recycle()
        initView()
        createPopup()
    }

    private fun toggleAllSelect(bean: PopupListItemBean) {
        // Tapping an all tag that is already selected does nothing when reselection is disabled.
        if (!allTagReSelect && bean.isSelect) {
            return
        }
        // Every row, the all tag included, takes the opposite of the all tag's old state: with All
        // selected, one tap clears every row; with All clear, one tap selects them all.
        val selected = !bean.isSelect
        items.forEach {
            it.isSelect = selected
        }
        notifyDataChanged()
    }

    private fun toggleItemSelect(bean: PopupListItemBean) {
        if (bean.isSelect) {
            // Deselecting any row means not everything is chosen, so the all tag is cleared first;
            // if the list has no all tag, first throws, the exception is caught and logged, and
            // the step is skipped.
            try {
                items.first { it.allTag }.isSelect = false
            } catch (e: NoSuchElementException) {
                e.printStackTrace()
            }
            // Keeps at least one ordinary row selected when reselection is disabled: with only
            // this row selected the count is 1 and the tap is ignored, while the all tag stays
            // cleared by the step above.
            if (!allTagReSelect && items.count { it.isSelect && !it.allTag } <= 1) {
                return
            }
            bean.isSelect = false
        } else {
            bean.isSelect = true
            // Only ordinary rows are checked. With rows A, B and C plus an all tag, and A and B
            // already selected, tapping C leaves allSelected true, so the all tag is selected too.
            var allSelected = true
            items.forEach {
                if (!it.allTag && !it.isSelect) {
                    allSelected = false
                }
            }
            if (allSelected) {
                try {
                    items.first { it.allTag }.isSelect = allSelected
                } catch (e: NoSuchElementException) {
                    e.printStackTrace()
                }
            }
        }
        notifyDataChanged()
    }

    private fun applyPadding() {
        // 12 dp on the left and 8 dp on the right, converted to pixels.
        setPadding(12.dp.toInt(), 0, 8.dp.toInt(), 0)
        // Posted so that the width is set after construction; if the view still has no
        // layoutParams by then, wrap-content params are created for it.
        this.post { updateWidth(this) }
    }

    private fun updateWidth(view: CommonSelectorPopView) {
        view.apply {
            val lp = layoutParams ?: ViewGroup.LayoutParams(-2, -2)
            // -2 is WRAP_CONTENT; a configured width is truncated to whole pixels.
            lp.width = if (layoutWidth != -1f) layoutWidth.toInt() else -2
            layoutParams = lp
        }
    }

    @SuppressLint("InflateParams")
    private fun createPopup() {
        // Inflated with no parent, so the layout_ attributes on the root of the popup layout are
        // dropped and the window size below decides the width.
        val view = LayoutInflater.from(context).inflate(R.layout.common_popup_list, null)
        if (selectListBg != 0) {
            view.background = SkinCompatResources.getDrawable(context, selectListBg)
        }
        // Width is the configured popup width in pixels, otherwise wrap content; height always
        // wraps.
        popupWindow = RelativePopupWindow(view, if (layoutPopWidth != -1f) {
            layoutPopWidth.toInt()
        } else ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true)
        popupWindow?.setContentView(view)
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        recyclerView = view.findViewById(R.id.recycler_view)
        adapter = CommonSelectPopupAdapter(items)
        adapter?.setSelectStyle(selectIcon, unSelectIcon, selectTextColor, unSelectTextColor)
        recyclerView?.adapter = adapter
        recyclerView?.addItemDecoration(RecyclerViewItemDecoration.Builder(context)
                .thickness(DensityUtils.dp2px(0.5f))
                .color(SkinCompatResources.getColor(context, R.color.line_color))
                .build())
        // The clicked bean is looked up by adapter position in items, so the adapter's order must
        // match items.
        adapter?.setOnItemClickListener { _, _, position ->
            val bean = items[position]
            when (selectMode) {
                0 -> {
                    items.forEach {
                        // Selection is decided with ==, so every row equal to the clicked bean
                        // ends up selected.
                        it.isSelect = it == bean
                    }
                    notifyDataChanged()
                    dismissPop()
                }

                1 -> {
                    if (bean.isAllTag) {
                        toggleAllSelect(bean)
                        return@setOnItemClickListener
                    }
                    toggleItemSelect(bean)
                }
            }
        }
    }

    private fun initView() {
        this.setOnClickListener {
            // Taps that FastClickUtils reports as too fast are ignored.
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            showPop()
        }
    }

    private fun notifyDataChanged() {
        // The callback receives the items list itself and runs before the adapter redraws.
        selectCallback?.onCallback(items)
        adapter?.notifyDataSetChanged()
    }

    private fun updateBackground() {
        if (viewBg != 0) {
            background = SkinCompatResources.getDrawable(context, viewBg)
        } else {
            // With no configured background, a rounded 20 dp shape is built from front_bg_color_1
            // with a border of width 1 in line_color.
            background = DrawableUtils
                    .createBackground(R.color.front_bg_color_1, 20.dp.toInt(), R.color.line_color, 1f)
        }
    }

    /**
     * Re-resolves the background and redraws the rows when the skin changes.
     */
    override fun applySkin() {
        super.applySkin()
        updateBackground()
        adapter?.notifyDataSetChanged()
    }

    fun dismissPop() {
        popupWindow?.dismiss()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<PopupListItemBean>?, callback: BaseCallbacks.ValueCallback2<List<PopupListItemBean>>) {
        // The callback is replaced even when data is null; a null list leaves the current items
        // untouched, and no callback is fired here.
        selectCallback = callback
        data?.apply {
            items.clear()
            items.addAll(data)
            adapter?.notifyDataSetChanged()
        }
    }

    fun setTitle(title: String?) {
        binding.tvTitle.text = title ?: ""
    }

    fun setTitleIcon(@DrawableRes icon: Int) {
        // 0 means no icon and leaves the icon view's current background as it is.
        if (icon == 0) return
        binding.ivTitleIcon.setBackgroundResource(SkinCompatResources.getTargetResId(context, icon))
    }

    fun showPop() {
        // Rebuilds the popup only if it is absent; init already calls createPopup, so the existing
        // window is normally reused.
        if (popupWindow == null) {
            createPopup()
        }
        popupWindow?.showOnAnchor(this, verPosition, horPosition, 0, 0, true)
    }
}
