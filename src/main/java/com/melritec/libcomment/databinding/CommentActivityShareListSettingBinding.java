/*
 * Caches the views of a list's settings page: title bar, name, cover image with its change target,
 * a description field with a count label, and a delete button. The constructor finds each view by
 * id once. Keeping the count in step with the description is left to the code that uses these
 * fields.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.libcomment.R;

/** Binding for comment_activity_share_list_setting.xml. */
public class CommentActivityShareListSettingBinding extends ViewDataBinding {
    @NonNull public final CustomTitleBar titleBar;
    @NonNull public final TextView tvName;
    /**
     * Typed as a plain View, so only View methods such as click handling are available without a
     * cast.
     */
    @NonNull public final View changeCover;
    @NonNull public final ImageView ivCover;
    @NonNull public final EditText etDescription;
    @NonNull public final TextView tvCount;
    @NonNull public final TextView deleteBtn;

    protected CommentActivityShareListSettingBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        tvName = root.findViewById(R.id.tv_name);
        changeCover = root.findViewById(R.id.change_cover);
        ivCover = root.findViewById(R.id.iv_cover);
        etDescription = root.findViewById(R.id.et_description);
        tvCount = root.findViewById(R.id.tv_count);
        deleteBtn = root.findViewById(R.id.delete_btn);
    }

    @NonNull
    public static CommentActivityShareListSettingBinding bind(@NonNull View root) {
        return new CommentActivityShareListSettingBinding(root);
    }
}
