package com.melritec.account.mvvm.viewmodel;

import androidx.databinding.ObservableField;

/** A stock row of the novice guide (LikeStockAdapter): the stock, its logo and change, and whether it is picked. */
public class LikeStockViewModel {
    public final ObservableField<String> counterId = new ObservableField<>();
    public final ObservableField<String> logoUrl = new ObservableField<>();
    public final ObservableField<Double> changeRate = new ObservableField<>(0d);
    public final ObservableField<Boolean> selected = new ObservableField<>(false);
}
