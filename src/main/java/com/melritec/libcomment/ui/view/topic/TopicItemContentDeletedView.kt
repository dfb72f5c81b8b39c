/*
 * Holds no props or logic of its own: Epoxy inflates the given default layout into this skinnable
 * frame layout, and the generated model extends BaseEpoxyModel, so every instance shows that
 * layout unchanged.
 */
package com.melritec.libcomment.ui.view.topic

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.airbnb.epoxy.ModelView
import com.melritec.common.uiLib.epoxy.base.BaseEpoxyModel
import com.melritec.libcomment.R
import skin.support.widget.SkinCompatFrameLayout

@SuppressLint("NonConstantResourceId")
@ModelView( baseModelClass = BaseEpoxyModel::class,defaultLayout = R.layout.comment_topic_content_deleted_view)
class TopicItemContentDeletedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : SkinCompatFrameLayout(context, attrs, defStyleAttr) {

}
