package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.activity.DraftRichActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for act_draft_rich.xml (fields as the page names them: a the page, b the refresh layout,
 * c the drafts, d delete, e edit). The layout's handlers go to the page set with setActivity: back
 * finishes, edit toggles the edit mode, delete deletes the picked drafts, a pull refreshes and the
 * list's end loads the next page.
 */
public class ActDraftRichBinding extends ViewDataBinding {
    @NonNull public final LinearLayout a;
    @NonNull public final SmartRefreshLayout b;
    @NonNull public final RecyclerView c;
    @NonNull public final TextView d;
    @NonNull public final TextView e;
    @NonNull public final ImageView back;
    @Nullable private DraftRichActivity activity;

    protected ActDraftRichBinding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.ll_draft_root);
        b = root.findViewById(R.id.srl_draft);
        c = root.findViewById(R.id.rv_draft);
        d = root.findViewById(R.id.tv_draft_delete);
        e = root.findViewById(R.id.tv_draft_edit);
        back = root.findViewById(R.id.iv_draft_back);
    }

    public void setActivity(@Nullable DraftRichActivity activity) {
        this.activity = activity;
        if (activity == null) {
            return;
        }
        back.setOnClickListener(v -> activity.finish());
        e.setOnClickListener(v -> activity.toggleEditStatus());
        d.setOnClickListener(v -> activity.deleteDraft());
        b.setOnRefreshListener(layout -> activity.refreshDraft());
        b.setOnLoadMoreListener(layout -> {
            layout.finishLoadMore();
            activity.loadDraft();
        });
    }

    @Nullable
    public DraftRichActivity getActivity() {
        return activity;
    }

    @NonNull
    public static ActDraftRichBinding bind(@NonNull View root) {
        return new ActDraftRichBinding(root);
    }
}
