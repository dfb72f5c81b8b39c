/*
 * Acts as the callback a settings selection dialog calls with the chosen option index, branching
 * on the SettingType it was built for. A theme choice updates the theme summary label, makes the
 * activity re-run applyTheme and sends one broadcast to each of three widget provider classes. A
 * refresh choice only updates its label. A group choice shows the picked group's show_name and
 * notifies only the watch-list widget.
 */
package com.melritec.homewidget.ui.setting

import android.content.ComponentName
import android.content.Intent
import com.melritec.common.global.entity.StockGroup
import com.melritec.homewidget.ui.market.CountryMarketAppWidget
import com.melritec.homewidget.ui.single.MarketAppWidget
import com.melritec.homewidget.ui.watchlist.WatchListAppWidget
import com.melritec.homewidget.utils.SettingType

internal class OptionSelectListener(val type: SettingType, val activity: WidgetSettingActivity, val listData: List<StockGroup>?) :
	(Int) -> Unit {
	/**
	 * For theme and refresh, option must index a non-null entry of the type's own listData, since
	 * the !! operators throw otherwise.
	 */
	override fun invoke(option: Int) {
		when (type) {
			SettingType.TYPE_SETTING_THEME -> {
				activity.binding.tvThemeName.text = activity.getString(type.listData!![option]!!)
				activity.applyTheme()

				// Setting the component makes each broadcast explicit, so it reaches only the
				// named provider class in this app's package.
				val intent = Intent("com.melritec.homewidget.ui.watchlist.WatchListAppWidget_UPDATE_THEME").apply {
					component = ComponentName(activity.context.packageName, WatchListAppWidget::class.java.name)
				}
				activity.sendBroadcast(intent)
				val intentSingle = Intent("com.melritec.homewidget.ui.single.MarketAppWidget_UPDATE_THEME").apply {
					component = ComponentName(activity.context.packageName, MarketAppWidget::class.java.name)
				}
				activity.sendBroadcast(intentSingle)
				val intentCountry = Intent("com.melritec.homewidget.ui.market.CountryMarketAppWidget_UPDATE_THEME").apply {
					component = ComponentName(activity.context.packageName, CountryMarketAppWidget::class.java.name)
				}
				activity.sendBroadcast(intentCountry)
			}
			SettingType.TYPE_SETTING_REFRESH -> {
				activity.binding.tvRefreshName.text = activity.getString(type.listData!![option]!!)
			}
			SettingType.TYPE_SETTING_GROUP -> {
				// A null listData leaves the label empty, but an index outside a non-null list
				// throws.
				activity.binding.tvGroupName.text = listData?.get(option)?.show_name
				val intent = Intent("com.melritec.homewidget.ui.watchlist.WatchListAppWidget_SWITCH_GROUP").apply {
					component = ComponentName(activity.context.packageName, WatchListAppWidget::class.java.name)
				}
				activity.sendBroadcast(intent)
			}
			else -> {
			}
		}
	}
}
