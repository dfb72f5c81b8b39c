/*
 * Shows one live session inside a topic card: status, duration, red envelope flag, start time and
 * cover go to CommonTopicLiveView, alongside a title and a host line. Each constructor inflates
 * the layout into the view itself and binds the fields.
 */
package com.melritec.libcomment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.global.entity.LiveModel;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.libcomment.R;
import com.melritec.libcomment.R2;
import com.melritec.libcomment.ui.view.CommonTopicLiveView;

import skin.support.constraint.SkinCompatConstraintLayout;
import skin.support.content.res.SkinCompatResources;

@SuppressLint("NonConstantResourceId")
public class LiveTopicView extends SkinCompatConstraintLayout {
    @BindView(R2.id.cl_live_root)
    ConstraintLayout clLiveRoot;
    @BindView(R2.id.commonTopicLiveView)
    CommonTopicLiveView commonTopicLiveView;
    @BindView(R2.id.tv_live_name)
    TextView tv_live_name;
    @BindView(R2.id.tv_live_title)
    TextView tv_live_title;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_live_topic, this);
        ButterKnife.bind(this);
    }

    public LiveTopicView(Context context) {
        super(context);
        init(context);
    }

    public LiveTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setData(LiveModel liveModel) {
        // A null model leaves all fields unchanged.
        if (liveModel != null) {
            commonTopicLiveView.setData(liveModel.getStatus(), liveModel.getDuration(),
                    liveModel.isRed_envelop_flag(), liveModel.getStarted_at(), liveModel.getCover());
            tv_live_title.setText(liveModel.getTitle());
            // A deleted session shows the deleted text in the brand colour instead of the host
            // name. If the session is not deleted and has no user, the host line keeps whatever
            // text and colour the previous bind gave it.
            if (liveModel.isDeleted()) {
                tv_live_name.setTextColor(SkinCompatResources.getColor(getContext(), R.color.common_color_new_brand1));
                tv_live_name.setText(R.string.comment_content_has_been_deleted);
            } else if (liveModel.getUser() != null) {
                tv_live_name.setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_2));
                tv_live_name.setText(liveModel.getUser().getName());
            }
        }
    }

    /**
     * Sets 12dp horizontal padding with no vertical padding, so the view sits flush inside the
     * tweet card.
     */
    public void setNoVerRootPadding(){
        int padding=DensityUtils.dp(12);
        clLiveRoot.setPadding(padding,0,padding,0);
    }
}
