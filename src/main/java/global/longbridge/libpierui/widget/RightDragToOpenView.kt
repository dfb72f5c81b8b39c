/*
 * Panel at the right end of a JellyLayout that stretches and slides its text as the layout is
 * dragged, and fires a look-more callback when the drag is released far enough. setJellLayout
 * registers both listeners and must be called for any of this to happen; the builder-style setters
 * return this for chaining. textProcess, from 0 to 1, links the two listeners: the scroll listener
 * sets it and the reset listener compares it with threshold.
 */
package global.longbridge.libpierui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.FloatRange
import global.longbridge.libpierui.R
import global.longbridge.libpierui.scroll.JellyLayout
import com.melritec.core.uitls.DensityUtils
import skin.support.widget.SkinCompatLinearLayout

class RightDragToOpenView : SkinCompatLinearLayout {

    @FloatRange(from = 0.0, to = 1.0)
    var textProcess: Float = 0f

    var marginStart:Float = 0f

    /**
     * Width limits in pixels; drag widths between them set the text view width directly.
     */
    var viewMaxWidth = DensityUtils.dp(107f)

    var viewMinWidth = DensityUtils.dp(67f)

    var threshold: Double = 0.5

    private var onLookMoreListener: () -> Unit = {

    }


    constructor(context: Context?) : this(context, null, 0)
    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs,defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.layout_right_drag_to_open, this, true)
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    fun setJellLayout(jellyLayout: JellyLayout): RightDragToOpenView{
        // Resize and move the text view as the layout is dragged.
        jellyLayout.setOnScrollChangedListener {
            // For example, a 300 px wide view at currProcess 0.3 gives a drag width of 90.
            val dragWidth: Float = width * it.currProcess
            val textView = findViewById<TextView>(R.id.text_view)!!
            // The left icon is set on every scroll event and swapped below once past the
            // threshold, so it returns when the drag shrinks.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, skin.support.content.res.SkinCompatResources.getTargetResId(context, R.mipmap.right_drag_open_left), 0, 0)
            val newWidth: Int
            val newX: Float
            if (dragWidth < viewMinWidth) {
                textProcess = 0f
                newWidth = viewMinWidth
                newX = marginStart
            } else if (dragWidth < viewMaxWidth) {
                textProcess = dragWidth / viewMaxWidth
                newWidth = dragWidth.toInt()
                newX = marginStart
            } else {
                textProcess = 1f
                newWidth = viewMaxWidth
                // Past the maximum the width stays fixed and the text shifts right; for example, a
                // drag width of 200 gives x of 93 plus marginStart.
                newX = dragWidth - viewMaxWidth + marginStart
            }
            if (textProcess > threshold) {
                findViewById<TextView>(R.id.text_view)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(0, skin.support.content.res.SkinCompatResources.getTargetResId(context, R.mipmap.right_drag_open_right), 0, 0)
            }
            val textView1 = findViewById<TextView>(R.id.text_view)!!
            // Layout is requested only when the width or position actually changed.
            if (!(textView1.layoutParams.width == newWidth && textView1.x == newX)) {
                textView1.x = newX
                textView1.layoutParams.width = newWidth
                requestLayout()
            }
        }

        jellyLayout.setOnResetListener {
            if (textProcess > threshold) {
                // The callback needs both the threshold and region 4 of the JellyLayout at release
                // time.
                if (jellyLayout.currRegion == 4) {
                    onLookMoreListener()
                }
            }
            false
        }
        return this
    }

    fun setLookMoreListener(listener: () -> Unit): RightDragToOpenView{
        this.onLookMoreListener = listener
        return this
    }

    fun setMoreText(text: String?): RightDragToOpenView{
        val textView = findViewById<TextView>(R.id.text_view)!!
        textView.text = text
        return this
    }

    fun setMoreTextSize(size: Float): RightDragToOpenView{
        val textView = findViewById<TextView>(R.id.text_view)!!
        textView.textSize = size
        return this
    }

}
