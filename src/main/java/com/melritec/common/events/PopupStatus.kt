/*
 * Integer popup states in order idle 0, requesting 1, loaded 2, shown 3, plus a tag string.
 */
package com.melritec.common.events

/**
 * 弹窗的各种状态
 */
object PopupStatus {
    //空闲
    val statusIdle = 0

    //请求网络数据
    val statusRequesting = 1

    //数据加载中
    val statusLoaded = statusRequesting + 1

    //弹出
    val statusShown = statusLoaded + 1

    val tag = "PopupEventTag"
}
