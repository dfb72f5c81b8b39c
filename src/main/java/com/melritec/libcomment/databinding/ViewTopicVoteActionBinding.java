package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melritec.libcomment.R;
import global.longbridge.libpierui.button.RoundButton;

/**
 * Binding for view_topic_vote_action.xml: a the expand arrow, b the submit button, c the options, d the hint
 * (single, up to n, voted), e the days left and count, f the vote's title.
 */
public class ViewTopicVoteActionBinding extends ViewDataBinding {
    @NonNull public final ImageView a;
    @NonNull public final RoundButton b;
    @NonNull public final RecyclerView c;
    @NonNull public final TextView d;
    @NonNull public final TextView e;
    @NonNull public final TextView f;

    protected ViewTopicVoteActionBinding(@NonNull View root) {
        super(root);
        a = root.findViewById(R.id.iv_vote_expand);
        b = root.findViewById(R.id.btn_vote_submit);
        c = root.findViewById(R.id.rv_vote_options);
        d = root.findViewById(R.id.tv_vote_hint);
        e = root.findViewById(R.id.tv_vote_count);
        f = root.findViewById(R.id.tv_vote_title);
    }

    @NonNull
    public static ViewTopicVoteActionBinding bind(@NonNull View root) {
        return new ViewTopicVoteActionBinding(root);
    }
}
