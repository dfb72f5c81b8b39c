package com.melritec.common.uiLib;

/** The answer of a menu popup: the row picked (-1 for none), and its closing. */
public interface DropDownSelectListener {
    void onItemSelected(int position);

    void onDismiss();
}
