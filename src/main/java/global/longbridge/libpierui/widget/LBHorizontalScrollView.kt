package global.longbridge.libpierui.widget

import android.content.Context
import android.util.AttributeSet
import skin.support.widget.SkinHorizontalScrollView

/** The library's skinnable HorizontalScrollView, base of its scrolling rows. */
open class LBHorizontalScrollView(context: Context, attrs: AttributeSet?) :
    SkinHorizontalScrollView(context, attrs)
