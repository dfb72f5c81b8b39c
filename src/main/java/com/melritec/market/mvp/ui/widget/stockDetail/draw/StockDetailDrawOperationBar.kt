/*
 * A toolbar for drawing on stock charts, with buttons for exit, line colour, line thickness, draw
 * type, delete, magnet and lock. refreshDrawInfo stores a DrawConfigInfo and derives the current
 * shape type, colour and thickness from its editing or creating record. It falls back to the last
 * colour and thickness saved in AppPreferences when neither record applies. Button taps are
 * forwarded to a DrawStateListener and some also post EventBus events. Every icon state is then
 * redrawn by refreshIcons, which refresh always runs on the UI thread. The colour and thickness
 * popups are built on first use and kept for later taps.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.draw

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.lib.lbcharts.model.DrawConfigInfo
import com.melritec.market.R
import com.melritec.market.config.MarketConfig3
import com.melritec.market.databinding.StockDetailDrawOperationBarBinding
import com.melritec.market.mvp.ui.widget.stockDetail.MagnetStateEvent
import com.melritec.market.mvp.ui.widget.stockDetail.utils.DrawAnalytics
import drawevent.DrawTypeEvent
import event.LandscapeDrawTypeEvent
import global.longbridge.libpierui.popup.RelativePopupWindow
import org.greenrobot.eventbus.EventBus
import prefs.AppPreferences
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout

/**
 * @Description 工作台
 */
class StockDetailDrawOperationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SkinCompatLinearLayout(context, attrs) {

    /**
     * Null outside creating or editing a shape; while it is null, refreshIcons shows the generic
     * draw icon with no tint.
     */
    private var drawType: DrawType? = null
    /**
     * Created on the first tap of the colour button and reused afterwards; thickPopup follows the
     * same rule in showThickPopup.
     */
    private var colorPopup: RelativePopupWindow? = null
    private var thickPopup: RelativePopupWindow? = null
    private var colorSelectView: ColorSelectView? = null
    private var thickSelectView: ThickSelectView? = null
    /**
     * Receives the user's actions; every call is made with ?. so the bar still works when no
     * listener is set.
     */
    private var operationBarCallback: DrawStateListener? = null
    /**
     * Last config passed to refreshDrawInfo or setMDrawConfig; it decides the delete state, the
     * lock state and whether the draw-type icon shows a shape.
     */
    private var mDrawConfig: DrawConfigInfo? = null
    private var isLandScape = false
    /**
     * Replaced in init by the colour saved in preferences, so this starting value is only held
     * until then.
     */
    private var drawColorOption: DrawColor? = DrawColor.BRAND

    /**
     * Only ever passed to DrawAnalytics.trackEvent as the id attached to each event.
     */
    private var mCounterId: String? = ""

    /**
     * Inflated with attachToRoot true in init; initView and every icon update read views through
     * it, so it must be set before initView runs.
     */
    private lateinit var binding: StockDetailDrawOperationBarBinding

    private var drawThickOption: DrawThick? = null

    init {
        binding = StockDetailDrawOperationBarBinding.inflate(LayoutInflater.from(context), this, true)
        // Reads the saved colour name, defaulting to "BLUE", and maps it to a DrawColor through
        // DrawHelper; resetDrawConfig and the cursor branch of refreshDrawInfo repeat this lookup.
        drawColorOption = DrawHelper.getDrawColorByName(
            AppPreferences.getUserBehaviorAssignDefault(
                "last_draw_color",
                "BLUE"
            )
        )
        drawThickOption = DrawHelper.getDrawThickByName(
            AppPreferences.getUserBehaviorAssignDefault(
                "last_draw_thick",
                "Thick_1_PIXEL"
            )
        )
        // Runs after inflation because it attaches listeners to the bound views and ends with a
        // first refresh.
        initView()
    }

    fun getMDrawConfig(): DrawConfigInfo? {
        return mDrawConfig
    }

    fun setMDrawConfig(pMDrawConfig: DrawConfigInfo?) {
        mDrawConfig = pMDrawConfig
    }

