/*
 * Builds the widget settings screen: summary labels are filled from values stored in ThemeManager,
 * and each row opens a selection dialog whose OptionSelectListener updates the label and notifies
 * widgets. The trade-after switch is handled here: it writes its value directly and broadcasts to
 * the watch-list widget. applyTheme recolours every view from one stored boolean. It runs once
 * during initViews and again from the listener after a theme pick. The group summary needs the
 * view model's stock groups, so they are fetched first when none are loaded.
 */
package com.melritec.homewidget.ui.setting

import android.content.ComponentName
import android.content.Intent
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import appcontext.AppContextHolder
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.kotlin.extends_.toSafeInt
import com.melritec.common.mvvm.ModelManager
import com.melritec.homewidget.R
import com.melritec.homewidget.databinding.ActWidgetSettingBinding
import com.melritec.homewidget.ui.dialog.WidgetSettingSelectDialog
import com.melritec.homewidget.ui.watchlist.WatchListAppWidget
import com.melritec.homewidget.utils.SettingType
import com.melritec.homewidget.utils.ThemeManager
import com.melritec.homewidget.vm.WidgetFuncViewModel
import skin.support.annotation.SkinDisabled

@SkinDisabled
class WidgetSettingActivity : MBaseActivity<ActWidgetSettingBinding>() {
	/**
	 * Supplies the stock group list used by the group summary and by the group dialog.
	 */
	private val viewModel = ModelManager.getInstance()
		.getProvider(null).get(WidgetFuncViewModel::class.java)

	/**
	 * Exposed internally so OptionSelectListener can write the summary labels and call applyTheme.
	 */
	internal val binding: ActWidgetSettingBinding
		get() = mBinding

	override fun getLayoutId(): Int {
		return R.layout.act_widget_setting
	}

	override fun initViews() {
		mBinding.itemSettingClose.setOnClickListener { onCloseClick() }
		applyTheme()

		mBinding.itemSettingGroup.setOnClickListener { onGroupClick() }
		mBinding.itemSettingRefresh.setOnClickListener { onRefreshClick() }
		mBinding.itemSettingTheme.setOnClickListener { onThemeClick() }

		// refreshSummaries looks groups up in the view model, so when the list is empty it runs
		// only from the fetch callback.
		if (viewModel.getStockGroups().isNullOrEmpty()) {
			viewModel.fetchStockGroups { refreshSummaries() }
		} else {
			refreshSummaries()
		}
		mBinding.itemTradeAfter.setOnCheckedChangeListener { _, isChecked -> onTradeAfterChanged(isChecked) }
	}

	override fun initDataBinding() {
	}

	private fun onCloseClick() {
		finish()
	}

	private fun onGroupClick() {
		showSelectDialog(SettingType.TYPE_SETTING_GROUP, viewModel.getStockGroups())
	}

	private fun onRefreshClick() {
		showSelectDialog(SettingType.TYPE_SETTING_REFRESH)
	}

	private fun onThemeClick() {
		showSelectDialog(SettingType.TYPE_SETTING_THEME)
	}

	private fun onTradeAfterChanged(enable: Boolean) {
		// The setting is stored as the string "1" when enabled and "0" when disabled.
		ThemeManager.putString(SettingType.TYPE_SETTING_TRADE_AFTER, if (enable) "1" else "0")
		val intent = Intent("com.melritec.homewidget.ui.watchlist.WatchListAppWidget_TRADE_AFTER_SETTING").apply {
			component = ComponentName(context.packageName, WatchListAppWidget::class.java.name)
		}
		sendBroadcast(intent)
	}

	/**
	 * Only the group dialog receives a list; theme and refresh rely on their SettingType's own
	 * listData.
	 */
	private fun showSelectDialog(type: SettingType, listData: List<StockGroup>? = null) {
		val dialog = WidgetSettingSelectDialog(this, type, listData)
			.Build() as WidgetSettingSelectDialog
		dialog.setOptionSelectListener(OptionSelectListener(type, this@WidgetSettingActivity, listData))
			.show()
	}

