/*
 * Shows a subject title line with 20dp horizontal and 4dp vertical padding. It starts hidden and
 * appears once setData receives a non-blank subject id or title.
 */
package com.melritec.libcomment.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ViewEssayArticleBinding
import com.melritec.common.kotlin.extends_.DimenUtils
import skin.support.constraint.SkinCompatConstraintLayout

class EssayArticleView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: ViewEssayArticleBinding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_essay_article, this, true)

    private var subjectId: String? = null
    private var subjectTitle: String? = null

    init {
        val horizontalPadding = DimenUtils.dp2px(20f)
        val verticalPadding = DimenUtils.dp2px(4f)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        visibility = View.GONE
    }

    fun setData(subjectId: String?, subjectTitle: String?) {
        // If both values are blank, nothing changes: a view already shown stays visible with its
        // previous title. The title shown may be blank when only the id was given.
        if (!subjectId.isNullOrBlank() || !subjectTitle.isNullOrBlank()) {
            this.subjectId = subjectId
            this.subjectTitle = subjectTitle
            visibility = View.VISIBLE
            binding.tvSubjectTitle.text = subjectTitle
        }
    }


}
