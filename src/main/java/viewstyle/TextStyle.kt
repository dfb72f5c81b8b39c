package viewstyle

import android.widget.TextView
import ui.ViewHelper

/** A title's text style: the medium weight (ViewHelper.setMediumTypeface). */
fun TextView.applyTextStyle() = ViewHelper.setMediumTypeface(this)

/** A heading's bold text (ViewHelper.makeBold). */
fun TextView.applyBoldStyle() = ViewHelper.makeBold(this)
