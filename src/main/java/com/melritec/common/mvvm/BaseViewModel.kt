package com.melritec.common.mvvm

/** A view model whose state the request callbacks it hands out set (TopicActivityViewModel's). */
interface BaseViewModel<S> {
    fun setState(reducer: (S) -> S)
}
