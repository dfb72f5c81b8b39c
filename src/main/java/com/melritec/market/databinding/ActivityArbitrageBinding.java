/*
 * Shows the arbitrage view model's stock name in the header and keeps it current through one
 * property-changed callback on the model's observable name. setViewModel detaches the callback
 * from the previous model, writes the current name at once, attaches the callback to the new model
 * and, when a lifecycle owner is set, detaches it again on destroy. Removal works because the same
 * callback object is added and removed each time.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvvm.viewmodel.arbitrageviewmodel.ArbitrageViewModel;

/**
 * Binding for activity_arbitrage.xml: the header shows viewModel's stock name.
 */
public class ActivityArbitrageBinding extends ViewDataBinding {
    @NonNull public final View statusBarView;
    @NonNull public final CustomTitleBar titleBar;
    @NonNull public final View contentView;
    @NonNull public final TextView titleTextView;
    @Nullable private ArbitrageViewModel viewModel;
    /**
     * Reads the field viewModel when it fires, so it shows the name of the model that is set at
     * that moment.
     */
    private final Observable.OnPropertyChangedCallback stockNameCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            titleTextView.setText(viewModel.getStockName().get());
        }
    };

    protected ActivityArbitrageBinding(@NonNull View root) {
        super(root);
        statusBarView = root.findViewById(R.id.status_bar_view);
        titleBar = root.findViewById(R.id.title_bar);
        contentView = root.findViewById(R.id.content_view);
        titleTextView = root.findViewById(R.id.title_text_view);
    }

    /** The header follows the view model's stock name until another one is set or the lifecycle owner is destroyed. */
    public void setViewModel(@Nullable ArbitrageViewModel viewModel) {
        if (this.viewModel != null) {
            this.viewModel.getStockName().removeOnPropertyChangedCallback(stockNameCallback);
        }
        this.viewModel = viewModel;
        if (viewModel == null) {
            return;
        }
        // Written once here because the callback fires only on later changes, not for the value
        // the model already holds.
        titleTextView.setText(viewModel.getStockName().get());
        viewModel.getStockName().addOnPropertyChangedCallback(stockNameCallback);
        if (getLifecycleOwner() != null) {
            getLifecycleOwner().getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    // Uses the viewModel argument, not the field, so on destroy it detaches from
                    // the model passed in that call even if another was set afterwards.
                    viewModel.getStockName().removeOnPropertyChangedCallback(stockNameCallback);
                }
            });
        }
    }

    @Nullable
    public ArbitrageViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static ActivityArbitrageBinding bind(@NonNull View root) {
        return new ActivityArbitrageBinding(root);
    }
}
