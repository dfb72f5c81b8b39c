/*
 * A flash news row built in code: a time, a text and a divider in a vertical layout. Epoxy sets
 * the props and callbacks and then calls bind. bind formats the time, picks the title or the body,
 * hides the divider on the last row and fades in rows marked needAnim. Epoxy's visibility tracking
 * calls onVisibilityStateChanged, which reports the row's position and article to
 * visibilityCallback. article is lateinit, so it must be set before bind or any visibility event.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnVisibilityStateChanged
import com.airbnb.epoxy.VisibilityState
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.inter.ArticleVisibilityCallback
import com.melritec.common.kotlin.extends_.toTimestamp
import com.melritec.libcomment.R
import dateformat.PublishTimeFormatter

/**
 * A 7x24 flash news row (NewsSub7x24Fragment): when it was published, its title (else its text), and a
 * line below unless it is the last row; a row just pushed ([needAnim]) fades in.
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class Post7x24Item @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val time = TextView(context)
    private val text = TextView(context)
    private val divider = View(context)

    /**
     * IgnoreRequireHashCode lets Epoxy take an Article as this prop without requiring Article to
     * implement hashCode.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    lateinit var article: Article

    /**
     * Not used for layout; it is only passed back to visibilityCallback.
     */
    @set:ModelProp
    var position: Int = 0

    private var isLastItem = false

    @ModelProp
    fun setIsLastItem(isLastItem: Boolean) {
        this.isLastItem = isLastItem
    }

    @set:ModelProp
    var needAnim: Boolean = false

    /** A tap on the row (a function, so the model has one form for it). */
    @CallbackProp
    fun setOnClickListener(listener: ((View) -> Unit)?) {
        // Wraps the function in an OnClickListener and hands it to View's own setOnClickListener;
        // null clears the tap.
        setOnClickListener(listener?.let { OnClickListener(it) })
    }

    @set:CallbackProp
    var visibilityCallback: ArticleVisibilityCallback? = null

    init {
        orientation = VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        // No bottom padding on the row: the text's own bottom padding spaces it from the divider.
        setPadding(padding, padding, padding, 0)
        text.setPadding(0, 0, 0, padding)
        addView(time)
        addView(text)
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        divider.setBackgroundResource(R.color.v_line_color)
    }

    @com.airbnb.epoxy.AfterPropsSet
    fun bind() {
        // published_at goes through toTimestamp before it is formatted.
        time.text = PublishTimeFormatter.format(article.published_at.toTimestamp())
        // The body is shown when the title is null or empty.
        text.text = if (article.title.isNullOrEmpty()) article.body else article.title
        divider.visibility = if (isLastItem) GONE else VISIBLE
        if (needAnim) {
            // Starts fully transparent and animates to fully opaque with the default duration.
            alpha = 0f
            animate().alpha(1f).start()
        }
    }

    @OnVisibilityStateChanged
    fun onVisibilityStateChanged(@VisibilityState.Visibility state: Int) {
        // Only VISIBLE and INVISIBLE are reported; every other visibility state is ignored.
        when (state) {
            VisibilityState.VISIBLE -> visibilityCallback?.onVisibilityChanged(position, article, true)
            VisibilityState.INVISIBLE -> visibilityCallback?.onVisibilityChanged(position, article, false)
        }
    }
}
