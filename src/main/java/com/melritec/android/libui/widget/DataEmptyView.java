/*
 * A vertical placeholder panel that shows an image, a title, a message and a button when a list
 * has no data or the network failed. The constructor inflates the layout and keeps references to
 * its parts. Each showError or setDataEmpty variant then decides which parts are visible and what
 * they show. A button click hides the whole panel and calls the registered OnButtonClickListener,
 * which leaves any retry to that listener.
 */
package com.melritec.android.libui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.melritec.common.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.button.RoundButton;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

public class DataEmptyView extends SkinCompatLinearLayout {

    private final TextView  dataEmptyTv;
    private final ImageView dataEmptyIv;
    private final TextView  dataTitleTv;
    private final RoundButton dataEmptyRb;

    private       OnButtonClickListener buttonClickListener;
    private final View                  spaceView;

    public ImageView getDataEmptyIv() {
        return dataEmptyIv;
    }

    public RoundButton getDataEmptyRb() {
        return dataEmptyRb;
    }

    public TextView getDataEmptyTv() {
        return dataEmptyTv;
    }

    public View getSpaceView() {
        return spaceView;
    }

    public interface OnButtonClickListener {
        void onClick();
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public DataEmptyView(Context context) {
        this(context, null);
    }

    public DataEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_view_list_data_empty, this,
                true);
        dataEmptyIv = findViewById(R.id.common_iv_data_empty);
        dataEmptyTv = findViewById(R.id.common_tv_data_empty);
        dataEmptyRb = findViewById(R.id.common_rb);
        // clickListener is a field initializer, so it is already assigned when the constructor
        // body runs, even though it is declared further down.
        dataEmptyRb.setOnClickListener(clickListener);
        dataTitleTv = findViewById(R.id.common_tv_data_title);
        spaceView = findViewById(R.id.space);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Without a listener, the click is only reported to the analytics helper and the panel
            // stays visible.
            if (buttonClickListener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The panel hides itself before calling back, so the listener can show it again, for
            // example by calling showError on a new failure.
            setVisibility(GONE);
            buttonClickListener.onClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void showError() {
        showError(true);
    }

    /**
     * Here haveMargin controls the title's visibility. The panel is made visible and its own click
     * listener is removed, so only the button reacts. The image is resolved through the skin
     * resources so the active skin's variant is used.
     */
    public void showError(boolean haveMargin) {
        setVisibility(VISIBLE);
        dataTitleTv.setVisibility(haveMargin ? VISIBLE : GONE);
        dataEmptyIv.setImageResource(SkinCompatResources.getTargetResId(getContext(), R.mipmap.common_no_net));
        dataTitleTv.setText(getContext().getString(R.string.common_net_error));
        dataEmptyTv.setText(getContext().getString(R.string.common_no_network));
        dataEmptyRb.setVisibility(VISIBLE);
        setOnClickListener(null);
    }

    /**
     * Shows text only: the image and button are hidden, while the title and spacer keep their
     * current visibility.
     */
    public void setDataEmpty(@StringRes int stringRes) {
        dataEmptyIv.setVisibility(GONE);
        dataEmptyRb.setVisibility(GONE);
        dataEmptyTv.setText(stringRes);
    }

    public void setDataEmpty(@DrawableRes int resId, @StringRes int stringRes) {
        setDataEmpty(resId, stringRes, true);
    }

    public void setBtnDataEmpty(@DrawableRes int resId, @StringRes int stringRes, @StringRes int btnRes) {
        dataTitleTv.setVisibility(GONE);
        dataEmptyIv.setImageResource(resId);
        dataEmptyTv.setVisibility(VISIBLE);
        dataEmptyTv.setText(stringRes);
        dataEmptyRb.setVisibility(VISIBLE);
        dataEmptyRb.setText(btnRes);
    }

    /**
     * Unlike the three-argument form, this hides the message and leaves the title as it was.
     */
    public void setBtnDataEmpty(@DrawableRes int resId, @StringRes int btnRes) {
        dataEmptyIv.setImageResource(resId);
        dataEmptyTv.setVisibility(GONE);
        dataEmptyRb.setVisibility(VISIBLE);
        dataEmptyRb.setText(btnRes);
    }

    public void setDataEmpty(@DrawableRes int resId, @StringRes int stringRes, boolean haveMargin) {
        // A zero resource id hides the image instead of loading it. The spacer follows haveMargin,
        // and the title is left as it was.
        if (resId == 0) {
            dataEmptyIv.setVisibility(GONE);
        } else {
            dataEmptyIv.setVisibility(VISIBLE);
            dataEmptyIv.setImageResource(resId);
        }
        dataEmptyTv.setVisibility(VISIBLE);
        dataEmptyRb.setVisibility(GONE);
        dataEmptyTv.setText(stringRes);
        spaceView.setVisibility(haveMargin ? VISIBLE : GONE);
    }

    /**
     * Both title forms show the image, title and message and hide the button. The spacer and the
     * panel's own visibility are not touched.
     */
    public void setDataEmpty(@DrawableRes int resId, @StringRes int titleRes, @StringRes int contentRes) {
        dataEmptyIv.setImageResource(resId);
        dataEmptyTv.setVisibility(VISIBLE);
        dataEmptyRb.setVisibility(GONE);
        dataTitleTv.setVisibility(VISIBLE);
        dataTitleTv.setText(titleRes);
        dataEmptyTv.setText(contentRes);
    }

    public void setDataEmpty(@DrawableRes int resId, String titleStr, String contentStr) {
        dataEmptyIv.setImageResource(resId);
        dataEmptyTv.setVisibility(VISIBLE);
        dataEmptyRb.setVisibility(GONE);
        dataTitleTv.setVisibility(VISIBLE);
        dataTitleTv.setText(titleStr);
        dataEmptyTv.setText(contentStr);
    }

    public void setMarginTop(int margin) {
        // The cast throws unless the image's layout params are LinearLayout.LayoutParams. Only the
        // top margin changes, and the other margins are kept.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dataEmptyIv.getLayoutParams();
        params.topMargin = margin;
        dataEmptyIv.setLayoutParams(params);
    }

    public void setMsgMarginTop(int margin) {
        // Unlike setMarginTop, setMargins also sets the left, right and bottom margins of the
        // message to zero.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dataEmptyTv.getLayoutParams();
        params.setMargins(0, margin, 0, 0);
        dataEmptyTv.setLayoutParams(params);
    }

    public void setSpaceVisiby(int visiby){
        spaceView.setVisibility(visiby);
    }

}
