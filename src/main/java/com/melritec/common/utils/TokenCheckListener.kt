/*
 * Callback reporting whether a token check succeeded.
 */
package com.melritec.common.utils

interface TokenCheckListener {
    fun onTokenChecked(success: Boolean)
}
