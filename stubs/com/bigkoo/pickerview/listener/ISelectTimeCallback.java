/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.ISelectTimeCallback (the library is
 * published only on JCenter, not served): told when a time wheel's date changes.
 */
package com.bigkoo.pickerview.listener;

public interface ISelectTimeCallback {
    void onTimeSelectChanged();
}
