/*
 * A price button that shows a formatted course price and, when tapped, opens the course purchase
 * URL, but only if the comment service reports comments as enabled. initView inflates the layout
 * and binds the child views, so it must run in every constructor. setData fills in the price text
 * and installs the click behaviour. The two showToast overloads show or hide the notice text above
 * the price.
 */
package com.melritec.libnews.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.mdcomment.export.api.ApiComponentHolder;
import com.melritec.android.mdcomment.export.service.CommentService;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.router.UrlRouter;
import com.melritec.common.utils.DrawableUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.libnews.R;
import com.melritec.libnews.R2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import skin.support.widget.SkinCompatLinearLayout;

@SuppressLint("NonConstantResourceId")
public class CollegeShowPriceView extends SkinCompatLinearLayout {

    @BindView(R2.id.tv_buy_toast)
    TextView tvBuyToast;
    @BindView(R2.id.ll_price)
    LinearLayout llPrice;

    public CollegeShowPriceView(Context context) {
        super(context);
        initView();
    }

    public CollegeShowPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CollegeShowPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @BindView(R2.id.tv_value)
    TextView tvValue;

    private void initView() {
        // Passing this with attachToRoot true makes the inflated children direct children of this
        // layout, so no extra wrapper view is added.
        LayoutInflater.from(getContext()).inflate(R.layout.view_college_price, this, true);
        setOrientation(VERTICAL);
        // Binding has to come after inflation, because tvBuyToast, llPrice and tvValue only exist
        // once the layout has been inflated into this view.
        ButterKnife.bind(this, this);
        // The rounded background is built from the brand colour and a 20dp value converted to
        // pixels for the current screen density.
        llPrice.setBackground(DrawableUtils.createBackground(R.color.common_color_new_brand, DensityUtils.dp(20f), R.color.common_color_new_brand, 1.0f));
        llPrice.setVisibility(VISIBLE);
    }

    /**
     * Each call replaces the previous click listener, so only the latest setData call decides what
     * a tap does.
     */
    public void setData(int price, String unit) {
        String format = getContext().getString(R.string.college_buy_course);
        // The price is turned into a string and substituted into the resource's format
        // placeholder, so a price of 99 fills that slot with "99".
        tvValue.setText(String.format(format, String.valueOf(price)));

        setOnClickListener(v -> {
            CommentService service = ApiComponentHolder.INSTANCE.commentService();
            // When comments are disabled, a tap is still reported to click tracking but nothing
            // opens.
            if (!service.isCommentEnabled()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            UrlRouter.open(CommonConst.CommonUrls.COURSE_BUY_URL);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void showToast(boolean show) {
        tvBuyToast.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The text is applied even when show is false, so a hidden notice already holds the new text
     * when it is shown again.
     */
    public void showToast(boolean show, int textId) {
        tvBuyToast.setVisibility(show ? VISIBLE : GONE);
        tvBuyToast.setText(textId);
    }
}
