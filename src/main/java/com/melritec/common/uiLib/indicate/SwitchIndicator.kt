/*
 * Draws a horizontal row of selectable tabs and keeps one of them marked as selected. The tabs are
 * either text tabs inflated from a layout or image tabs. The constructor reads style attributes
 * into fields and builds two rounded backgrounds: one for the whole strip and one for the selected
 * tab. An initMenu overload then rebuilds the children and stores each child's position in its
 * tag. Clicks and setCheckIndex share currentIndex; applySkin re-resolves colours and reapplies
 * that selection, so it can run before any tabs exist.
 */
package com.melritec.common.uiLib.indicate

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.melritec.common.R
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.floatDpToPx
import com.melritec.common.kotlin.extends_.spToPx
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatHelper
import skin.support.widget.SkinCompatLinearLayoutCompat
import textstyle.bold
import textstyle.display

class SwitchIndicator : SkinCompatLinearLayoutCompat {
    /**
     * Position of the selected child; set only by setCheckIndex after its bounds check, and
     * reapplied by applySkin.
     */
    private var currentIndex: Int
    private var textWidth: Float
    private var textMargin: Int
    private var autoWidth: Boolean
    private var autoHeight: Boolean
    private var checkColorRes: Int
    private var uncheckColorRes: Int
    private var checkTextColor: Int = 0
    private var uncheckTextColor: Int = 0
    /**
     * Filled only by the text-tab initMenu; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var menus: Array<String>
        private set
    private var menuCount: Int = 0
    private var textSize: Float
    private var dividerHeight: Int
    private var canClick: Boolean
    /**
     * Per-position images for image tabs; swapped in by setCheckIndex only when both arrays are
     * non-empty.
     */
    private var uncheckDrawables: Array<out Drawable>? = null
    private var checkDrawables: Array<out Drawable>? = null
    private var fillWidth: Boolean
    private var itemDivider: Boolean
    private var horiPadding: Float
    private var itemDividerPadding: Float
    private var bgRes: Int
    private var checkBgGone: Boolean
    /**
     * Resource for the selected tab's background; resetXMLBg rebuilds uncheckBg from it.
     */
    private var checkBgRes: Int = R.color.front_bg_color_1
    /**
     * Drawable used as the whole strip's background, not a per-tab one.
     */
    private var checkBg: Drawable? = null
    /**
     * Drawable given to the selected child in setCheckIndex, while every other child's background
     * is cleared.
     */
    private var uncheckBg: Drawable? = null
    private var itemCheckListener: OnItemCheckListener? = null
    private var checkBold = true
    /**
     * Decides tab height: EXACTLY makes each tab MATCH_PARENT, AT_MOST leaves WRAP_CONTENT unless
     * autoHeight is set.
     */
    private val measureMode: Int
    private val accountService = ServiceRouter.accountService()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SwitchIndicator)

        checkColorRes = array.getResourceId(
            R.styleable.SwitchIndicator_switch_text_check_color,
            R.color.text_color_1
        )
        uncheckColorRes = array.getResourceId(
            R.styleable.SwitchIndicator_switch_text_normal_color,
            R.color.text_color_2
        )
        textSize =
            array.getDimension(R.styleable.SwitchIndicator_switch_text_size, spToPx(12))
        textMargin =
            array.getDimension(R.styleable.SwitchIndicator_switch_text_margin, 0F).toInt()
        // Read with getInt, so the default is the pixel value from dp2px(12).
        dividerHeight =
            array.getInt(R.styleable.SwitchIndicator_switch_drivder_height, DensityUtils.dp2px(12F))
        autoWidth =
            array.getBoolean(R.styleable.SwitchIndicator_switch_text_auto_width, false)
        fillWidth =
            array.getBoolean(R.styleable.SwitchIndicator_switch_text_fill_width, false)
        itemDivider =
            array.getBoolean(R.styleable.SwitchIndicator_switch_item_divider, false)
        horiPadding =
            array.getDimension(R.styleable.SwitchIndicator_switch_text_hori_padding, dpToPx(18).toFloat())
        itemDividerPadding =
            array.getDimension(R.styleable.SwitchIndicator_switch_item_divider_padding, dpToPx(4).toFloat())
        autoHeight =
            array.getBoolean(R.styleable.SwitchIndicator_switch_text_auto_height, false)
        textWidth =
            array.getDimension(R.styleable.SwitchIndicator_switch_text_width, dpToPx(72).toFloat())
        checkBold = array.getBoolean(R.styleable.SwitchIndicator_switch_check_bold, false)
        // Attribute value 1, which is also the default, maps to AT_MOST; any other value maps to
        // EXACTLY.
        measureMode = when (array.getInt(R.styleable.SwitchIndicator_switch_menu_height, 1)) {
            1 -> {
                MeasureSpec.AT_MOST
            }
            else -> {
                MeasureSpec.EXACTLY
            }
        }

        //横向indicator
        orientation = LinearLayoutCompat.HORIZONTAL

        //添加背景图样式
        bgRes = array.getResourceId(
            R.styleable.SwitchIndicator_switch_bg,
            R.color.front_bg_color
        )

        canClick = array.getBoolean(R.styleable.SwitchIndicator_switch_can_click, true)
        checkBgGone = array.getBoolean(R.styleable.SwitchIndicator_switch_check_bg_gone, false)
        checkBgRes = array.getResourceId(
            R.styleable.SwitchIndicator_switch_check_bg,
            R.color.front_bg_color_1
        )

        /**
         * 直接在这里处理掉 SwitchIndicator的样式的问题
         */
        checkBg = DrawableUtils.createRoundDrawable(bgRes, dpToPx(100))
        // With switch_check_bg_gone the selected tab gets an empty BitmapDrawable, so no highlight
        // is drawn behind it.
        uncheckBg = if (checkBgGone) {
            BitmapDrawable()
        } else {
            DrawableUtils.createRoundDrawable(
                array.getResourceId(
                    R.styleable.SwitchIndicator_switch_check_bg,
                    R.color.front_bg_color_1
                ), dpToPx(100)
            )
        }
        // The strip background is set once here; initBg and resetXMLBg replace it later.
        background = checkBg

        // Dividers only appear between children (SHOW_DIVIDER_MIDDLE); 0.5 dp is passed with the
        // divider height to createDividerDrawable.
        if (itemDivider) {
            showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
            dividerDrawable = DrawableUtils.createDividerDrawable(
                R.color.color_neutral_colour_60,
                dividerHeight,
                floatDpToPx(0.5f)
            )
            setDividerPadding(itemDividerPadding.toInt())
        }

        applySkin()
        array.recycle()
        // applySkin above already ran setCheckIndex, but no children exist yet, so it returned at
        // the childCount check. setCheckIndex updates currentIndex once a tab is selected.
        currentIndex = 0
    }

    /**
     * Runs from the constructor and again on each skin change.
     */
    override fun applySkin() {
        super.applySkin()

        // checkResourceId may map the id to the active skin; a result of 0 leaves the previous
        // colour in place.
        checkColorRes = SkinCompatHelper.checkResourceId(checkColorRes)
        if (checkColorRes != 0) {
            checkTextColor = SkinCompatResources.getColor(context, checkColorRes)
        }
        uncheckColorRes = SkinCompatHelper.checkResourceId(uncheckColorRes)
        if (uncheckColorRes != 0) {
            uncheckTextColor = SkinCompatResources.getColor(context, uncheckColorRes)
        }

        // Runs after both colours are resolved, so the selected and unselected tabs repaint with
        // the new skin's colours.
        setCheckIndex(currentIndex)
    }

    /**
     * The check drawable becomes the strip background at once; the uncheck drawable is applied to
     * the selected tab only at the next setCheckIndex.
     */
    fun initBg(check: Drawable?, uncheck: Drawable?) {
        this.checkBg = check
        this.background = check
        this.uncheckBg = uncheck
    }

    /**
     * Builds one ImageView per menu entry, but takes the image from uncheckDrawables by position.
     * uncheckDrawables needs at least as many entries as menus, or the lookup throws. The tab text
     * in menus is not used here.
     */
    fun initMenu(
        menus: Array<String>,
        uncheckDrawables: Array<out Drawable>,
        checkDrawables: Array<out Drawable>? = null
    ) {
        removeAllViews()
        this.uncheckDrawables = uncheckDrawables
        this.checkDrawables = checkDrawables
        var index = 0
        menus.forEach { menuName ->
            val img = ImageView(context)
            // index is incremented here, so index - 1 below is this tab's own position, e.g. 0 for
            // the first tab.
            img.tag = index++
            img.setOnClickListener(onItemClickListener)
            img.setImageDrawable(uncheckDrawables[index - 1])
            img.scaleType = ImageView.ScaleType.CENTER_INSIDE
            if (autoWidth) {
                img.setPadding(horiPadding.toInt(), dpToPx(4).toInt(), horiPadding.toInt(), dpToPx(4).toInt())
            } else {
                img.setPadding(0, dpToPx(4).toInt(), 0, dpToPx(4).toInt())
            }
            val layoutParams = LinearLayoutCompat.LayoutParams(
                // 如果要根据 宽度去填充视图，那么就是静态的宽度
                if (autoWidth) {
                    LayoutParams.WRAP_CONTENT
                } else {
                    itemWidth(menus.size)
                },
                if (measureMode == MeasureSpec.EXACTLY || autoHeight) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT
            )
            // With fillWidth (and no autoWidth) each tab gets weight 1 and width 0, so the strip's
            // width is split evenly.
            if (!autoWidth && fillWidth) {
                layoutParams.weight = 1f
                layoutParams.width = 0
            }
            layoutParams.setMargins(textMargin, textMargin, textMargin, textMargin)
            img.layoutParams = layoutParams
            addView(img)
        }
    }

    /**
     * Only affects tabs built by later initMenu calls.
     */
    fun initTextWidth(textWidth: Float) {
        this.textWidth = textWidth
    }

    /**
     * Like the constructor, this uses switch_check_bg for the selected tab. It takes effect on
     * the next setCheckIndex.
     */
    fun resetXMLBg() {
        /**
         * 直接在这里处理掉 SwitchIndicator的样式的问题
         */
        checkBg = DrawableUtils.createRoundDrawable(bgRes, dpToPx(100))
        uncheckBg = if (checkBgGone) {
            BitmapDrawable()
        } else {
            DrawableUtils.createRoundDrawable(checkBgRes, dpToPx(100))
        }
        background = checkBg
    }

    /**
     * With fillWidth, a 300 px measured width, 10 px start and end padding and 4 items give (300 -
     * 20) / 4 = 70 px. measuredWidth is 0 before the first measure pass.
     */
    private fun itemWidth(size: Int): Int {
        return if (fillWidth) {
            (measuredWidth - paddingEnd - paddingStart) / size
        } else {
            textWidth.toInt()
        }
    }

    /**
     * The null argument cannot match the Drawable overload's non-null parameter, so this call
     * builds text tabs.
     */
    fun initMenu(menus: Array<String>) {
        initMenu(menus, null)
    }

    /**
     * Like initTextWidth, only tabs built by a later initMenu call see this.
     */
    fun setAutoTextWidth(auto: Boolean) {
        this.autoWidth = auto
    }

    /**
     * Inflates one text tab per entry and keeps its TextView and dot ImageView in a ViewHolder,
     * stored under switch_tab_view_holder_id. setTabTextStyle and setTabRedVisible look that
     * holder up.
     */
    fun initMenu(menus: Array<String>, callback: ((Int) -> LayoutParams?)? = null) {
        removeAllViews()
        this.menus = menus
        this.menuCount = menus.size
        var index = 0
        menus.forEach { menuName ->
            val view = LayoutInflater.from(context).inflate(R.layout.item_switch_indicator_text_tab, null)
            val textView = view.findViewById<TextView>(R.id.tv_tab_name)!!
            val textViewTab = view.findViewById<ImageView>(R.id.tab_dot)
            val viewHolder = ViewHolder(textView, textViewTab)
            // The tag holds the tab's position; the click listener casts it back to Int.
            view.tag = index++
            view.setTag(R.id.switch_tab_view_holder_id, viewHolder)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            // Every tab starts with the unchecked colour; no selection is applied until
            // setCheckIndex runs.
            textView.setTextColor(uncheckTextColor)
            textView.text = menuName
            textView.gravity = Gravity.CENTER
            view.setOnClickListener(onItemClickListener)
            // With autoHeight, vertical padding is dropped and horizontal padding is added only
            // with autoWidth.
            if (!autoHeight /** 这个会控制 text跟背景的padding */) {
                if (autoWidth) {
                    view.setPadding(
                        horiPadding.toInt(),
                        dpToPx(4).toInt(),
                        horiPadding.toInt(),
                        dpToPx(4).toInt()
                    )
                } else {
                    view.setPadding(0, dpToPx(4).toInt(), 0, dpToPx(4).toInt())
                }
            } else {
                if (autoWidth) {
                    view.setPadding(horiPadding.toInt(), 0, horiPadding.toInt(), 0)
                }
            }
            // index was already incremented above, so the callback receives position + 1, e.g. 1
            // for the first tab. A null result falls back to the default params.
            val layoutParams = callback?.invoke(index) ?: LayoutParams(
                // 如果要根据 宽度去填充视图，那么就是静态的宽度
                if (autoWidth) {
                    LayoutParams.WRAP_CONTENT
                } else {
                    itemWidth(menus.size)
                },
                if (measureMode == MeasureSpec.EXACTLY || autoHeight) {
                    LayoutParams.MATCH_PARENT
                } else {
                    LayoutParams.WRAP_CONTENT
                }
            )
            layoutParams.setMargins(textMargin, textMargin, textMargin, textMargin)
            // This runs after any callback result, so fillWidth still overrides the width and
            // weight that the callback returned.
            if (!autoWidth && fillWidth) {
                layoutParams.weight = 1f
                layoutParams.width = 0
            }
            textView.maxLines = 1
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            view.layoutParams = layoutParams
            addView(view)
        }
    }

    fun setCanClick(able: Boolean) {
        canClick = able
    }

    /**
     * When canClick is false, clicks neither change the selection nor notify the listener.
     * Otherwise the selection is updated before the listener runs, so it sees the new state.
     */
    private val onItemClickListener = OnClickListener { it ->
        if (!canClick) return@OnClickListener
        setCheckIndex(it.tag as Int)
        itemCheckListener?.onItemChecked(it.tag as Int)
    }

    fun setCheckIndex(index: Int) {
        // An index at or past childCount leaves both the view and currentIndex untouched; this
        // also covers the constructor call made before any tabs exist.
        if (index >= childCount) {
            return
        }
        currentIndex = index
        val count = childCount
        // Every child is reset first: background cleared and, for ViewGroup tabs, unchecked colour
        // and non-bold text.
        for (i in 0 until count) {
            val tabParent = getChildAt(i)
            tabParent?.background = null

            if (tabParent is ViewGroup) {
                setTabTextStyle(tabParent, uncheckTextColor, false)
            }
        }

        // Images are swapped only when both arrays exist and are non-empty. Each position is
        // bounds-checked against its own array, so shorter arrays leave the remaining images as
        // they are.
        if (!CollectionUtils.isEmpty(checkDrawables) && !CollectionUtils.isEmpty(uncheckDrawables)) {
            for (i in 0 until count) {
                if (getChildAt(i) is ImageView) {
                    if (i == index) {
                        if (checkDrawables!!.size > i) {
                            (getChildAt(i) as ImageView).setImageDrawable(checkDrawables!![i])
                        }
                    } else if (uncheckDrawables!!.size > i) {
                        (getChildAt(i) as ImageView).setImageDrawable(uncheckDrawables!![i])
                    }
                }
            }
        }

        val checkView = getChildAt(index)
        // The selected child gets uncheckBg, which is built from switch_check_bg or passed to
        // initBg.
        checkView.background = this.uncheckBg

        if (checkView is ViewGroup) {
            setTabTextStyle(checkView, checkTextColor, checkBold)
        }
    }

    /**
     * The listener is notified with the given index even when setCheckIndex ignored it as out of
     * range.
     */
    fun setCheckIndexWithListener(index: Int) {
        setCheckIndex(index)
        itemCheckListener?.onItemChecked(index)
    }

    // 设置红色点是否显示的代码
    fun setTabRedVisible(position: Int, visible: Boolean) {
        // getChildAt returns null for a position outside the children, so such calls do nothing.
        if (childCount > 0) {
            val mView = getChildAt(position)
            if (mView != null) {
                val view = mView.getTag(R.id.switch_tab_view_holder_id)
                if (view != null) {
                    if (view is ViewHolder) {
                        (view.dotTab)?.visibility = if (visible) View.VISIBLE else View.GONE
                    }
                } else {
                    // Children without a ViewHolder tag, such as image tabs, fall back to looking
                    // up a child with the tab_dot id.
                    val dotTab = mView.findViewById<View>(R.id.tab_dot)
                    dotTab?.visibility = if (visible) View.VISIBLE else View.GONE
                }
            }
        }
    }

    fun setItemCheckListener(l: OnItemCheckListener) {
        this.itemCheckListener = l
    }

    /**
     * Only children tagged with a ViewHolder are restyled; others are left unchanged. boldCheck
     * chooses bold(), otherwise display() from the textstyle extensions.
     */
    private fun setTabTextStyle(view: View, textColor: Int, boldCheck: Boolean) {
        val viewHolder = view.getTag(R.id.switch_tab_view_holder_id)
        if (viewHolder is ViewHolder) {
            viewHolder.textView?.setTextColor(textColor)
            if (boldCheck) {
                viewHolder.textView?.let {
                    it.bold()
                }
            } else {
                viewHolder.textView?.let {
                    it.display()
                }
            }
        }
    }

    /**
     * Called after a user click, or by setCheckIndexWithListener, with the chosen tab's position.
     */
    interface OnItemCheckListener {
        fun onItemChecked(index: Int)
    }

    /**
     * Stored on each text tab under switch_tab_view_holder_id, so the TextView and dot are found
     * without repeated findViewById calls.
     */
    data class ViewHolder(var textView: TextView?, var dotTab: ImageView?)
}