    /**
     * Decides whether setKlineType posts LandscapeDrawTypeEvent or DrawTypeEvent.
     */
    fun isLandScape() = isLandScape
    fun setLandScape(landScape: Boolean) {
        isLandScape = landScape
    }

    fun getMCounterId(): String? = mCounterId

    fun setMCounterId(counterId: String?) {
        mCounterId = counterId
    }

    private fun initView() {
        binding.colorBorder?.background = DrawableUtils.createRoundDrawable(
            R.color.transparent, dp(4),
            R.color.color_skin_black, dp(1)
        )
        binding.cardView?.setCardBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
        // Tells the listener to leave draw mode before hiding the bar itself.
        binding.ivExit.setOnClickListener {
            operationBarCallback?.exitDrawMode()
            visibility = View.GONE
            DrawAnalytics.trackEvent("工作台退出", mCounterId)
        }
        // The colour picker view and its popup are built once. On each tap the current choice is
        // marked, the popup is shown and the colour row is highlighted until it is dismissed.
        binding.colorBorder?.setOnClickListener {
            if (colorPopup == null) {
                colorSelectView = ColorSelectView(context)
                // Picking a colour stores it, closes the popup, redraws the indicator and tints,
                // then tells the listener through onColorUpdate.
                colorSelectView?.setColorSelectListener {
                    this@StockDetailDrawOperationBar.drawColorOption = it
                    colorPopup?.dismiss()
                    refresh()
                    // 更改画线颜色
                    getOperationBarCallback()?.onColorUpdate()
                }
                // Inside the null check, so this analytics event fires only when the popup is
                // first built, not on later opens.
                DrawAnalytics.trackEvent("工作台颜色", mCounterId)
                colorPopup = RelativePopupWindow(
                    colorSelectView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
                )
                colorPopup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // The index is the option's position in DrawColor.values(); a null option gives
            // indexOf -1.
            colorSelectView?.setSelectPosition(DrawColor.values().indexOf(drawColorOption))
            // The popup is anchored to the colour border, with negative offsets of 30dp and 12dp.
            colorPopup?.showOnAnchor(
                binding.colorBorder,
                1, 2,
                -(dp(30)).toInt(), -(dp(12)).toInt(),
                true
            )
            // The dismiss listener clears the row highlight that the next statement sets while the
            // popup is open.
            colorPopup?.setOnDismissListener {
                binding.layoutColor.setBackgroundColor(
                    SkinCompatResources.getColor(
                        context,
                        R.color.transparent
                    )
                )
            }
            binding.layoutColor.setBackgroundColor(
                SkinCompatResources.getColor(
                    context,
                    R.color.tag_bg_color
                )
            )
        }
        binding.layoutThick.setOnClickListener {
            DrawAnalytics.trackEvent("工作台粗细", mCounterId)
            showThickPopup()
        }
        binding.ivDrawType.setOnClickListener {
            DrawAnalytics.trackEvent("工作台画线", mCounterId)
            operationBarCallback?.onDrawTypeClick()
        }
        binding.ivDelete.setOnClickListener {
            DrawAnalytics.trackEvent("工作台删除", mCounterId)
            operationBarCallback?.deleteShape()
        }

        // Flips the global magnet flag in MarketConfig3, redraws the magnet icon and broadcasts
        // MagnetStateEvent(true) so other views can react.
        binding.ivMagnet?.setOnClickListener {
            // 切换磁铁开关
            MarketConfig3.setMagnetOpen(!MarketConfig3.isMagnetOpen())
            refresh()
            EventBus.getDefault().post(MagnetStateEvent(true))
        }

        binding.ivLock?.setOnClickListener {
            // 编辑状态下才能锁定解锁
            if (getEditRecordInfo() != -1) {
                // Reads the current lock state, treating a missing record as unlocked, then writes
                // the flipped value onto the shared editing record before notifying the listener.
                var isLocked = mDrawConfig?.editing_record?.locked ?: false
                // 更新本地
                mDrawConfig?.editing_record?.locked = !isLocked
                operationBarCallback?.onLockedChanged(!isLocked)
                refresh()
            }
        }
        refresh()
    }

    /**
     * Works like the colour popup, with a different anchor and offsets. The chosen thickness is
     * not redrawn here because refreshIcons draws nothing from the thickness.
     */
    private fun showThickPopup() {
        if (thickPopup == null) {
            thickSelectView = ThickSelectView(context)
            thickSelectView?.setThickSelectListener {
                drawThickOption = it
                // 更改画线 粗细
                thickPopup?.dismiss()
                getOperationBarCallback()?.onThickUpdate()
            }
            thickPopup = RelativePopupWindow(
                thickSelectView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            )
            thickPopup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Marks the current thickness by its position in DrawThick.values(), or -1 when none is
        // set.
        thickSelectView?.setSelectPosition(DrawThick.values().indexOf(drawThickOption))
        thickPopup?.showOnAnchor(
            binding.layoutThick,
            1, 2,
            -(dp(37)).toInt(), -(dp(4)).toInt(),
            true
        )
        thickPopup?.setOnDismissListener {
            binding.layoutThick.setBackgroundColor(SkinCompatResources.getColor(context, R.color.transparent))
        }
        binding.layoutThick.setBackgroundColor(SkinCompatResources.getColor(context, R.color.tag_bg_color))
    }

    /**
     * 返回 编辑图形的 ID , 如果没有图形，返回 -1
     *
     */
    fun getEditRecordInfo(): Int {
        // Returns -1 when either the config or its editing record is null; the lock button and
        // lock icon treat -1 as "nothing to lock".
        return mDrawConfig?.editing_record?.id ?: -1
    }

    /**
     * Posts to the UI thread, so callers on any thread may use it; every icon update, except
     * disableDelelete and the timeline branch of setKlineType, goes through here.
     */
    fun refresh() {
        ThreadUtils.runOnUiThread { refreshIcons() }
    }

    /**
     * 刷新UI状态
     */
    private fun refreshIcons() {
        // Copied into a local so the null check smart-casts for drawType.backgroundRes below.
        val drawType = drawType
        // The shape icon appears only when a type is set and is_creating_mode is true. Editing a
        // shape, or a null config, keeps the generic icon.
        if (drawType == null || mDrawConfig?.is_creating_mode != true) {
            binding.ivDrawType?.setImageResource(R.mipmap.stock_detail_draw)
        } else {
            binding.ivDrawType?.setImageResource(drawType.backgroundRes)
        }
        drawColorOption?.let {
            // The same parsed colour is used for fill and stroke, with zero stroke width and a 2dp
            // corner radius.
            binding.colorIndicator?.background = DrawableUtils.createRoundDrawable(
                Color.parseColor(it.color),
                dp(2),
                Color.parseColor(it.color),
                0.0f
            )
        }
        if (drawType == null || mDrawConfig?.is_creating_mode != true) {
            binding.ivDrawType?.clearColorFilter()
        } else {
            binding.ivDrawType?.setColorFilter(Color.parseColor(drawColorOption?.color))
        }
        // The delete icon and its enabled flag are recomputed from the config on every refresh, so
        // they undo an earlier disableDelelete.
        if (canDeleteRecord(mDrawConfig)) {
            binding.ivDelete.setImageResource(R.mipmap.stock_detail_operation_bar_delete)
            binding.ivDelete.isEnabled = true
        } else {
            binding.ivDelete.setImageResource(R.mipmap.stock_detail_operation_bar_delete_disable)
            binding.ivDelete.isEnabled = false
        }
        // Magnet mode 0, or the flag being off, shows the plain icon; mode 1 shows the weak icon
        // and mode 2 the strong one, both tinted with the line colour. Any other mode leaves the
        // icon unchanged.
        val changeMode = MarketConfig3.getMagnetMode()
        val isOpen = MarketConfig3.isMagnetOpen()
        when {
            changeMode == 0 || !isOpen -> {
                binding.ivMagnet?.clearColorFilter()
                binding.ivMagnet.setImageResource(R.mipmap.stock_detail_draw_magnet_none)
            }
            changeMode == 1 -> {
                binding.ivMagnet?.setColorFilter(Color.parseColor(drawColorOption?.color))
                binding.ivMagnet.setImageResource(R.mipmap.stock_detail_draw_magnet_weak)
            }
            changeMode == 2 -> {
                binding.ivMagnet?.setColorFilter(Color.parseColor(drawColorOption?.color))
                binding.ivMagnet.setImageResource(R.mipmap.stock_detail_draw_magnet_strong)
            }
        }
        if (getEditRecordInfo() != -1) {
            val isLocked = mDrawConfig?.editing_record?.locked ?: false
            // The tint is set first and cleared again in the unlocked branch, so only a locked
            // record keeps the colour tint.
            binding.ivLock?.setColorFilter(Color.parseColor(drawColorOption?.color))
            if (isLocked) {
                binding.ivLock?.setImageResource(R.mipmap.stock_detail_draw_locked)
            } else {
                binding.ivLock?.clearColorFilter()
                binding.ivLock?.setImageResource(R.mipmap.stock_detail_draw_unlocked)
            }
        } else {
            binding.ivLock?.clearColorFilter()
            binding.ivLock?.setImageResource(R.mipmap.stock_detail_draw_unlocked_disable)
        }
    }

    /**
     * Creating wins over editing. With both modes set and both records present the result is
     * false; delete is allowed only when editing a present record and not creating one.
     */
    private fun canDeleteRecord(pDrawConfig: DrawConfigInfo?): Boolean {
        if (pDrawConfig == null) {
            return false
        }
        // 创建模式
        if (pDrawConfig.is_creating_mode && pDrawConfig.creating_record != null) {
            return false
        }
        // 编辑模式
        if (pDrawConfig.is_editing_mode && pDrawConfig.editing_record != null) {
            return true
        }
        return false
    }

    /**
     * Skin colours are resolved once in initView, so a theme switch has to rebuild the border
     * drawable and card background here.
     */
    override fun applySkin() {
        super.applySkin()
        binding.colorBorder?.background = DrawableUtils.createRoundDrawable(
            R.color.transparent, dp(4),
            R.color.color_skin_black, dp(1)
        )
        binding.cardView?.setCardBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
    }

    fun setDrawType(pDrawType: DrawType) {
        drawType = pDrawType
        refresh()
    }

    /**
     * Returns the type's key, or 1000 when no type is set.
     */
    fun getDrawType(): Int {
        return drawType?.key ?: 1000
    }

    fun getOperationBarCallback(): DrawStateListener? {
        return operationBarCallback
    }

    fun setOperationBarCallback(pOperationBarCallback: DrawStateListener?) {
        operationBarCallback = pOperationBarCallback
    }

    /**
     * Disables delete right away on the UI thread; the next refresh recomputes it from
     * canDeleteRecord and may enable it again.
     */
    fun disableDelelete() {
        ThreadUtils.runOnUiThread {
            binding.ivDelete.setImageResource(R.mipmap.stock_detail_operation_bar_delete_disable)
            binding.ivDelete.isEnabled = false
        }
    }

    /**
     * Reloads the saved colour and thickness but does not refresh, so the colour indicator keeps
     * its old look until refresh is called.
     */
    fun resetDrawConfig() {
        drawColorOption = DrawHelper.getDrawColorByName(
            AppPreferences.getUserBehaviorAssignDefault(
                "last_draw_color",
                "BLUE"
            )
        )
        drawThickOption = DrawHelper.getDrawThickByName(
            AppPreferences.getUserBehaviorAssignDefault(
                "last_draw_thick",
                "Thick_1_PIXEL"
            )
        )
    }

    /**
     * 更新工作台状态
     */
    fun refreshDrawInfo(pDrawConfig: DrawConfigInfo?) {
        // 编辑图形
        if (pDrawConfig != null && pDrawConfig.is_editing_mode
            && pDrawConfig.editing_record?.shape_type != 0) {
            // Since null != 0, an editing record that is null still enters this branch; the
            // fallbacks below then give shape 1001, the brand colour and width 1.
            mDrawConfig = pDrawConfig
            drawType = DrawHelper.getDrawTypeByShape(mDrawConfig?.editing_record?.shape_type ?: 1001)
            drawColorOption =
                DrawHelper.getDrawColorByColor(
                    mDrawConfig?.editing_record?.color_str ?: DrawColor.BRAND.color
                )
            // The line width is truncated by toInt; for example, 2.7 becomes 2 before the
            // DrawThick lookup.
            drawThickOption = DrawHelper.getDrawThickByWidth(mDrawConfig?.editing_record?.line_width?.toInt() ?: 1)
        } else if (pDrawConfig != null && pDrawConfig.is_creating_mode
            && pDrawConfig.creating_record?.shape_type != 0) {
            // 创建图形
            mDrawConfig = pDrawConfig
            // Same derivation as the editing branch, reading from creating_record instead.
            drawType = DrawHelper.getDrawTypeByShape(mDrawConfig?.creating_record?.shape_type ?: 1001)
            drawColorOption =
                DrawHelper.getDrawColorByColor(
                    mDrawConfig?.creating_record?.color_str ?: DrawColor.BRAND.color
                )
            drawThickOption = DrawHelper.getDrawThickByWidth(mDrawConfig?.creating_record?.line_width?.toInt() ?: 1)
        } else {
            // The config is stored even when it is null, which leaves delete and lock disabled on
            // the next refresh.
            mDrawConfig = pDrawConfig
            drawType = null
            // 游标模式，恢复用户上次的 颜色 和 粗细
            drawColorOption =
                DrawHelper.getDrawColorByName(
                    AppPreferences.getUserBehaviorAssignDefault(
                        "last_draw_color",
                        "BLUE"
                    )
                )
            drawThickOption =
                DrawHelper.getDrawThickByName(
                    AppPreferences.getUserBehaviorAssignDefault(
                        "last_draw_thick",
                        "Thick_1_PIXEL"
                    )
                )
        }
        // Icon state is redrawn only after the config, type, colour and thickness have all been
        // updated.
        refresh()
    }

    fun resetDrawStatus() {
        // Passing null takes the cursor branch: config and type are cleared, and the saved colour
        // and thickness come back.
        refreshDrawInfo(null)
    }

    fun setKlineType(klineType: Int) {
        ThreadUtils.runOnUiThread {
            // Timeline charts get the generic draw icon with a fixed tint and a disabled delete
            // button, written directly without refresh.
            if (CommonConst.KlineTypes.isTimeline(klineType)) {
                // 禁用绘制 删除功能
                binding.ivDrawType?.setImageResource(R.mipmap.stock_detail_draw)
                binding.ivDrawType?.setColorFilter(Color.parseColor("#AFB3B6"))

                binding.ivDelete.setImageResource(R.mipmap.stock_detail_operation_bar_delete_disable)
                binding.ivDelete.isEnabled = false
            } else {
                binding.ivDrawType?.clearColorFilter()
                // 恢复到创建模式
                if(mDrawConfig?.is_creating_mode == true){
                    if(isLandScape){
                        EventBus.getDefault().post(
                            LandscapeDrawTypeEvent(
                                DrawHelper.getDrawTypeByShape(
                                    mDrawConfig?.creating_record?.shape_type
                                        ?: 1001
                                )
                            )
                        )
                    }else{
                        EventBus.getDefault().post(
                            DrawTypeEvent(
                                DrawHelper.getDrawTypeByShape(
                                    mDrawConfig?.creating_record?.shape_type
                                        ?: 1001
                                )
                            )
                        )
                    }
                }
                // This branch always ends in a full refresh, which overrides the direct timeline
                // writes; the timeline branch skips it so those writes stay.
                refresh()
            }
        }


    }

    /**
     * Falls back to 1f when no thickness is set.
     */
    fun getDrawThick() = drawThickOption?.width ?: 1f

    /**
     * Falls back to the brand colour string when no colour is set.
     */
    fun getDrawColor() = drawColorOption?.color ?: DrawColor.BRAND.color

    /**
     * Read from global config on every call, not stored in this view.
     */
    fun isContinueDraw() = MarketConfig3.isContinueDraw()
}
