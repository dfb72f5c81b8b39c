/* Stand-in for com.lzf.easyfloat.interfaces.OnInvokeView (EasyFloat is not served): set up a float's view once inflated. */
package com.lzf.easyfloat.interfaces

import android.view.View

fun interface OnInvokeView {
    fun invoke(view: View)
}
