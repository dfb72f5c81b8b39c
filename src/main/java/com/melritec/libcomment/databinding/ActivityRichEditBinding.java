/*
 * Binds the rich text editor page. The constructor looks up the toolbar, container and footer
 * views once, and setGroup then routes five of them to the page. The page and a keyboard model are
 * kept in nullable fields with getters. Until setGroup receives a page, this class has put no
 * click listener on any view.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.activity.LongRichEditActivity;
import com.melritec.libcomment.ui.widget.EssayArticleView;
import com.melritec.libcomment.ui.widget.TopicSourceTailView;
import com.melritec.libcomment.viewmodel.KeyBoardViewModel;

/**
 * Binding for activity_rich_edit.xml. The layout's handlers go to the page set with setGroup: cancel, drafts,
 * undo (lastStep), redo (nextStep) and publish.
 */
public class ActivityRichEditBinding extends ViewDataBinding {
    @NonNull public final ImageView privacyToggle;
    @NonNull public final ImageView themeIcon;
    @NonNull public final View draftBadge;
    @NonNull public final LinearLayout editorContainer;
    @NonNull public final FrameLayout fragmentContainer;
    @NonNull public final FrameLayout contentLayout;
    @NonNull public final FrameLayout webContainer;
    @NonNull public final ImageView positionImage;
    @NonNull public final EssayArticleView essayArticleView;
    @NonNull public final TopicSourceTailView topicSourceTail;
    @NonNull public final TextView cancel;
    @NonNull public final TextView undo;
    @NonNull public final TextView redo;
    @NonNull public final View draft;
    @NonNull public final TextView publish;
    /**
     * The page that receives clicks; it is null until setGroup runs with a page.
     */
    @Nullable private LongRichEditActivity group;
    /**
     * This class only stores and returns it; no view here reads it.
     */
    @Nullable private KeyBoardViewModel vm;

    protected ActivityRichEditBinding(@NonNull View root) {
        super(root);
        // Ids are looked up under the root once. A missing id leaves its field null, so every id
        // must exist in the layout.
        privacyToggle = root.findViewById(R.id.iv_privacy_toggle);
        themeIcon = root.findViewById(R.id.iv_rich_theme);
        draftBadge = root.findViewById(R.id.v_draft_badge);
        editorContainer = root.findViewById(R.id.ll_editor_container);
        fragmentContainer = root.findViewById(R.id.fl_fragment);
        contentLayout = root.findViewById(R.id.fl_content_layout);
        webContainer = root.findViewById(R.id.fl_web_container);
        positionImage = root.findViewById(R.id.iv_position_image);
        essayArticleView = root.findViewById(R.id.essay_article_view);
        topicSourceTail = root.findViewById(R.id.topic_source_tail);
        cancel = root.findViewById(R.id.tv_rich_cancel);
        undo = root.findViewById(R.id.tv_rich_undo);
        redo = root.findViewById(R.id.tv_rich_redo);
        draft = root.findViewById(R.id.fl_rich_draft);
        publish = root.findViewById(R.id.tv_rich_publish);
    }

    /**
     * A view keeps one click listener, so each call replaces the earlier listener on all five
     * views. The lambdas capture the argument, not the field.
     */
    public void setGroup(@Nullable LongRichEditActivity group) {
        this.group = group;
        // A null group is stored, and the method returns before touching any view.
        if (group == null) {
            return;
        }
        // Setting a listener also makes each view clickable, including the plain View used for
        // drafts.
        cancel.setOnClickListener(v -> group.cancel());
        draft.setOnClickListener(v -> group.jumpToDraft());
        undo.setOnClickListener(v -> group.lastStep());
        redo.setOnClickListener(v -> group.nextStep());
        publish.setOnClickListener(v -> group.publish());
    }

    @Nullable
    public LongRichEditActivity getGroup() {
        return group;
    }

    public void setVm(@Nullable KeyBoardViewModel vm) {
        this.vm = vm;
    }

    @Nullable
    public KeyBoardViewModel getVm() {
        return vm;
    }

    /**
     * Wraps a root that is already inflated; it does not set the group or the model.
     */
    @NonNull
    public static ActivityRichEditBinding bind(@NonNull View root) {
        return new ActivityRichEditBinding(root);
    }
}
