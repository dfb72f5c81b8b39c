package com.melritec.homewidget

import android.appwidget.AppWidgetProvider

/** Base of the app's home-screen widget providers. */
open class LBAppWidgetProvider : AppWidgetProvider()
