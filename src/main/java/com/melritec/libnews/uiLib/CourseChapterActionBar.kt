/*
 * A horizontal bar inflated from a layout with like, comment and share text views, which routes
 * each tap to a single IBottomNavigationListener. The like count and liked state live in
 * properties whose setters write to the like view. The comment count is written straight to its
 * view. Taps before setActionListener, or after it is given null, do nothing.
 */
package com.melritec.libnews.uiLib

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.libnews.R
import news.IBottomNavigationListener

/** The like, comment and share buttons under a course chapter, with the chapter's counts. */
class CourseChapterActionBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val praise: TextView
    private val comment: TextView
    private var listener: IBottomNavigationListener? = null

    /** Whether the member likes the chapter (the like button shows selected). */
    var isChapterPraise = false
        set(value) {
            field = value
            praise.isSelected = value
        }

    var praiseNumInt = 0
        set(value) {
            field = value
            praise.text = context.getString(R.string.college_chapter_likes, value)
        }

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.news_view_course_chapter_action_bar, this)
        // praise must be found before praiseNumInt is assigned below, because that setter writes
        // to praise.
        praise = findViewById(R.id.tv_chapter_praise)!!
        comment = findViewById(R.id.tv_chapter_comment)!!
        // A property initializer skips the custom setter, so this assignment is what first fills
        // the like label with a zero count.
        praiseNumInt = 0
        setCommentNumInt(0)
        praise.setOnClickListener { listener?.praiseClick(it) }
        comment.setOnClickListener { listener?.commentClick(it) }
        findViewById<TextView>(R.id.tv_chapter_share)!!.setOnClickListener { listener?.shareClick(it) }
    }

    fun setActionListener(listener: IBottomNavigationListener?) {
        this.listener = listener
    }

    /**
     * Only formats the count into the label; unlike the likes, no count is kept in a field.
     */
    fun setCommentNumInt(count: Int) {
        comment.text = context.getString(R.string.college_chapter_comments, count)
    }
}
