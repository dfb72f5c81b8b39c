package com.melritec.homewidget.ui.setting

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.melritec.common.mvvm.ModelManager
import com.melritec.homewidget.R
import com.melritec.homewidget.ui.single.MarketAppWidget
import com.melritec.homewidget.utils.WidgetPrefs
import com.melritec.homewidget.vm.MarketWidgetFuncViewModel

/**
 * The single-stock widget's settings: one row per watchlist stock; the tapped one becomes the
 * stock of the widget ("appwidgetId"), which is then redrawn.
 */
class ChooseStockActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appWidgetId = intent.getIntExtra("appwidgetId", 0)
        val rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val chosen = WidgetPrefs.getCounterId(appWidgetId, "")
        ModelManager.getInstance().getProvider(null).get(MarketWidgetFuncViewModel::class.java).getStocks().forEach { stock ->
            rows.addView(TextView(this).apply {
                text = stock.name
                textSize = 16f
                setPadding(48, 36, 48, 36)
                setTextColor(getColor(if (stock.counter_id == chosen) R.color.common_color_main else R.color.text_color_1))
                setOnClickListener {
                    WidgetPrefs.saveCounterId(appWidgetId, stock.counter_id)
                    sendBroadcast(Intent(MarketAppWidget.SWITCH_STOCK).apply {
                        component = ComponentName(packageName, MarketAppWidget::class.java.name)
                    })
                    finish()
                }
            })
        }
        setContentView(ScrollView(this).apply { addView(rows) })
    }
}
