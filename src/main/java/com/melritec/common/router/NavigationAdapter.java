/*
 * Gives ARouter's NavigationCallback empty onLost, onFound and onInterrupt, so an implementer
 * writes only onArrival plus whatever it overrides.
 */
package com.melritec.common.router;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

public interface NavigationAdapter extends NavigationCallback {

    @Override
    default void onLost(Postcard postcard) { }

    @Override
    default void onFound(Postcard postcard) { }

    @Override
    default void onInterrupt(Postcard postcard) {}
}
