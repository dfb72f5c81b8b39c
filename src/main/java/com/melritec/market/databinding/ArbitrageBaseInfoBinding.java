/*
 * Binds the arbitrage base info block and keeps six of its text views in step with string fields
 * of an ArbitrageViewModel. setViewModel first removes every callback it registered earlier. Then,
 * for a non-null model, it sets each text at once and registers one change callback per field.
 * Fields and callbacks are recorded in two parallel lists, index for index, so clearTextBindings
 * can undo exactly what bindText did. The callbacks reach the views only through weak references.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvvm.viewmodel.arbitrageviewmodel.ArbitrageViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Binding for arbitrage_base_info.xml: the prices, change rates, premium and gap show viewModel's texts.
 */
public class ArbitrageBaseInfoBinding extends ViewDataBinding {
    @NonNull public final View aStockLayout;
    @NonNull public final View hStockLayout;
    @NonNull public final TextView tvAPrice;
    @NonNull public final TextView tvHPrice;
    @NonNull public final TextView tvAChangeRate;
    @NonNull public final TextView tvHChangeRate;
    @NonNull public final TextView premiumInfo;
    @NonNull public final TextView tvPremium;
    @NonNull public final TextView tvPriceDiff;
    @Nullable private ArbitrageViewModel viewModel;
    /**
     * boundFields.get(i) pairs with boundCallbacks.get(i); bindText and clearTextBindings keep
     * both lists the same length.
     */
    private final List<ObservableField<String>> boundFields = new ArrayList<>();
    private final List<Observable.OnPropertyChangedCallback> boundCallbacks = new ArrayList<>();

    protected ArbitrageBaseInfoBinding(@NonNull View root) {
        super(root);
        aStockLayout = root.findViewById(R.id.a_stock_layout);
        hStockLayout = root.findViewById(R.id.h_stock_layout);
        tvAPrice = root.findViewById(R.id.tv_a_price);
        tvHPrice = root.findViewById(R.id.tv_h_price);
        tvAChangeRate = root.findViewById(R.id.tv_a_change_rate);
        tvHChangeRate = root.findViewById(R.id.tv_h_change_rate);
        premiumInfo = root.findViewById(R.id.premium_info);
        tvPremium = root.findViewById(R.id.tv_premium);
        tvPriceDiff = root.findViewById(R.id.tv_price_diff);
    }

    /** The view's text follows the field. */
    private void bindText(ObservableField<String> field, TextView view) {
        // The current value is copied first because the callback fires only on later changes;
        // without this the view would show old text until the field next changed.
        view.setText(field.get());
        // Each call builds a new callback, so binding the same field twice registers two
        // callbacks, each recorded separately.
        Observable.OnPropertyChangedCallback callback = textCallback(field, new WeakReference<>(view));
        field.addOnPropertyChangedCallback(callback);
        boundFields.add(field);
        boundCallbacks.add(callback);
    }

    /**
     * Because the method is static, the returned callback holds no reference to the binding, only
     * the field and a weak reference to the view, so a registered field does not keep the TextView
     * reachable.
     */
    private static Observable.OnPropertyChangedCallback textCallback(
            ObservableField<String> field, WeakReference<TextView> viewRef) {
        return new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                TextView view = viewRef.get();
                // If the view has been collected, the callback detaches itself from the sender on
                // this change and writes nothing.
                if (view == null) {
                    sender.removeOnPropertyChangedCallback(this);
                    return;
                }
                // Reads from field, the object the callback was added to, so the text shown is the
                // field's value at notification time.
                view.setText(field.get());
            }
        };
    }

    private void clearTextBindings() {
        // Removal goes by matching index, so the i-th callback is taken off exactly the field it
        // was added to.
        for (int i = 0; i < boundFields.size(); i++) {
            boundFields.get(i).removeOnPropertyChangedCallback(boundCallbacks.get(i));
        }
        boundFields.clear();
        boundCallbacks.clear();
    }

    public void setViewModel(@Nullable ArbitrageViewModel viewModel) {
        // Clearing first means a second setViewModel call, or one with null, leaves no old field
        // writing into these views. With six bindings per model, the lists hold six entries after
        // each non-null call.
        clearTextBindings();
        this.viewModel = viewModel;
        if (viewModel == null) {
            return;
        }
        // Only these six views follow the model; the two stock layouts and premiumInfo are not
        // changed by this class.
        bindText(viewModel.aPriceText(), tvAPrice);
        bindText(viewModel.hPriceText(), tvHPrice);
        bindText(viewModel.aChangeRateText(), tvAChangeRate);
        bindText(viewModel.hChangeRateText(), tvHChangeRate);
        bindText(viewModel.premiumText(), tvPremium);
        bindText(viewModel.priceDiffText(), tvPriceDiff);
    }

    @Nullable
    public ArbitrageViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static ArbitrageBaseInfoBinding bind(@NonNull View root) {
        return new ArbitrageBaseInfoBinding(root);
    }
}
