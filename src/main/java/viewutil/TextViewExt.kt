package viewutil

import android.widget.TextView

/** Draws the text bold with the font it has (for fonts without a bold face). */
fun TextView.setFakeBold(bold: Boolean = true) {
    paint.isFakeBoldText = bold
    invalidate()
}
