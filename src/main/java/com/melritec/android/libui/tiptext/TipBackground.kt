package com.melritec.android.libui.tiptext

import androidx.annotation.ColorInt

/** The fill colour of a [TipTool]'s bubble. */
class TipBackground(@ColorInt val color: Int)
