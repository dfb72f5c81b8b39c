package com.melritec.common.kotlin.extends_

/** List helpers for Java callers. */
object ListExtKt2 {

    /** [a] then the items of [b] not already in it. */
    @JvmStatic
    fun <T> merge(a: List<T>?, b: List<T>?): MutableList<T> {
        val out = ArrayList<T>(a.orEmpty())
        b?.forEach { if (!out.contains(it)) out.add(it) }
        return out
    }
}
