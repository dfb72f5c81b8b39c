/*
 * Replaces any non-empty text with the fixed mask when the account service reports asset masking
 * at the moment the text is set, and can recolour the mask. The view's own text colours are saved
 * before the first recolour and restored when unmasked text is set.
 */
package global.longbridge.libpierui.textview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;

/**
 * A number that is masked ("****", in the blur text colour) while the account hides its assets
 * (AccountService.isAssetMaskEnabled()).
 */
public class BlurNumberTextView extends AppCompatTextView {

    public static final String MASK = "****";

    /**
     * 0 means no blur colour, so masked text keeps its current colour.
     */
    private int blurTextColor;

    /**
     * Non-null only while the mask colour is applied; holds the colours to restore.
     */
    private ColorStateList originalTextColors;

    public BlurNumberTextView(Context context) {
        this(context, null);
    }

    public BlurNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBlurTextColor(int color) {
        blurTextColor = color;
        if (isMasked()) {
            if (originalTextColors == null) {
                originalTextColors = getTextColors();
            }
            setTextColor(color);
        }
    }

    /** The text shows as the mask: assets are hidden and there is a number to hide. */
    public boolean isMasked() {
        return !TextUtils.isEmpty(getText()) && isAssetMaskEnabled();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The decision is made here, when the text is set; a later change to the account setting
        // shows only after the next setText.
        boolean mask = !TextUtils.isEmpty(text) && isAssetMaskEnabled();
        super.setText(mask ? MASK : text, type);
        if (mask && blurTextColor != 0) {
            if (originalTextColors == null) {
                originalTextColors = getTextColors();
            }
            setTextColor(blurTextColor);
        } else if (!mask && originalTextColors != null) {
            setTextColor(originalTextColors);
            // Cleared so that the next masking saves the colours in use at that time.
            originalTextColors = null;
        }
    }

    private static boolean isAssetMaskEnabled() {
        AccountService service = ServiceRouter.INSTANCE.accountService();
        // With no account service, the text is never masked.
        return service != null && service.isAssetMaskEnabled();
    }
}
