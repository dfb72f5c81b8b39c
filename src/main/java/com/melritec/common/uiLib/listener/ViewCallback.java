package com.melritec.common.uiLib.listener;

import android.view.View;

/**
 * Hands on a view once it is ready (e.g. the content a share panel captures).
 */
public interface ViewCallback {
    void onViewReady(View view);
}
