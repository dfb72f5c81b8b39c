/*
 * Binds a like label row with an icon, name and description, and mirrors the attached
 * LikeLabelViewModel's selected flag onto the root's selected state. setModel moves a single
 * callback instance between models and applies the current value. The callback then applies the
 * flag again whenever it changes.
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
import com.melritec.account.mvvm.viewmodel.LikeLabelViewModel;

/**
 * Binding for item_like_label.xml: the row shows its model's selected flag as the root's selected state.
 */
public class ItemLikeLabelBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvDesc;

    /**
     * Remembered so that the next setModel call can detach the callback from it.
     */
    @Nullable
    private LikeLabelViewModel model;

    private final Observable.OnPropertyChangedCallback selectedChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Boolean.TRUE.equals treats a null flag like false, so an unset flag leaves the row
            // unselected.
            getRoot().setSelected(Boolean.TRUE.equals(model.selected.get()));
        }
    };

    protected ItemLikeLabelBinding(@NonNull View root, @NonNull ImageView ivIcon, @NonNull TextView tvName, @NonNull TextView tvDesc) {
        super(root);
        this.ivIcon = ivIcon;
        this.tvName = tvName;
        this.tvDesc = tvDesc;
    }

    public void setModel(@Nullable LikeLabelViewModel model) {
        // Detaching before reassigning matters for reused rows, because otherwise changes in the
        // old model would still flip this row.
        if (this.model != null) {
            this.model.selected.removeOnPropertyChangedCallback(selectedChanged);
        }
        this.model = model;
        if (model != null) {
            model.selected.addOnPropertyChangedCallback(selectedChanged);
            // The callback fires only on changes, so the current value is copied here once.
            getRoot().setSelected(Boolean.TRUE.equals(model.selected.get()));
        }
    }

    @NonNull
    public static ItemLikeLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_like_label, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLikeLabelBinding bind(@NonNull View root) {
        return new ItemLikeLabelBinding(root, (ImageView) root.findViewById(R.id.iv_icon),
                (TextView) root.findViewById(R.id.tv_name), (TextView) root.findViewById(R.id.tv_desc));
    }
}
