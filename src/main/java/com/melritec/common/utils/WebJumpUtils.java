package com.melritec.common.utils;

import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.UrlRouter;

/** Opens a link a server list names: an app link opens its page, any other the in-app web page. */
public final class WebJumpUtils {

    private WebJumpUtils() {
    }

    /** link: an app link, or a web address (relative ones on the app's web host); from: where it was opened; title: the page's title. */
    public static void openLink(String link, String from, String title) {
        if (UrlRouter.INSTANCE.canHandle(link)) {
            UrlRouter.INSTANCE.open(link);
            return;
        }
        ServiceRouter.INSTANCE.webPage(CommonConst.CommonUrls.resolve(link), null)
                .withString("from", from).withString("title", title).navigation();
    }
}
