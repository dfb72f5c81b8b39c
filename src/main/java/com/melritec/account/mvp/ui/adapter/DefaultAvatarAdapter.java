/*
 * Keeps the tapped data position in selectedPosition and redraws every row, so only that row shows
 * iv_selected. getSelectedAvatar returns the matching avatar. Each row's image is loaded from
 * item.value.
 */
package com.melritec.account.mvp.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.account.R;
import com.melritec.common.global.entity.ChangQiaoAvatar;
import com.melritec.core.image.ImageLoader;

import java.util.List;

/** The default avatars (DefaultAvatarSelectActivity): a tap marks one; none is marked at first. */
public class DefaultAvatarAdapter extends BaseQuickAdapter<ChangQiaoAvatar, BaseViewHolder> {
    private int selectedPosition = -1;

    public DefaultAvatarAdapter(List<ChangQiaoAvatar> avatars, int layoutResId) {
        super(layoutResId, avatars);
        setOnItemClickListener((adapter, view, position) -> {
            // The whole list is redrawn because the row marked before must also hide its mark.
            selectedPosition = position;
            notifyDataSetChanged();
        });
    }

    /** The marked avatar, or null. */
    @Nullable
    public ChangQiaoAvatar getSelectedAvatar() {
        // Returns null before any tap (-1) and when the position lies past the end of a list that
        // has shrunk.
        return selectedPosition >= 0 && selectedPosition < getData().size() ? getData().get(selectedPosition) : null;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ChangQiaoAvatar item) {
        ImageLoader.loadAvatar(holder.getView(R.id.iv_avatar), item.value);
        // The header count is subtracted so the binding position is compared as a data row. For
        // example, with one header the third data row has binding position 3 and matches a
        // selection of 2.
        holder.getView(R.id.iv_selected).setVisibility(
                holder.getBindingAdapterPosition() - getHeaderLayoutCount() == selectedPosition ? View.VISIBLE : View.GONE);
    }
}
