/*
 * ARouter-obtainable service that shows a small live window in a FragmentActivity for a nullable
 * live id, closes it and reports whether it is showing.
 */
package com.melritec.android.mdnews.export.inter

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.template.IProvider

interface ILiveSmallWindow : IProvider {
    fun close(isClickClose: Boolean)

    fun show(activity: FragmentActivity, liveId: String?)

    fun isShowing(): Boolean
}
