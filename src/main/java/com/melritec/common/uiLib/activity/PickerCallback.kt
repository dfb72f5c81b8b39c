package com.melritec.common.uiLib.activity

/**
 * Both methods are invoked on the main thread. paths is null on cancel or error.
 */
interface PickerCallback {

    /**
     * @param paths: 图片的本地文件路径
     */
    fun onImagesPicked(paths: List<String>?)

    /**
     * 拦截错误
     * @param message: 错误提示
     * @return true: 拦截，不再回调 [onImagesPicked]
     * @return false: 不拦截，回调 [onImagesPicked]
     */
    fun interceptError(message: String?): Boolean = false
}
