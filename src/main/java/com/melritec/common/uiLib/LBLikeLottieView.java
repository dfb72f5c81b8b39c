package com.melritec.common.uiLib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.melritec.common.R;
import com.melritec.core.uitls.DensityUtils;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatTextView;

/**
 * A like button with its count. play() shows the tapped state at once (the like animation);
 * stop() takes it back to the last set state; stop(liked, text) sets the state and the count.
 */
public class LBLikeLottieView extends SkinCompatTextView {
    private boolean liked;

    public LBLikeLottieView(Context context) {
        this(context, null);
    }

    public LBLikeLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showIcon(false);
    }

    public void play() {
        showIcon(!liked);
    }

    public void stop() {
        showIcon(liked);
    }

    public void stop(boolean liked, String text) {
        this.liked = liked;
        setText(text);
        showIcon(liked);
    }

    private void showIcon(boolean on) {
        setSelected(on);
        Drawable icon = SkinCompatResources.getDrawable(getContext(), on ? R.mipmap.icon_praised : R.mipmap.icon_praise);
        int size = DensityUtils.dp2px(24f);
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(icon, null, null, null);
    }
}
