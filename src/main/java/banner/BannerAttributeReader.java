/*
 * Reads the BannerViewPager XML attributes into a BannerConfig supplied by the caller, filling in
 * defaults for any attribute that is absent. init must run first: it stores the context and
 * performs the single read. The indicator colour resource IDs are kept, not only the resolved
 * colours. refreshIndicatorColors can therefore resolve them again through the skin library, for
 * example after a theme switch, and write the new colours into the same config.
 */
package banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zhpan.bannerview.R;

import skin.support.content.res.SkinCompatResources;
import com.melritec.core.uitls.DensityUtils;

public class BannerAttributeReader {

    /**
     * Shared with the caller, which reads these values back, so every write here changes the
     * caller's configuration.
     */
    private final BannerConfig config;

    /**
     * Resource IDs, not colour values. Zero means no attributes were read, and
     * refreshIndicatorColors skips in that case.
     */
    private int indicatorNormalColor = 0;
    private int indicatorCheckedColor = 0;

    /**
     * Set by init and used later by refreshIndicatorColors to resolve colours.
     */
    private Context context;

    public BannerAttributeReader(BannerConfig config) {
        this.config = config;
    }

    private void applyBannerAttributes(TypedArray typedArray) {
            // Defaults when an attribute is missing: interval 3000, auto play on, looping on, and
            // margin, corner and reveal width of 0.
            int interval = typedArray.getInteger(R.styleable.BannerViewPager_bvp_interval, 3000);
            boolean autoPlaying = typedArray.getBoolean(R.styleable.BannerViewPager_bvp_auto_play, true);
            boolean canLoop = typedArray.getBoolean(R.styleable.BannerViewPager_bvp_can_loop, true);
            // getDimension returns pixels as a float; the cast drops the fraction, so 12.7 becomes
            // 12.
            int pageMargin = (int) typedArray.getDimension(R.styleable.BannerViewPager_bvp_page_margin, 0);
            int roundCorner = (int) typedArray.getDimension(R.styleable.BannerViewPager_bvp_round_corner, 0);
            int revealWidth = (int) typedArray.getDimension(R.styleable.BannerViewPager_bvp_reveal_width, 0);
            int pageStyle = typedArray.getInt(R.styleable.BannerViewPager_bvp_page_style, 0);
            int scrollDuration = typedArray.getInt(R.styleable.BannerViewPager_bvp_scroll_duration, BannerConfig.DEFAULT_SCROLL_DURATION);
            config.setInterval(interval);
            config.setAutoPlay(autoPlaying);
            config.setCanLoop(canLoop);
            config.setPageMargin(pageMargin);
            config.setRoundCorner(roundCorner);
            config.setRevealWidth(revealWidth);
            config.setPageStyle(pageStyle);
            config.setScrollDuration(scrollDuration);
    }

    private void applyIndicatorAttributes(TypedArray typedArray, Context context) {
            // Keeps the resource ID rather than a colour so a later skin change can resolve it
            // again.
            indicatorCheckedColor = typedArray.getResourceId(R.styleable.BannerViewPager_bvp_indicator_checked_color, R.color.bvp_indicator_checked_color);
            indicatorNormalColor = typedArray.getResourceId(R.styleable.BannerViewPager_bvp_indicator_normal_color, R.color.bvp_indicator_normal_color);
            // The default radius is 8dp converted to pixels for the current density.
            int radius = (int) typedArray.getDimension(R.styleable.BannerViewPager_bvp_indicator_radius, DensityUtils.dp2px(8));
            int gravity = typedArray.getInt(R.styleable.BannerViewPager_bvp_indicator_gravity, 0);
            int style = typedArray.getInt(R.styleable.BannerViewPager_bvp_indicator_style, 0);
            int slideMode = typedArray.getInt(R.styleable.BannerViewPager_bvp_indicator_slide_mode, 0);
            int visibility = typedArray.getInt(R.styleable.BannerViewPager_bvp_indicator_visibility, 0);

            config.setIndicatorCheckedColor(SkinCompatResources.getColor(context, indicatorCheckedColor));
            config.setIndicatorNormalColor(SkinCompatResources.getColor(context, indicatorNormalColor));
            config.setIndicatorRadius(radius);
            config.setIndicatorGravity(gravity);
            config.setIndicatorStyle(style);
            config.setIndicatorSlideMode(slideMode);
            config.setIndicatorVisibility(visibility);
            // The radius also sets scale, spacing and margin. A radius of 25 gives scale 25,
            // margin 25 and spacing 12, because integer division drops the half.
            config.setIndicatorScale(radius);
            config.setIndicatorSpacing(radius / 2);
            config.setIndicatorMargin(radius);
    }

    public void refreshIndicatorColors() {
        // Skips the update if either ID is zero, which happens when init received no attributes.
        if (indicatorCheckedColor == 0 || indicatorNormalColor == 0) {
            return;
        }
        config.setIndicatorCheckedColor(SkinCompatResources.getColor(context, indicatorCheckedColor));
        config.setIndicatorNormalColor(SkinCompatResources.getColor(context, indicatorNormalColor));
    }

    public void init(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this.context = context;
        // A null attribute set leaves the config at its own field defaults and the colour IDs at
        // zero.
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.BannerViewPager);
            applyBannerAttributes(typedArray);
            applyIndicatorAttributes(typedArray, context);
            // Recycled only after both apply methods have finished reading, since a recycled
            // TypedArray must not be read.
            typedArray.recycle();
        }
    }

}
