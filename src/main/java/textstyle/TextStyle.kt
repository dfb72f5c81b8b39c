package textstyle

import android.graphics.Typeface
import android.widget.TextView

/** Bold text (a tab that is checked). */
fun TextView.bold() {
    typeface = Typeface.DEFAULT_BOLD
}

/** The regular weight (a tab that is not checked). */
fun TextView.display() {
    typeface = Typeface.DEFAULT
}
