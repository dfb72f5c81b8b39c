package com.melritec.common.events

//监听弹窗显示状态变化
interface PopupStatusListener {
    /**
     * @param status 发生变化之后的新的状态
     */
    fun onStatusChanged(status: Int)
}
