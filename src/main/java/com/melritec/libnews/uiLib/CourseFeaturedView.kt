package com.melritec.libnews.uiLib

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.android.mdnews.export.entity.CourseInfo
import com.melritec.libnews.ui.activity.CourseDetailActivity

/** Courses recommended under a chapter, one row each; a row opens its course. */
class CourseFeaturedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /** Shows [courses] (the chapter shown is a video when [isVideo]; the rows look the same). */
    fun setFeaturedCourses(courses: List<CourseInfo>, isVideo: Boolean) {
        removeAllViews()
        courses.forEach { course ->
            addView(TextView(context).apply {
                text = course.title
                setPadding(0, 24, 0, 24)
                setOnClickListener { CourseDetailActivity.start(context, course.id) }
            })
        }
    }
}
