/*
 * Shows an error or empty-state panel with an icon, a title, a message and a refresh RoundButton.
 * The panel is hidden after construction. The show overloads make it visible and fill the
 * no-network image and strings for anything not supplied, but a message set through setContentTxt
 * takes precedence over the content argument. A tap on the button hides the panel and calls the
 * RefreshListener; without a listener the tap is only tracked. applySkin recolors the background
 * and the button from stored color ids, where 0 selects the defaults.
 */
package com.melritec.common.uiLib;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.melritec.common.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.button.RoundButton;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

/**
 * 美化各种异常提示view
 *
 */
public class DataErrorView extends SkinCompatLinearLayout {
    /**
     * 0 means no color was chosen, and applySkin then uses its defaults.
     */
    private int textColorRes;
    private int bgColorRes;
    private final Context context;
    private RefreshListener errorClickListener;
    /**
     * The panel is hidden before onRefresh runs, so a callback that calls show again leaves it
     * visible.
     */
    private final View.OnClickListener refreshClickListener =
            new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (errorClickListener == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    DataErrorView.this.setVisibility(View.GONE);
                    errorClickListener.onRefresh();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
    private final ImageView emptyImageView;
    private final TextView emptyTextView;
    private String contentText;
    private final TextView titleTextView;
    private final RoundButton commonRoundButton;

    public DataErrorView(Context context) {
        this(context, null);
    }

    /**
     * applySkin runs before the panel is hidden, so the colors are ready when show makes it
     * visible.
     */
    public DataErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context)
                .inflate(R.layout.common_view_list_data_empty, this, true);
        emptyImageView =
                findViewById(R.id.common_iv_data_empty);
        emptyTextView =
                findViewById(R.id.common_tv_data_empty);
        titleTextView =
                findViewById(R.id.common_tv_data_title);
        commonRoundButton =
                findViewById(R.id.common_rb);
        commonRoundButton.setOnClickListener(refreshClickListener);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        applySkin();
        setVisibility(View.GONE);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        setBackgroundColor(
                SkinCompatResources.getColor(context, R.color.common_color_main_bg));

        if (textColorRes == 0) {
            // With no text color set, the button text is black or white depending on whether a skin other than the default is in use.
            if (!TextUtils.isEmpty(SkinCompatManager.getInstance().getCurSkinName())) {
                commonRoundButton.setTextColor(Color.BLACK);
            }else {
                commonRoundButton.setTextColor(Color.WHITE);
            }
        }else {
            commonRoundButton.setTextColor(SkinCompatResources.getColor(getContext(), textColorRes));
        }
        // setBgColor receives a color resource id, not a resolved color.
        if (bgColorRes == 0) {
            commonRoundButton.setBgColor(R.color.text_color_1);
        }else {
            commonRoundButton.setBgColor(bgColorRes);
        }
    }

    /**
     * “刷新”按钮
     */
    public RoundButton getDataCommonRb() {
        return commonRoundButton;
    }

    /**
     * 空界面显示图标
     */
    public ImageView getDataEmptyIv() {
        return emptyImageView;
    }

    /**
     * 空界面显示文字
     */
    public TextView getDataEmptyTv() {
        return emptyTextView;
    }

    /**
     * The stored text overrides the content argument of every later show call. A null or empty
     * text restores the defaults.
     */
    public void setContentTxt(String text) {
        this.contentText = text;
        emptyTextView.setText(text);
    }

    /**
     * 刷新按钮的点击事件，回调给调用界面
     */
    public void setOnErrorClickListener(RefreshListener refreshListener) {
        this.errorClickListener = refreshListener;
    }

    /**
     * The id is stored so applySkin can reapply it after a skin change.
     */
    public void setRbBgColor(@ColorRes int colorId) {
        this.bgColorRes = colorId;
        commonRoundButton.setBgColor(colorId);
    }

    /**
     * The id is stored so applySkin can reapply it after a skin change.
     */
    public void setRbTextColor(@ColorRes int colorId) {
        this.textColorRes = colorId;
        commonRoundButton.setTextColorResId(colorId);
    }

    /**
     * 显示DataErrorView
     */
    public void show() {
        // Shows the title, the default texts and the button.
        show(true,  null, null,true);
    }

    public void show(boolean isShowTitleTv) {
        show(isShowTitleTv, null, null,true);
    }

    /**
     * Hides the title and shows the given image with the default texts and the button.
     */
    public void show(int imageId) {
        show(false,  null, null,true, imageId);
    }

    public void show(boolean isShowTitleTv, String title, String content, boolean isShowRb) {
        show(isShowTitleTv, title, content, isShowRb, 0);
    }

    public void show(boolean isShowTitleTv, String title, String content, boolean isShowRb, int imageId) {
        setVisibility(View.VISIBLE);
        titleTextView.setVisibility(isShowTitleTv ? View.VISIBLE : View.GONE);
        // imageId 0 selects the no-network image. getTargetResId maps the chosen id to the current
        // skin's resource.
        emptyImageView.setImageResource(SkinCompatResources.getTargetResId(context, imageId == 0 ? R.mipmap.common_no_net : imageId));
        titleTextView.setText(TextUtils.isEmpty(title) ? context.getString(R.string.common_net_error) : title);
        if (TextUtils.isEmpty(contentText)) {
            emptyTextView.setText(TextUtils.isEmpty(content) ? context.getString(R.string.common_no_network) : content);
        } else {
            emptyTextView.setText(contentText);
        }
        commonRoundButton.setVisibility(isShowRb ? View.VISIBLE : View.GONE);
        // Clears only the panel's own click listener; the button's listener is left in place.
        setOnClickListener(null);
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
