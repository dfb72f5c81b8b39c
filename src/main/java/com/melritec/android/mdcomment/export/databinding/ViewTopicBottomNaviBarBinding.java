/*
 * Gives direct access to the views of view_topic_bottom_navi_bar. These are llCommentNavigate plus
 * four groups: praise, favorite and comment, each with an icon and text, and share, with text
 * only. Unlike the other bindings here, it also has bind, which wraps a view that was already
 * built. inflate goes through bind, so both paths resolve the fields the same way in the
 * constructor.
 */
package com.melritec.android.mdcomment.export.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.melritec.android.mdcomment.export.R;

/**
 * Binding for view_topic_bottom_navi_bar.xml.
 */
public class ViewTopicBottomNaviBarBinding extends ViewDataBinding {
    @NonNull public final View llCommentNavigate;
    @NonNull public final View llPraise;
    @NonNull public final ImageView ivPraise;
    /**
     * The praise group holds both a still icon and a Lottie view, and nothing here decides which
     * one is visible.
     */
    @NonNull public final LottieAnimationView ivPraiseLottie;
    @NonNull public final TextView tvPraise;
    @NonNull public final View llFavorite;
    @NonNull public final ImageView ivFavorite;
    @NonNull public final TextView tvFavorite;
    @NonNull public final View llComment;
    @NonNull public final ImageView ivComment;
    @NonNull public final TextView tvComment;
    @NonNull public final View llShare;
    @NonNull public final TextView tvShare;

    protected ViewTopicBottomNaviBarBinding(@NonNull View root) {
        super(root);
        llCommentNavigate = root.findViewById(R.id.ll_comment_navigate);
        llPraise = root.findViewById(R.id.ll_praise);
        ivPraise = root.findViewById(R.id.iv_praise);
        ivPraiseLottie = root.findViewById(R.id.iv_praise_lottie);
        tvPraise = root.findViewById(R.id.tv_praise);
        llFavorite = root.findViewById(R.id.ll_favorite);
        ivFavorite = root.findViewById(R.id.iv_favorite);
        tvFavorite = root.findViewById(R.id.tv_favorite);
        llComment = root.findViewById(R.id.ll_comment);
        ivComment = root.findViewById(R.id.iv_comment);
        tvComment = root.findViewById(R.id.tv_comment);
        llShare = root.findViewById(R.id.ll_share);
        tvShare = root.findViewById(R.id.tv_share);
    }

    @NonNull
    public static ViewTopicBottomNaviBarBinding bind(@NonNull View root) {
        return new ViewTopicBottomNaviBarBinding(root);
    }

    @NonNull
    public static ViewTopicBottomNaviBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used here for layout params only.
        View root = inflater.inflate(R.layout.view_topic_bottom_navi_bar, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }
}
