package com.melritec.common.kotlin.extends_

import appcontext.AppContextHolder

/** The app's string [resId]. */
fun resString(resId: Int): String = AppContextHolder.getContext().getString(resId)
