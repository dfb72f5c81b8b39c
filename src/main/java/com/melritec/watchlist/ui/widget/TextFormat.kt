package com.melritec.watchlist.ui.widget

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.melritec.android.mdaccount.export.entity.WatchListHeaderData
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.NumberUtils2

/** A column's colour: the change columns rise/fall colours by their sign, other columns the text colour. */
fun textColorOf(text: String, header: WatchListHeaderData): Int {
    val account = ServiceRouter.accountService()
    if (header.key != "change_rate" && header.key != "change" && header.key != "more" || !NumberUtils2.isNumber(text.trim('+', '%'))) {
        return account.getFlatColor()
    }
    val value = NumberUtils2.parseDouble(text.trim('+', '%'))
    return when {
        value > 0 -> account.getRiseColor()
        value < 0 -> account.getFallColor()
        else -> account.getFlatColor()
    }
}

/** The text in its column's colour ([textColorOf]). */
fun String.toStyledText(header: WatchListHeaderData): CharSequence = SpannableString(this).apply {
    setSpan(ForegroundColorSpan(textColorOf(this@toStyledText, header)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
