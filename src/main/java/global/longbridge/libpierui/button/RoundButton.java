/*
 * Draws a pill-shaped text button and rebuilds its background as a new GradientDrawable whenever
 * the colour, enabled state, size or skin changes. A colour given as a resource keeps its id, so
 * applySkin can resolve it again. showProgress saves the text and disables the button, and
 * hideProgress undoes both, so the two calls go in pairs.
 */
package global.longbridge.libpierui.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.melritec.common.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * A pill-shaped button: a filled background with fully rounded ends, faded while disabled.
 * showProgress() replaces the text with an ellipsis and disables it until hideProgress().
 */
public class RoundButton extends AppCompatTextView implements SkinCompatSupportable {

    private static final String PROGRESS_TEXT = "…";
    /**
     * Alpha out of 255 for a disabled button, about 40% opacity (102 / 255 = 0.4).
     */
    private static final int DISABLED_ALPHA = 102;

    /**
     * Zero means the colour was given as a raw value, and applySkin must leave it as it is.
     */
    private int bgColorResId = R.color.common_color_new_brand;
    private int bgColor;
    private CharSequence textBeforeProgress;
    private boolean inProgress;

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        bgColor = SkinCompatResources.getColor(context, bgColorResId);
        // The height is still 0 here, so the first background has square corners; onSizeChanged
        // rebuilds it once the view has a size.
        updateBackground();
    }

    /** The background colour, as a colour resource. */
    public void setBgColor(int colorResId) {
        bgColorResId = colorResId;
        bgColor = SkinCompatResources.getColor(getContext(), colorResId);
        updateBackground();
    }

    /** The background colour, as a colour value. */
    public void setBgColorRes(int color) {
        // Clearing the resource id stops applySkin from replacing this raw colour with a resource
        // colour.
        bgColorResId = 0;
        bgColor = color;
        updateBackground();
    }

    public void setTextColorResId(int colorResId) {
        setTextColor(SkinCompatResources.getColor(getContext(), colorResId));
    }

    public void showProgress() {
        // The guard stops a second call from saving the ellipsis itself as the text to bring back.
        if (!inProgress) {
            inProgress = true;
            textBeforeProgress = getText();
            setText(PROGRESS_TEXT);
            setEnabled(false);
        }
    }

    /** Ends the progress: the text from before it comes back, unless a new text was set meanwhile. */
    public void hideProgress() {
        if (inProgress) {
            inProgress = false;
            if (PROGRESS_TEXT.contentEquals(getText())) {
                setText(textBeforeProgress);
            }
            // The button is enabled again even if it was already disabled before showProgress.
            setEnabled(true);
        }
    }

    public boolean isInProgress() {
        return inProgress;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateBackground();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackground();
    }

    private void updateBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(bgColor);
        // Half the height makes each end a semicircle; for example, a 40px-tall button gets a 20px
        // radius.
        background.setCornerRadius(getHeight() / 2f);
        background.setAlpha(isEnabled() ? 255 : DISABLED_ALPHA);
        setBackground(background);
    }

    @Override
    public void applySkin() {
        if (bgColorResId != 0) {
            bgColor = SkinCompatResources.getColor(getContext(), bgColorResId);
        }
        updateBackground();
    }
}
