/*
 * Declares the chained setters through which Epoxy code configures a DataEmptyViewModel; each one
 * returns the builder. Most mirror a DataEmptyView3 setter (image, title, content, link text, link
 * listener, height), several in both string-resource and plain-string forms. The rest are Epoxy's
 * bind, unbind and visibility hooks, typed to DataEmptyViewModel and DataEmptyView3.
 */
package com.melritec.common.uiLib;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/** What DataEmptyViewModel offers as a builder (Epoxy's builder style). */
public interface DataEmptyViewModelBuilder {
    DataEmptyViewModelBuilder imageView(@DrawableRes int drawableRes);

    DataEmptyViewModelBuilder title(@StringRes int stringRes);

    DataEmptyViewModelBuilder title(String title);

    DataEmptyViewModelBuilder content(@StringRes int stringRes);

    DataEmptyViewModelBuilder content(@Nullable String content);

    DataEmptyViewModelBuilder linkContent(@StringRes int stringRes);

    DataEmptyViewModelBuilder linkContent(@Nullable String linkContent);

    DataEmptyViewModelBuilder linkContentListener(@Nullable View.OnClickListener listener);

    /**
     * Epoxy's click form, which hands the listener the model and its view along with the clicked
     * view and position.
     */
    DataEmptyViewModelBuilder linkContentListener(@Nullable OnModelClickListener<DataEmptyViewModel, DataEmptyView3> listener);

    DataEmptyViewModelBuilder height(int height);

    DataEmptyViewModelBuilder onBind(OnModelBoundListener<DataEmptyViewModel, DataEmptyView3> listener);

    DataEmptyViewModelBuilder onUnbind(OnModelUnboundListener<DataEmptyViewModel, DataEmptyView3> listener);

    DataEmptyViewModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<DataEmptyViewModel, DataEmptyView3> listener);

    /**
     * State events carry Epoxy's visibility state constants, while onVisibilityChanged carries
     * visible sizes and percentages.
     */
    DataEmptyViewModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DataEmptyViewModel, DataEmptyView3> listener);
}
