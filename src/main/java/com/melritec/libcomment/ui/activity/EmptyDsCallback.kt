/*
 * Bridge completion handler that ignores both progress and results.
 */
package com.melritec.libcomment.ui.activity

import wendu.dsbridge.CompletionHandler

class EmptyDsCallback : CompletionHandler<Any> {
    override fun setProgressData(value: Any?) {}

    override fun complete() {}

    override fun complete(retValue: Any?) {}
}
