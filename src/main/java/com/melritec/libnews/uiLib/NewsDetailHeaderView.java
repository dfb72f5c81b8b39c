package com.melritec.libnews.uiLib;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Title row of a news detail list, built in code by NewsDetailHeaderViewModel; it shows the title
 * the model binds.
 */
public class NewsDetailHeaderView extends AppCompatTextView {

    public NewsDetailHeaderView(Context context) {
        super(context);
    }

    public void setTitle(@Nullable CharSequence title) {
        setText(title);
    }

    /** The model hands each visibility state on; the header has nothing to do with it. */
    public void onVisibilityStateChanged(int visibilityState) {
    }
}
