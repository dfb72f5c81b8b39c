package com.melritec.android.libui.edittext

import android.text.method.ReplacementTransformationMethod

/** Shows lower-case letters as capitals when capOnly is set; the text itself is kept as typed. */
class CapOnlyTransformation(private val capOnly: Boolean) : ReplacementTransformationMethod() {

    override fun getOriginal(): CharArray = if (capOnly) LOWER else CharArray(0)

    override fun getReplacement(): CharArray = if (capOnly) UPPER else CharArray(0)

    private companion object {
        val LOWER = CharArray(26) { 'a' + it }
        val UPPER = CharArray(26) { 'A' + it }
    }
}
