package com.melritec.libnews.utils.newsdetail;

import android.view.View;

/** The placeholder shown over the news detail page until its first content is ready. */
public class NewsDetailSkeletonHelper {
    private View skeleton;

    public void attach(View skeleton) {
        this.skeleton = skeleton;
    }

    public void hide() {
        if (skeleton != null) {
            skeleton.setVisibility(View.GONE);
        }
    }
}
