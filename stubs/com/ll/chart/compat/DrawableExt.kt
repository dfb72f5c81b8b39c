// Stand-in for the drawing extensions of the canvas chart engine com.ll.chart (not served by any registry).
package com.ll.chart.compat

import android.content.Context

/** [dp] in pixels of the context's display. */
fun Context.dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

fun Context.dp2px(dp: Float): Float = dpToPx(dp)
