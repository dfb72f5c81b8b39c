package color

import com.melritec.common.router.ServiceRouter
import com.melritec.libnews.uiLib.PriceColorHelper

/** The colour of a signed figure as text ("+1.2亿", "-3.5%"): rise, fall, or flat when it is zero or has no number. */
object ChangeColorHelper {
    private val number = Regex("[-+]?\\d+(\\.\\d+)?")

    @JvmStatic
    fun colorOf(value: String?): Int {
        val account = ServiceRouter.accountService()
        val figure = value?.let { number.find(it)?.value?.toDoubleOrNull() } ?: 0.0
        return PriceColorHelper(account.fallColor, account.riseColor).colorOf(figure)
    }
}
