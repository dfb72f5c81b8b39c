/*
 * Binds a community row and keeps the root's selected state equal to the selected flag of the
 * attached AccountCommunityViewModel. setModel moves one shared callback from the old model to the
 * new one and syncs the state at once, and the callback syncs it again on each later change.
 * inflate and bind find the avatar, name and description views.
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
import com.melritec.account.mvvm.viewmodel.AccountCommunityViewModel;

/**
 * Binding for item_like_community.xml: the row shows its model's selected flag as the root's selected state.
 */
public class ItemLikeCommunityBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvDesc;

    /**
     * Tracked so that setModel can unregister the callback from the model it replaces.
     */
    @Nullable
    private AccountCommunityViewModel model;

    private final Observable.OnPropertyChangedCallback selectedChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Reads the current model rather than the sender; a flag value that is null or false
            // leaves the root unselected in both cases.
            getRoot().setSelected(Boolean.TRUE.equals(model.selected.get()));
        }
    };

    protected ItemLikeCommunityBinding(@NonNull View root, @NonNull ImageView ivAvatar, @NonNull TextView tvName, @NonNull TextView tvDesc) {
        super(root);
        this.ivAvatar = ivAvatar;
        this.tvName = tvName;
        this.tvDesc = tvDesc;
    }

    public void setModel(@Nullable AccountCommunityViewModel model) {
        // Removing the callback first keeps a row reused with another model from following the old
        // model's flag.
        if (this.model != null) {
            this.model.selected.removeOnPropertyChangedCallback(selectedChanged);
        }
        this.model = model;
        if (model != null) {
            model.selected.addOnPropertyChangedCallback(selectedChanged);
            // Applies the current value immediately, since the callback runs only on later
            // changes.
            getRoot().setSelected(Boolean.TRUE.equals(model.selected.get()));
        }
    }

    @NonNull
    public static ItemLikeCommunityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_like_community, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLikeCommunityBinding bind(@NonNull View root) {
        return new ItemLikeCommunityBinding(root, (ImageView) root.findViewById(R.id.iv_avatar),
                (TextView) root.findViewById(R.id.tv_name), (TextView) root.findViewById(R.id.tv_desc));
    }
}
