package com.melritec.common.kotlin.extends_

import appcontext.AppContextHolder

/** The app's string [resId]. */
fun resString(resId: Int): String = AppContextHolder.getContext().getString(resId)

/** The string resource in the app's language. */
@JvmName("resStringOf")
fun Int.resString(): String = AppContextHolder.getContext().getString(this)

/** The colour resource in the current skin. */
fun Int.resColor(): Int = skin.support.content.res.SkinCompatResources.getColor(AppContextHolder.getContext(), this)
