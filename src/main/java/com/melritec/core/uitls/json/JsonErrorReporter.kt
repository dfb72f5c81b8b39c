package com.melritec.core.uitls.json

import com.melritec.core.uitls.LogUtils

/**
 * Answers that could not be read: logged, and the latest kept in [recent].
 */
object JsonErrorReporter {

    private const val KEEP = 50

    val recent: MutableList<String> = mutableListOf()

    private fun report(message: String) {
        synchronized(recent) {
            recent.add(message)
            if (recent.size > KEEP) recent.removeAt(0)
        }
        LogUtils.warn("JsonError", message)
    }

    fun reportParseError(message: String?) = report("parse: $message")

    fun reportConvertError(path: String?, message: String?) = report("convert $path: $message")
}
