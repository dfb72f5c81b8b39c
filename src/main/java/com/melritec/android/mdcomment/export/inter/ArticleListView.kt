/*
 * Article list contract that combines scrolling, refresh, animation toggling and article
 * selection, and adds page size, a data listener and an article type setting.
 */
package com.melritec.android.mdcomment.export.inter

interface ArticleListView : ScrollableListView, AnimationToggleListener, ArticleActionListener {

    fun getPageSize(): Int

    companion object {

        /**
         * Type codes for setArticleType; no code 4 is defined.
         */
        const val ARTICLE_TYPE_NONE = 0
        const val ARTICLE_TYPE_ONE = 1
        const val ARTICLE_TYPE_TWO = 2
        const val ARTICLE_TYPE_THREE = 3
        const val ARTICLE_TYPE_FIVE = 5
    }

    fun setArticleListener(listener: DataActionListener?)

    fun getArticleTypeValue(): Int


    fun setArticleType(articleType: Int)

    /**
     * Both header setters default to no-ops.
     */
    fun setHeaderMaxDragRate(rate: Float) = Unit

    fun setHeaderColor(color: Int) = Unit
}
