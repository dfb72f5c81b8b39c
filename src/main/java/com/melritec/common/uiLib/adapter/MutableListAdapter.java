/*
 * Package contract for adapters whose items can be cleared, replaced, appended or removed.
 */
package com.melritec.common.uiLib.adapter;

import java.util.List;

interface MutableListAdapter<T> {
    void clear();

    void setItems(List<T> items);

    void addItems(List<T> items);

    void remove(int position);
}