	private fun refreshSummaries() {
		// The stored group value is compared with each group's name and the matching show_name is
		// shown. With no match the label is set to null.
		mBinding.tvGroupName.text = viewModel.getStockGroups()
			.firstOrNull {
				it.name == ThemeManager.getValue(SettingType.TYPE_SETTING_GROUP)
			}?.show_name
		// Stored values are strings parsed into indexes into each type's label list; for example a
		// stored "1" selects the second theme label.
		val themeIndex = ThemeManager.getValue(SettingType.TYPE_SETTING_THEME).toSafeInt()
		val refreshIndex = ThemeManager.getValue(SettingType.TYPE_SETTING_REFRESH).toSafeInt()
		val tradeAfterValue = ThemeManager.getValue(SettingType.TYPE_SETTING_TRADE_AFTER)

		SettingType.TYPE_SETTING_THEME.listData?.get(themeIndex)?.let { label ->
			mBinding.tvThemeName.text = getString(label)
		}
		SettingType.TYPE_SETTING_REFRESH.listData?.get(refreshIndex)?.let { label ->
			mBinding.tvRefreshName.text = getString(label)
		}
		// The switch is checked only when the stored value equals the type's defaultValue.
		mBinding.itemTradeAfter.setCheckedSilent(tradeAfterValue == SettingType.TYPE_SETTING_TRADE_AFTER.defaultValue)
	}

	fun applyTheme() {
		// When this flag is true, every view below gets the first resource of its pair; otherwise
		// it gets the _night variant.
		val light = ThemeManager.getBoolean(SettingType.TYPE_SETTING_THEME)

		mBinding.groupRoot.setBackgroundResource(
			if (light) R.color.front_bg_color_1 else R.color.front_bg_color_1_night
		)

		// Draws 1-pixel lines in the line colour between the root's children.
		divider(
			mBinding.groupRoot,
			1f,
			if (light) R.color.line_color else R.color.line_color_night
		)

		mBinding.tvTitle.setTextColor(
			getColor(if (light) R.color.text_color_1 else R.color.text_color_1_night)
		)
		mBinding.tvGroupTitle.setTextColor(
			getColor(if (light) R.color.text_color_1 else R.color.text_color_1_night)
		)
		mBinding.tvRefreshTitle.setTextColor(
			getColor(if (light) R.color.text_color_1 else R.color.text_color_1_night)
		)
		mBinding.tvThemeTitle.setTextColor(
			getColor(if (light) R.color.text_color_1 else R.color.text_color_1_night)
		)
		mBinding.tvTradeAfterTitle.setTextColor(
			getColor(if (light) R.color.text_color_1 else R.color.text_color_1_night)
		)
		mBinding.layoutTradeAfter.setBackgroundResource(
			if (light) R.color.front_bg_color_1 else R.color.front_bg_color_1_night
		)
		mBinding.itemTradeAfter.setButtonDrawable(
			if (light) R.drawable.commonui_icon_switch else R.drawable.commonui_icon_switch_night
		)
		mBinding.itemSettingClose.setImageResource(
			if (light) R.drawable.widget_title_bar_back else R.drawable.widget_title_bar_back_night
		)

	}

	// Shows a solid divider between the children, inset by the given paddings.
	fun divider(
		linearLayoutCompat: LinearLayoutCompat,
		height: Float,
		@ColorRes colorRes: Int = com.melritec.common.R.color.transparent,
		paddingStart: Float = 0f,
		paddingEnd: Float = 0f
	) {
		// Dividers appear only between children, never before the first or after the last.
		linearLayoutCompat.showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
		// The thickness goes along the layout's axis and the other dimension is -1, which Drawable
		// treats as having no intrinsic size. For example, a vertical layout with height 1f gives
		// intrinsic height 1 and width -1.
		val dividerHeight = if (linearLayoutCompat.orientation == LinearLayoutCompat.HORIZONTAL) -1f else height
		val dividerWidth = if (linearLayoutCompat.orientation == LinearLayoutCompat.HORIZONTAL) height else -1f
		// The colour is resolved once, when this is called, so later resource changes do not
		// affect an existing divider.
		val dividerColor = ContextCompat.getColor(AppContextHolder.getContext(), colorRes)
		linearLayoutCompat.dividerDrawable = object : Drawable() {
			private val paint = Paint().apply { color = dividerColor }

			override fun draw(canvas: Canvas) {
				// Only left and right are inset by the paddings, whatever the orientation; the top
				// and bottom fill the bounds.
				canvas.drawRect(
					bounds.left + paddingStart,
					bounds.top.toFloat(),
					bounds.right - paddingEnd,
					bounds.bottom.toFloat(),
					paint
				)
			}

			override fun getIntrinsicHeight(): Int = dividerHeight.toInt()

			override fun getIntrinsicWidth(): Int = dividerWidth.toInt()

			override fun setAlpha(alpha: Int) {
				paint.alpha = alpha
			}

			override fun setColorFilter(colorFilter: ColorFilter?) {
				paint.colorFilter = colorFilter
			}

			override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
		}
	}

}
