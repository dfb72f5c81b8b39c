package viewext

import android.widget.TextView
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.utils.DrawableUtils
import com.melritec.trade.R

/** Styles a text view as the trade panel's session tag (overnight): a pill on the neutral colour. */
fun TextView.setupNightTag() {
    background = DrawableUtils.createRoundDrawable(R.color.color_neutral_colour_50, 100.dp())
    setPadding(8.dp(), 2.dp(), 8.dp(), 2.dp())
}
