package com.melritec.libcomment.util;

import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.common.router.ServiceRouter;

/** Opens what a post row stands for when it is not a member's post: a news article opens the news page. */
public class TopicRouteHelper {

    public static final TopicRouteHelper instance = new TopicRouteHelper();

    /** True when [type] is a news post and its page was opened; posts are left to the caller. */
    public boolean handleOpen(int type, String id, String from, boolean scrollToComment, String contentVia,
                              String sourceUrl) {
        if (type != Article.TYPE_POST) {
            return false;
        }
        ServiceRouter.INSTANCE.openNewsDetail(id, contentVia, sourceUrl, scrollToComment).navigation();
        return true;
    }
}
