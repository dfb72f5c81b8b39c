/*
 * Declares one callback that is handed a VerticalDrawerLayout to bind to.
 */
package com.melritec.android.libui.drawer;

public interface DrawerLayoutBinder {
    void bindDrawerLayout(VerticalDrawerLayout verticalDrawerLayout);
}
