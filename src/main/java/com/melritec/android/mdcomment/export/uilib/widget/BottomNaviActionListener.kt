package com.melritec.android.mdcomment.export.uilib.widget

import android.view.View

/** What a post's or article's bottom bar (TopicBottomNaviBar) asks its page to do. */
interface BottomNaviActionListener {
    fun clickCommentNavigate()

    fun onPraiseClick(view: View?, isChecked: Boolean)

    fun onFavoriteClick(view: View?, isChecked: Boolean)

    fun goToComment()

    fun goToMainText()

    fun onShareClick(view: View?)
}
