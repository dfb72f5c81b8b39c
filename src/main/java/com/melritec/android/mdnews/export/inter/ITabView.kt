/*
 * Contract for a tab view typed by a BaseTabData subtype T. It takes a nullable list of T and
 * reports checked tabs to an ICheckTabListener of the same T.
 */
package com.melritec.android.mdnews.export.inter

import android.content.res.ColorStateList

import androidx.annotation.ColorRes

import com.melritec.android.mdnews.export.entity.BaseTabData

interface ITabView<T : BaseTabData> {
    fun setTextSize(size: Float)
    fun setPosition(position: Int)
    fun checkPosition(position: Int)
    fun setNeedArrow(isShow: Boolean)
    /**
     * Overloaded with the ColorStateList version; this one takes a colour resource id, not a
     * colour value.
     */
    fun setTextColor(@ColorRes mTextColor: Int)
    fun setTextColor(colorStateList: ColorStateList)
    fun setAdapterBackground(drawableResId: Int)
    fun setOnRvCheckedTabListener(iCheckTabListener: ICheckTabListener<T>?)
    fun setData(categories: List<T>?)
}
