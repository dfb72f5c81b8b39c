package com.melritec.android.mdcomment.export.util

import android.view.View
import com.melritec.android.mdcomment.export.entity.Article
import java.util.Locale

/** The translate button of a post: shown when the post is written in another language than the app's. */
object ArticleTranslateHelper {

    /** Shows [button] for a post in another language; a tap asks [onTranslate] for the other language of the two. */
    @JvmStatic
    fun bindTranslateButton(article: Article, button: View, onTranslate: (String?) -> Unit) {
        val option = article.locale_option
        val original = option?.original ?: article.originalLang
        val appLanguage = Locale.getDefault().language
        if (original.isNullOrEmpty() || original.startsWith(appLanguage)) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        button.setOnClickListener {
            onTranslate(if (option?.current == null || option.current == original) appLanguage else original)
        }
    }
}
