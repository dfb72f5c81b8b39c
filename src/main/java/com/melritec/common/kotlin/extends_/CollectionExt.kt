package com.melritec.common.kotlin.extends_

import java.math.BigDecimal

/** The element at index, or null outside the list. */
fun <T> List<T>?.safeGet(index: Int): T? = this?.getOrNull(index)

fun <T> Array<T>.safeGet(index: Int): T? = getOrNull(index)

/** The value under key, or null. */
fun <K, V> Map<K, V>?.safeGet(key: K): V? = this?.get(key)

fun <T> List<T>?.getSafely(index: Int): T? = safeGet(index)

fun <T> List<T>?.getOrNullAt(index: Int): T? = safeGet(index)

/** Replaces what the list (or set) holds with items. */
fun <T> MutableCollection<T>.resetWith(items: Collection<T>) {
    clear()
    addAll(items)
}

/** The number in this string, or 0.0 for blank, "--" or anything not a number. */
fun String?.toSafeDouble(): Double = this?.trim()?.replace(",", "")?.toDoubleOrNull() ?: 0.0

fun String?.toSafeFloat(): Float = toSafeDouble().toFloat()

fun String?.toSafeInt(): Int = this?.trim()?.toIntOrNull() ?: toSafeDouble().toInt()

fun String?.toSafeLong(): Long = this?.trim()?.toLongOrNull() ?: toSafeDouble().toLong()

fun String?.toLongOrZero(): Long = toSafeLong()

fun String?.longExt(): Long = toSafeLong()

fun String?.toLongSafely(): Long = toSafeLong()

fun String?.toIntSafely(): Int = toSafeInt()

fun String?.toSafeBigDecimal(): BigDecimal = this?.trim()?.replace(",", "")?.toBigDecimalOrNull() ?: BigDecimal.ZERO

/** Whether an awaited request succeeded. */
fun com.melritec.core.network.NetworkResult<*>.isSuccessful(): Boolean = isSuccess

/** The items' texts joined with ", ". */
fun <T> Iterable<T>.toJoinedString(transform: (T) -> String): String = joinToString(", ", transform = transform)

/** Replaces the contents with [list] (null: empties it). */
fun <T> MutableList<T>.replaceWith(list: List<T>?) {
    clear()
    list?.let { addAll(it) }
}

/** Clears this list, then adds [items] (none when null). */
fun <T> MutableList<T>.replaceAll(items: Collection<T>?) {
    clear()
    if (items != null) addAll(items)
}

/** Puts [items] in place of what the list held, so a fresh answer (a refresh, or the network's after the cached one) is not added twice. */
fun <T> MutableList<T>.addInSafe(items: Collection<T>?) = replaceAll(items)

/** Puts [value] at [index] when the list can change, has that index and the value is not null. */
fun <T> List<T>?.safeSet(index: Int, value: T?) {
    if (this is MutableList<T> && value != null && index in indices) this[index] = value
}


/** Sorts the list in place by [comparator] (negative: first before second). */
fun <T> MutableList<T>.sortByComparator(comparator: (T, T) -> Int) = sortWith(Comparator { a, b -> comparator(a, b) })

/** Adds every item of [items]. */
fun <T> MutableList<T>.addItems(items: Collection<T>) = addAll(items)

/** Adds every item of [items]. */
fun <T> MutableList<T>.addItems(items: Array<out T>) = addAll(items)

/** Sorts the list in place by [comparator]. */
fun <T> MutableList<T>.sortItems(comparator: Comparator<in T>) = sortWith(comparator)

/** The text as a number, 0.0 when it is none ("1,234.5" -> 1234.5). */
fun String?.asDouble(): Double = toSafeDouble()

/** The text as a whole number, 0 when it is none. */
fun String?.asInt(): Int = toSafeInt()

/** Replaces the list's items by [items]. */
fun <T> MutableList<T>.updateAll(items: Collection<T>) {
    clear()
    addAll(items)
}

/** The item at [index]; null outside the list. */
fun <T> List<T>?.getOrDefaultAt(index: Int): T? = safeGet(index)

/** The list's items become [items] (none for null). */
fun <T> MutableList<T>.replaceItems(items: List<T>?) = replaceWith(items)

/** The number in this string as a BigDecimal, or 0 for blank, "--" or anything not a number. */
fun String?.toSafeNumber(): Number = this?.trim()?.replace(",", "")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
