/*
 * Builds a StockListModel, runs the builder block on it, then adds it to the receiver.
 */
package com.melritec.libcomment.uilib

import com.airbnb.epoxy.o0_2

inline fun o0_2.addModel(modelInitializer: StockListModelBuilder.() -> Unit) =
    StockListModel().apply {
        modelInitializer()
    }.let {
        add(it)
    }
