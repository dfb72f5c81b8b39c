package com.melritec.qiyu;

import android.app.Activity;

/**
 * The customer-service (Qiyu) session a web page belongs to: it may take a link the page opens.
 */
public interface QiyuController {

    /** True when the session handled [url] (the page does not load it). */
    boolean onURLClicked(Activity activity, String url);
}
