package com.melritec.libcomment.entity;

import com.melritec.android.mdcomment.export.entity.Article;

/** What publishing a topic returns: the topic as published. */
public class ArticleCreateWrapper {
    private Article article;

    public Article getArticle() {
        return article;
    }
}
