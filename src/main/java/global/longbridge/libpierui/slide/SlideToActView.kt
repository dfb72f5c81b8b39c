package global.longbridge.libpierui.slide

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The slide-to-act view of this package that SlideIconHelper's tick listeners redraw (the served slider library's
 * class is final and in its own package): only what the helper calls. Nothing places it.
 */
open class SlideToActView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs)
