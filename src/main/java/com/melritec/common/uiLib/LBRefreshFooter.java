/*
 * A load-more footer for SmartRefreshLayout that shows a looping Lottie spinner while loading and
 * a text line once there is no more data. The refresh layout drives it through onInitialized and
 * onStateChanged, and a SkinCompatManager observer calls applySkin to re-resolve the background
 * and text colors when the skin changes. The footer does not paint its own background; it asks the
 * RefreshKernel to draw one with primaryColor. While mNoMoreData is set, state changes are ignored
 * and only the text line is shown.
 */
package com.melritec.common.uiLib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.melritec.common.R;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.DensityUtils;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import skin.SkinObservable;
import skin.SkinObserver;
import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;
import skin.support.widget.SkinCompatTextHelper;
import skin.support.widget.SkinCompatTextView;

public class LBRefreshFooter extends RelativeLayout implements RefreshFooter, SkinCompatSupportable {
    /**
     * Null until onInitialized; setPrimaryColor checks it before requesting a redraw.
     */
    private RefreshKernel refreshKernel;
    private static final int LOTTIE_SIZE_DP = 24;
    private int primaryColor;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    /**
     * Index 0 is the day animation and index 1 the night one, chosen by getLottieAssetName.
     */
    private final String[] lottieAssets = new String[]{"refresh_load_more.json", "refresh_load_more_night.json"};

    protected boolean mNoMoreData = false;
    /**
     * Whether the animation asset was set during the current pull; hideLoading clears it, so the
     * next pull picks the asset again for the night mode in effect then.
     */
    private boolean lottieLoaded = false;
    private final LottieAnimationView lottieView;
    private final SkinCompatTextView footerText;
    private final SkinCompatBackgroundHelper skinHelper = new SkinCompatBackgroundHelper(this);
    private final SkinCompatTextHelper textSkinHelper;
    private final SkinObserver skinObserver;

    public LBRefreshFooter(Context context) {
        this(context, null);
    }

    public LBRefreshFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LBRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        skinHelper.loadFromAttributes(attrs, defStyleAttr);
        // The observer is registered here and on each attach, and removed in onDetachedFromWindow.
        skinObserver = (observable, o) -> onSkinChanged(observable, o);
        SkinCompatManager.getInstance().addObserver(skinObserver);

        lottieView = new LottieAnimationView(getContext());
        // A repeat count of -1 loops the animation until it is cancelled.
        lottieView.setRepeatCount(-1);
        lottieView.setRepeatMode(LottieDrawable.RESTART);
        int size = DensityUtils.dp2px(LOTTIE_SIZE_DP);
        LayoutParams lottieParams = new LayoutParams(size, size);
        // The spinner and text are centered in the same spot and overlap; setNoMoreData hides the
        // spinner whenever it shows the text.
        lottieParams.addRule(CENTER_IN_PARENT, 1);
        addView(lottieView, lottieParams);

        footerText = new SkinCompatTextView(getContext());
        footerText.setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_3));
        // The text is given the same height as the spinner.
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        textParams.addRule(CENTER_IN_PARENT, 1);
        addView(footerText, textParams);
        textSkinHelper = SkinCompatTextHelper.create(footerText);
        textSkinHelper.loadFromAttributes(attrs, defStyleAttr);
        // Both children start hidden; onStateChanged and setNoMoreData reveal them.
        lottieView.setVisibility(GONE);
        footerText.setVisibility(GONE);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (skinObserver != null) {
            SkinCompatManager.getInstance().addObserver(skinObserver);
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (skinObserver != null) {
            SkinCompatManager.getInstance().deleteObserver(skinObserver);
        }
    }

    /**
     * The observable and argument are ignored; every notification fully re-applies the skin.
     */
    private void onSkinChanged(SkinObservable observable, Object o) {
        applySkin();
    }

    @Override public void applySkin() {
        // Sends the skin's bg_color to the kernel as the background and resets the text color to
        // text_color_3.
        setPrimaryColor(SkinCompatResources.getColor(getContext(), R.color.bg_color));
        footerText.setTextColor(SkinCompatResources.getColor(getContext(), R.color.text_color_3));
    }

    @Override public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 10;
    }

    @Override public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {}

    @NonNull @Override public View getView() {
        return this;
    }

    @Override public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        this.refreshKernel = kernel;
        // The background is requested at once with the primaryColor held now; a later
        // setPrimaryColor requests it again through the stored kernel.
        kernel.requestDrawBackgroundFor(this, primaryColor);
    }

    @Override public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {}

    @Override public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {}

    @Override public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {}

    /**
     * Trace: PullUpToLoad shows the spinner, loading its asset on the first pull; LoadReleased or
     * Loading starts it; None or LoadFinish hides and stops it. Other states change nothing.
     */
    @Override public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (!mNoMoreData) {
            switch (newState) {
            case None:
            case LoadFinish:
                hideLoading();
                break;
            case PullUpToLoad:
                if (!lottieLoaded) {
                    lottieLoaded = true;
                    lottieView.setAnimation(getLottieAssetName());
                }
                lottieView.setVisibility(VISIBLE);
                break;
            case LoadReleased:
            case Loading:
                // Plays only when already visible and not running, so repeated Loading states do
                // not restart it, and reaching Loading without PullUpToLoad shows nothing.
                if (!lottieView.isAnimating() && lottieView.getVisibility() == VISIBLE) {
                    lottieView.playAnimation();
                }
                break;
            default:
                break;
            }
        }
    }

    private void hideLoading() {
        lottieView.setVisibility(GONE);
        lottieView.cancelAnimation();
        // Clearing the flag makes the next PullUpToLoad set the asset again.
        lottieLoaded = false;
    }

    /**
     * Always returns true; the text follows the argument even when the flag does not change, and
     * turning on no-more-data also stops the spinner.
     */
    @Override public boolean setNoMoreData(boolean noMoreData) {
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
        }
        footerText.setVisibility(noMoreData ? VISIBLE : GONE);
        if (noMoreData) {
            hideLoading();
        }
        return true;
    }

    public void setPrimaryColor(@ColorInt int primaryColor) {
        this.primaryColor = primaryColor;
        if (this.refreshKernel != null) {
            this.refreshKernel.requestDrawBackgroundFor(this, primaryColor);
        }
    }

    @Override public void setPrimaryColors(@ColorInt int... colors) {
        // Re-sends the stored primaryColor to the kernel; the colors argument is not read.
        this.setPrimaryColor(this.primaryColor);
    }

    // ===================================== 以下方法用于UI配置 =========================================
    public LBRefreshFooter setTextColor(@ColorRes int color) {
        // The color resource is resolved when called; the next applySkin sets the text back to
        // text_color_3.
        footerText.setTextColor(SkinCompatResources.getColor(getContext(), color));
        return this;
    }

    public LBRefreshFooter setTextSize(float textSize) {
        // setTextSize and setTextString return this so the calls can be chained.
        footerText.setTextSize(textSize);
        return this;
    }

    public LBRefreshFooter setTextString(String text) {
        footerText.setText(text);
        return this;
    }

    private String getLottieAssetName() {
        // The night asset is used only when an AccountService is available and reports night mode;
        // otherwise the day asset.
        AccountService accountService = (AccountService) ServiceRouter.instance.accountService();
        if (accountService != null && accountService.isNightMode()) {
            return lottieAssets[1];
        }
        return lottieAssets[0];
    }
}
