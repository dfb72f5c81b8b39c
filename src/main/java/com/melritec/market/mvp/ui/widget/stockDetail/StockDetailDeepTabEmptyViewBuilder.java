/*
 * Declares the chainable Epoxy builder for StockDetailDeepTabEmptyViewModel_, which renders a
 * StockDetailDeepTabEmptyView. Every setter returns the builder itself, so id, text, icon,
 * listener and span settings can be chained in any order before the model is added.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.a1_2;
import com.airbnb.epoxy.b1_2;
import com.airbnb.epoxy.u0_2;
import com.airbnb.epoxy.z0_2;

import org.jetbrains.annotations.Nullable;

/**
 * Marks the builder as an Epoxy build scope, so nested builder lambdas cannot implicitly call an
 * outer builder's setters.
 */
@EpoxyBuildScope
public interface StockDetailDeepTabEmptyViewBuilder {

    StockDetailDeepTabEmptyViewBuilder setOnClickListener(@Nullable View.OnClickListener listener);

    StockDetailDeepTabEmptyViewBuilder setMessage(@androidx.annotation.Nullable CharSequence message);

    /**
     * Takes a string resource and its format arguments instead of a ready CharSequence.
     */
    StockDetailDeepTabEmptyViewBuilder setMessageFormatted(@StringRes int message, Object... formatArgs);

    StockDetailDeepTabEmptyViewBuilder setIconRes(@DrawableRes int iconRes);

    StockDetailDeepTabEmptyViewBuilder setIdValue(int idValue);

    /**
     * The quantity picks the plural form of the resource, and the format arguments fill that form.
     */
    StockDetailDeepTabEmptyViewBuilder setPluralMessage(@PluralsRes int message, int quantity, Object... formatArgs);

    StockDetailDeepTabEmptyViewBuilder setOnBound(@Nullable OnModelClickListener<StockDetailDeepTabEmptyViewModel_, StockDetailDeepTabEmptyView> onBoundListener);

    StockDetailDeepTabEmptyViewBuilder setIdNumbers(@androidx.annotation.Nullable Number... ids);

    StockDetailDeepTabEmptyViewBuilder setOnModelClick(u0_2<StockDetailDeepTabEmptyViewModel_, StockDetailDeepTabEmptyView> onUnboundListener);

    StockDetailDeepTabEmptyViewBuilder setTitle(@androidx.annotation.Nullable CharSequence title);

    /**
     * Takes the title and its format arguments as CharSequences rather than as a resource id.
     */
    StockDetailDeepTabEmptyViewBuilder setTitleFormatted(@androidx.annotation.Nullable CharSequence title, @androidx.annotation.Nullable CharSequence... formatArgs);

    StockDetailDeepTabEmptyViewBuilder setTitleWithId(@androidx.annotation.Nullable CharSequence title, long idValue);

    StockDetailDeepTabEmptyViewBuilder setOnVisibilityChanged(b1_2<StockDetailDeepTabEmptyViewModel_, StockDetailDeepTabEmptyView> onVisibilityChangedListener);

    StockDetailDeepTabEmptyViewBuilder setOnUnbound(a1_2<StockDetailDeepTabEmptyViewModel_, StockDetailDeepTabEmptyView> onVisibilityStateChangedListener);

    StockDetailDeepTabEmptyViewBuilder setOnVisibilityStateChanged(z0_2<StockDetailDeepTabEmptyViewModel_, StockDetailDeepTabEmptyView> onUnboundListener);

    StockDetailDeepTabEmptyViewBuilder setItemId(long id);

    StockDetailDeepTabEmptyViewBuilder setIdRange(long idStart, long idRange);

    /**
     * Sets the callback Epoxy uses to override this model's span size in a grid layout.
     */
    StockDetailDeepTabEmptyViewBuilder setStyleBuilder(@Nullable EpoxyModel.SpanSizeOverrideCallback callback);

    StockDetailDeepTabEmptyViewBuilder setTitleRes(@StringRes int titleRes);
}
