/*
 * Masks strings, keeping only their tail.
 */
package com.melritec.common.utils

import android.text.TextUtils

/**
 * 字符串脱敏工具：保留末尾若干位。
 */
object StringMasker {
    /** 保留末尾 [length] 位，前面加 "**** "。如 ("ABCDEF", 4) -> "**** CDEF" */
    fun maskAllButLast(str: String, length: Int): String {
        if (TextUtils.isEmpty(str)) return ""
        // A length of 0 yields "**** "; a negative length, or one not shorter than str, returns
        // str unchanged.
        return if (length in 0 until str.length) {
            "**** ${str.substring(str.length - length)}"
        } else {
            str
        }
    }
}
