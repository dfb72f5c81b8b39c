/*
 * Fills a small share card for a stock group with its title, optional description, stock and
 * subscriber counts, creation date and creator. setData binds these fields, then reports through
 * ShareCallback once the creator's avatar load succeeds or fails, or at once when there is no
 * creator. A null group sets nothing and never calls back.
 */
package com.melritec.libcomment.uilib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.base.FixedIds;
import com.melritec.common.global.entity.StockListInfo;
import com.melritec.common.global.entity.User;
import com.melritec.common.uiLib.UserAvatarView;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.libcomment.R;
import com.melritec.libcomment.R2;

import java.util.Date;

import com.melritec.core.image.ResultCallback;

public class StockGroupMiniShareView extends FrameLayout {

    @BindView(R2.id.cl_bg)
    ConstraintLayout clBg;

    @BindView(9908)
    TextView tvTitle;

    @BindView(R2.id.tv_content)
    TextView tvContent;

    @BindView(R2.id.tv_stock_num_data)
    TextView tvStockNumData;

    @BindView(R2.id.tv_flow_data)
    TextView tvFlowData;

    @BindView(R2.id.tv_create_time)
    TextView tvCreateTime;

    @BindView(R2.id.view_user_avatar)
    UserAvatarView viewUserAvatar;
    @BindView(R2.id.tv_name)
    TextView tvName;


    public StockGroupMiniShareView(Context context) {
        super(context);
        initView(context);
    }

    public StockGroupMiniShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StockGroupMiniShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated before binding so the annotated fields find their views, and clBg is
     * used straight after the bind.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.view_topic_stock_warrant_share, this);
        FixedIds.apply(this);
        ButterKnife.bind(this, this);
        clBg.setBackground(DrawableUtils.INSTANCE.createBackground(R.color.front_bg_color, 16, R.color.text_color_2, 0.5f));
    }

    public void setData(StockListInfo stockListInfo, ShareCallback callback) {
        if (stockListInfo != null) {
            tvTitle.setText(stockListInfo.getName());
            if (StringUtils.isEmpty(stockListInfo.getDescription())) {
                tvContent.setVisibility(GONE);
            } else {
                tvContent.setVisibility(VISIBLE);
                tvContent.setText(stockListInfo.getDescription());
            }

            tvStockNumData.setText(String.valueOf(stockListInfo.getStocks_count()));
            tvFlowData.setText(String.valueOf(stockListInfo.getSubscribers_count()));
            // created_at is read as seconds and multiplied by 1000 for the millisecond Date
            // constructor. It is then formatted as year-month-day into the stock_group_create_at
            // string.
            tvCreateTime.setText(String.format(getResources().getString(R.string.stock_group_create_at),
                    DateUtils.formatDate(new Date(NumberUtils2.toLong(stockListInfo.getCreated_at()) * 1000L), "yyyy-MM-dd")));
            User user = stockListInfo.getCreator();
            if (user != null) {
                tvName.setText(user.getName());
                // Both outcomes call onFinished, so the callback fires whether or not the avatar
                // loads.
                viewUserAvatar.setUserDataWithCallback(user, new ResultCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onFail() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onFinished();
                }
            }

        }
    }

    /**
     * Signals that the card's asynchronous avatar step has ended. A null callback is allowed and
     * is simply skipped.
     */
    public interface ShareCallback {
        void onFinished();
    }
}
