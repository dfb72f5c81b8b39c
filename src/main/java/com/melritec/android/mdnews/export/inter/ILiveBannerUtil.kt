/*
 * ARouter-obtainable service that takes a dot View to bind.
 */
package com.melritec.android.mdnews.export.inter

import android.view.View

import com.alibaba.android.arouter.facade.template.IProvider

interface ILiveBannerUtil : IProvider {
    fun bindDotView(dotView: View)
}
