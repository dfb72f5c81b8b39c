/*
 * Toolbar-style frame that inflates widget_navigation and sets its title, back icon tint and
 * divider from NavigationView attributes. Clicking the back icon runs a callback registered
 * through setCustomBackListener, or else calls onBackPressed on the hosting Activity. Its measured
 * height is always 45dp, whatever height spec the parent passes.
 */
package global.longbridge.libpierui.widget

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import global.longbridge.libpierui.R
import com.melritec.core.uitls.DensityUtils
import skin.support.widget.SkinCompatFrameLayout

class NavigationView(context: Context, attrs: AttributeSet?) :
    SkinCompatFrameLayout(context, attrs) {

    private val backgroundShown: Boolean
    /**
     * Stays uninitialized until setCustomBackListener is called; the click handler checks
     * isInitialized before using it.
     */
    private lateinit var mBackCallback: () -> Unit

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_navigation, this, true)
        val obtainAttributes = context.obtainStyledAttributes(attrs, R.styleable.NavigationView)
        backgroundShown =
            obtainAttributes.getBoolean(R.styleable.NavigationView_nv_background_show, false)
        //设置标题和返回图标的颜色
        if (obtainAttributes.getResourceId(R.styleable.NavigationView_nv_tint_color,0) != 0){
            val color: Int = obtainAttributes.getResourceId(R.styleable.NavigationView_nv_tint_color,0)
            findViewById<TextView>(R.id.tv_title)!!.setTextColor(ContextCompat.getColor(context, color))
            val ivBack = findViewById<ImageView>(R.id.iv_back)!!
            // mutate keeps the tint from reaching other users of the same drawable state.
            ivBack.drawable.mutate().setTint(ContextCompat.getColor(context, color))
        }
        val divider = findViewById<View>(R.id.nav_divider)!!
        val showDivider = obtainAttributes.getBoolean(R.styleable.NavigationView_nv_divider_show, true)
        divider.visibility = if (showDivider) View.VISIBLE else View.GONE
        val tvTitle = findViewById<TextView>(R.id.tv_title)!!
        // A missing nv_title attribute yields null, which leaves the title empty.
        tvTitle.text = obtainAttributes.getString(R.styleable.NavigationView_nv_title)

        obtainAttributes.recycle()

        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener {
            if (::mBackCallback.isInitialized) {
                mBackCallback.invoke()
            } else {
                (context as Activity).onBackPressed()
            }
        }
    }

    fun getTtitleView(): TextView{
        return findViewById<TextView>(R.id.tv_title)!!
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height spec is replaced rather than honoured; in the layout editor the dp value is
        // converted with the system display metrics through TypedValue instead of DensityUtils.
        if (!isInEditMode)
            setMeasuredDimension(measuredWidth, DensityUtils.dp(45.0f))
        else
            setMeasuredDimension(measuredWidth, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 45.0f,
                Resources.getSystem().displayMetrics
            ).toInt())
    }

    fun setCustomBackListener(callback: () -> Unit) {
        mBackCallback = callback
    }

    fun setTitle(title:String?){
        // A null title is ignored and the current text is kept.
        if(title != null){
            val tvTitle = findViewById<TextView>(R.id.tv_title)!!
            tvTitle.text = title
        }
    }


}
