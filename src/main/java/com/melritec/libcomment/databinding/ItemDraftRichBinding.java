/*
 * Shows one draft in a list row. setData keeps the TopicEntity for later reads through getData and
 * writes its title and converted body into the two text views.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.melritec.android.mdcomment.export.entity.TopicEntity;
import com.melritec.libcomment.R;

/**
 * Binding for item_draft_rich.xml: a the edit mode's check; setData shows the draft's title and text.
 */
public class ItemDraftRichBinding extends ViewDataBinding {
    @NonNull public final ImageView a;
    @NonNull public final TextView title;
    @NonNull public final TextView body;
    @Nullable private TopicEntity data;

    protected ItemDraftRichBinding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.iv_draft_check);
        title = root.findViewById(R.id.tv_draft_title);
        body = root.findViewById(R.id.tv_draft_body);
    }

    public void setData(@Nullable TopicEntity data) {
        this.data = data;
        // A null draft clears both texts instead of keeping the earlier values, so a reused row
        // shows nothing stale.
        title.setText(data == null ? null : data.getTitle());
        // The body is not shown as stored: it first goes through LBTopicMakerEngine.toPlainText,
        // and only that result reaches the view.
        body.setText(data == null ? null : com.melritec.libcomment.util.LBTopicMakerEngine.toPlainText(data.getBody()));
    }

    @Nullable
    public TopicEntity getData() {
        // Returns whatever setData last stored, or null before the first call.
        return data;
    }

    @NonNull
    public static ItemDraftRichBinding bind(@NonNull View root) {
        return new ItemDraftRichBinding(root);
    }
}
