/*
 * A click listener that ignores which view was clicked and shows the security dialog for its
 * PhoneLoginActivity; setupNextButtonListeners puts it on the next button.
 */
package com.melritec.account.mvp.ui.activity;

import android.view.View;

import com.melritec.common.security.SecurityUtils;

import listeners.OnViewClickListener;

class SecurityCheckListener extends OnViewClickListener {
    final PhoneLoginActivity activity;

    SecurityCheckListener(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onViewClick(View view) {
        SecurityUtils.INSTANCE.showSecurityDialog(this.activity);
    }
}
