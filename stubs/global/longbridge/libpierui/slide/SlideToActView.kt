/*
 * Stand-in for the slide-to-act widget (a slider library that no registry serves; the first commit
 * has only its icon helper): a plain view that the helper's tick listeners redraw. Nothing places it.
 */
package global.longbridge.libpierui.slide

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class SlideToActView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs)
