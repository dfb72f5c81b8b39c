package com.melritec.search.ui.ocr

import com.melritec.common.global.entity.Stock
import java.util.Locale

/** Which recognised lines of a screenshot name a stock, and which search result they name. */
object OcrStockMatcher {
    private val NUMBER = Regex("[+\\-]?[\\d.,]*\\d[\\d.,]*%?")
    private val CODE = Regex("\\d+")

    /** Lines that can name a stock (code or name): prices, changes and percentages can't. */
    fun candidates(lines: List<String>): List<String> =
        lines.map { it.trim() }.filter { it.isNotEmpty() && (CODE.matches(it) || !NUMBER.matches(it)) }.distinct()

    /** What to search for a line: a numeric code without its leading zeros ("00700" is 700). */
    fun keyword(line: String): String = if (CODE.matches(line)) line.trimStart('0').ifEmpty { "0" } else line

    /** The stock the line names: the same code, else the first whose name starts with the line. */
    fun pick(line: String, found: List<Stock>): Stock? {
        val key = keyword(line).lowercase(Locale.ROOT)
        return found.firstOrNull { it.code?.lowercase(Locale.ROOT) == key }
            ?: found.firstOrNull { it.name?.lowercase(Locale.ROOT)?.startsWith(key) == true }
    }
}
