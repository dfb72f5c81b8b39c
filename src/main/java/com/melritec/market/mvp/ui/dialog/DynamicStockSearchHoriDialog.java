package com.melritec.market.mvp.ui.dialog;

import android.content.Context;

import com.melritec.common.router.ServiceRouter;

/**
 * The landscape stock page's stock search: it opens the app's stock search page
 * (/discovery/search-stocks), where a stock picked opens its own page.
 */
public class DynamicStockSearchHoriDialog {

    public void show(Context context) {
        ServiceRouter.INSTANCE.search().navigation(context);
    }
}
