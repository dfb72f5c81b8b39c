package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.melritec.libcomment.R;

/**
 * Binding for item_topic_vote_action.xml, a vote's option: b its background, c the pick's check, d the result bar,
 * e the option's name, f its percent.
 */
public class ItemTopicVoteActionBinding extends ViewDataBinding {
    @NonNull public final View b;
    @NonNull public final ImageView c;
    @NonNull public final ProgressBar d;
    @NonNull public final TextView e;
    @NonNull public final TextView f;

    protected ItemTopicVoteActionBinding(@NonNull View root) {
        super(root);
        b = root.findViewById(R.id.fl_vote_option);
        c = root.findViewById(R.id.iv_vote_option_check);
        d = root.findViewById(R.id.pb_vote_option);
        e = root.findViewById(R.id.tv_vote_option);
        f = root.findViewById(R.id.tv_vote_option_percent);
    }

    @NonNull
    public static ItemTopicVoteActionBinding bind(@NonNull View root) {
        return new ItemTopicVoteActionBinding(root);
    }
}
