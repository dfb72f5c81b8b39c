/*
 * Custom-drawn grouped list where subclasses supply heights, child counts, child data and drawing.
 * onDraw lays out groups and their children from top to bottom in fixed-height rows until the view
 * height runs out. Nothing is drawn until a subclass sets mData.
 */
package global.longbridge.libpierui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

abstract class SampleGroupListView<T, P>(context: Context?, attrSet: AttributeSet?) :
    View(context, attrSet) {

    protected lateinit var mData: List<T>

    open fun getExtraData(parent:T?, index: Int): Any?{
        return null
    }

    abstract fun getGroupHeight(): Float
    abstract fun getItemHeight(): Float
    abstract fun getChildCount(data: T?): Int
    abstract fun getChildData(parent: T?,index: Int): P?

    abstract fun drawItem(canvas: Canvas?,width: Float,topY:Float, bottomY: Float,data: T,index: Int)
    abstract fun drawChildItem(canvas: Canvas?,width: Float,topY:Float, bottomY: Float,data: P?, extra: Any?)

    // Draws each group followed by its children, stopping once the view height is exceeded.
    override fun onDraw(canvas: Canvas) {
        if(!::mData.isInitialized){
            return
        }
        var yOffset = 0f
        // itemCount holds the bottom y of the current row, not a count.
        var itemCount = getGroupHeight()
        for(index in mData.indices){
            val data = mData[index]
            // The first group header is drawn without a height check; each later header is checked
            // after the previous group's children.
            drawItem(canvas,width.toFloat(),yOffset,itemCount,data , index)
            yOffset = itemCount
            for (childCount in 0 until getChildCount(data)){
                itemCount = yOffset+getItemHeight()
                // With group height 40, item height 30 and view height 100, children fill 40..70
                // and 70..100, since 100 is not over 100. A third child at 100..130 ends drawing.
                if(itemCount>height){
                    return
                }
                drawChildItem(canvas,width.toFloat(),yOffset,itemCount,getChildData(data, childCount),getExtraData(data, childCount))
                yOffset = itemCount
            }
            itemCount = yOffset + getGroupHeight()
            if(itemCount>height){
                break
            }
        }
    }

}
