package com.melritec.android.libui.layout;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list for data that a push may swap between a change and its layout pass: an
 * inconsistency (IndexOutOfBoundsException) skips that pass instead of crashing; the next one lays
 * the rows out again.
 */
public class ExceptionLayoutManager extends LinearLayoutManager {

    public ExceptionLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("ExceptionLayoutManager", e);
        }
    }
}
