package textcolor

import android.widget.TextView
import com.melritec.common.R
import com.melritec.common.router.ServiceRouter
import skin.support.content.res.SkinCompatResources

/** Colours [view]'s text by the sign of [change]: the member's rise or fall colour, the plain text colour at 0 or none. */
fun setChangeColor(view: TextView?, change: String?) {
    view ?: return
    val value = change?.toDoubleOrNull() ?: 0.0
    val account = ServiceRouter.accountService()
    view.setTextColor(
        when {
            value > 0 -> account.getUpColor()
            value < 0 -> account.getDownColor()
            else -> SkinCompatResources.getColor(view.context, R.color.text_color_1)
        }
    )
}
