package com.melritec.libcomment.ui.view.topic

import com.melritec.android.mdcomment.export.entity.Article

/** A post's row in a list (the feed's row model, as ArticleEpoxyHelper adds it). */
typealias TopicArticleItemModel = TopicItemContainerViewModel_

/** The post the row shows. */
fun TopicArticleItemModel.article(): Article? = data()
