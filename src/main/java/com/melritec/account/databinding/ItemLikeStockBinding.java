/*
 * Binds one row view to a LikeStockViewModel. inflate or bind finds the row's views by id.
 * setModel then writes the model's change rate into tvChange once. It also keeps itemContent's
 * selected state following the model's selected field through a property callback. That callback
 * is registered on at most one model at a time, so a reused row stops following its old model once
 * it is given a new one.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;

import com.melritec.account.R;
import com.melritec.account.mvvm.viewmodel.LikeStockViewModel;
import com.melritec.common.uiLib.chart.MinutesChartView;

import java.util.Locale;

/**
 * Binding for item_like_stock.xml: the row shows its model's change and its selected flag as the row's selected state.
 */
public class ItemLikeStockBinding extends ViewDataBinding {
    @NonNull
    public final View itemContent;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final TextView tvChange;

    @NonNull
    public final MinutesChartView chartView;

    @NonNull
    public final View divider;

    /**
     * The model that selectedChanged is registered on. It is null before the first setModel and
     * after setModel(null); in that case the views keep their last values.
     */
    @Nullable
    private LikeStockViewModel model;

    /**
     * Reads the current model rather than sender, and Boolean.TRUE.equals turns a null selected
     * value into false. It runs only while registered on model, so model is non-null here.
     */
    private final Observable.OnPropertyChangedCallback selectedChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            itemContent.setSelected(Boolean.TRUE.equals(model.selected.get()));
        }
    };

    protected ItemLikeStockBinding(@NonNull View root, @NonNull View itemContent, @NonNull ImageView ivLogo, @NonNull TextView tvChange,
                                   @NonNull MinutesChartView chartView, @NonNull View divider) {
        super(root);
        this.itemContent = itemContent;
        this.ivLogo = ivLogo;
        this.tvChange = tvChange;
        this.chartView = chartView;
        this.divider = divider;
    }

    public void setModel(@Nullable LikeStockViewModel model) {
        // Must happen before the swap; otherwise the old model's later selection changes would
        // keep repainting this row after it shows another one.
        if (this.model != null) {
            this.model.selected.removeOnPropertyChangedCallback(selectedChanged);
        }
        this.model = model;
        if (model != null) {
            model.selected.addOnPropertyChangedCallback(selectedChanged);
            // The callback fires only on later changes, so the present value is applied here.
            itemContent.setSelected(Boolean.TRUE.equals(model.selected.get()));
            Double rate = model.changeRate.get();
            // changeRate is a fraction read only here, with no callback, so a later change shows
            // only after another setModel. For example, 0.01234 gives "+1.23%", -0.005 gives
            // "-0.50%" and null gives "--". Locale.US keeps the decimal separator a period.
            tvChange.setText(rate == null ? "--" : String.format(Locale.US, "%+.2f%%", rate * 100));
        }
    }

    @NonNull
    public static ItemLikeStockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that parent only supplies layout parameters. The view is added
        // below only when asked and only when parent exists.
        View root = inflater.inflate(R.layout.item_like_stock, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLikeStockBinding bind(@NonNull View root) {
        return new ItemLikeStockBinding(root, root.findViewById(R.id.item_content), root.findViewById(R.id.iv_logo),
                root.findViewById(R.id.tv_change), root.findViewById(R.id.chart_view), root.findViewById(R.id.divider));
    }
}
