package com.melritec.homewidget.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.global.entity.StockGroup
import com.melritec.homewidget.R
import com.melritec.homewidget.utils.SettingType
import com.melritec.homewidget.utils.ThemeManager

/**
 * Picks one option of a widget setting: the watchlist groups ([groups]) for the group setting,
 * else the type's own options. The choice is stored (a group by its name, an option by its index)
 * before the listener hears its index.
 */
class WidgetSettingSelectDialog(context: Context, private val type: SettingType, private val groups: List<StockGroup>?) : Dialog(context) {
    private var listener: ((Int) -> Unit)? = null

    fun setOptionSelectListener(listener: (Int) -> Unit): WidgetSettingSelectDialog {
        this.listener = listener
        return this
    }

    fun Build(): Dialog {
        val labels = if (type == SettingType.TYPE_SETTING_GROUP) {
            groups.orEmpty().map { it.show_name ?: it.name }
        } else {
            type.listData.orEmpty().map { context.getString(it) }
        }
        val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        labels.forEachIndexed { index, label ->
            rows.addView(TextView(context).apply {
                text = label
                textSize = 16f
                setPadding(48, 36, 48, 36)
                setTextColor(context.getColor(R.color.text_color_1))
                setOnClickListener {
                    ThemeManager.putString(type, if (type == SettingType.TYPE_SETTING_GROUP) groups?.get(index)?.name else index.toString())
                    listener?.invoke(index)
                    dismiss()
                }
            })
        }
        setContentView(rows)
        return this
    }
}
