package com.melritec.common.debug;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.common.R;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.uiLib.activity.TenantSwtichFragment;

/**
 * The debug page (five rapid taps on the logo of the one-tap login page): the grey switches of TenantSwtichFragment.
 */
@Route(path = "/app/debug")
public class DebugActivity extends FBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.common_activity_debug;
    }

    @Override
    protected void initViews() {
        if (getSupportFragmentManager().findFragmentById(R.id.debug_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.debug_container, new TenantSwtichFragment())
                    .commitNow();
        }
    }
}
