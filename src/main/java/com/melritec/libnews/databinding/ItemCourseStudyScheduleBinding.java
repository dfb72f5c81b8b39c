/*
 * Binds one row of a course's study progress: setData puts the course's title and a
 * learned-chapter text into the row's text views. The check image is exposed but never set by this
 * class.
 */
package com.melritec.libnews.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.libnews.R;
import com.melritec.libnews.entity.RecentlyCourse;

/**
 * Binding for item_course_study_schedule.xml (variable data: the course's title and chapters studied).
 */
public class ItemCourseStudyScheduleBinding extends ViewDataBinding {
    @NonNull public final ImageView ivCheck;
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView tvLearned;
    @Nullable
    protected RecentlyCourse mData;

    protected ItemCourseStudyScheduleBinding(@NonNull View root) {
        super(root);
        ivCheck = root.findViewById(R.id.iv_check);
        tvTitle = root.findViewById(R.id.tv_title);
        tvLearned = root.findViewById(R.id.tv_learned);
    }

    @Nullable
    public RecentlyCourse getData() {
        return mData;
    }

    /**
     * Sets the texts at once, so the row shows the new data without a separate refresh call.
     */
    public void setData(@Nullable RecentlyCourse data) {
        mData = data;
        // With null data both texts are cleared, so a reused row does not keep an earlier course's
        // text.
        tvTitle.setText(data == null ? null : data.title);
        // The format arguments go in as learned_count then chapter_count; for 3 chapters studied
        // out of 10 the resource gets 3 as its first argument and 10 as its second.
        tvLearned.setText(data == null ? null
                : getRoot().getContext().getString(R.string.college_course_learned, data.learned_count, data.chapter_count));
    }

    @NonNull
    public static ItemCourseStudyScheduleBinding bind(@NonNull View root) {
        return new ItemCourseStudyScheduleBinding(root);
    }
}
