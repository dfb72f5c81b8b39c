/*
 * Reads an icon text view's attributes twice: once through the iconics library's applier, which
 * fills that library's own bundle whose four icons are copied into the caller's bundle, and once
 * as styled attributes, from which the colour resource ids of the all-icons group and of each side
 * are taken. Each group is kept only when at least one of its four attributes names a resource, so
 * a view with no colours set gets null in every field of colors.
 */
package iconskin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.mikepenz.iconics.internal.IconicsViewsAttrsApplier;
import com.mikepenz.iconics.view.R;

import compoundicons.CompoundIconsBundle;

/**
 * Reads an icon font text view's iconics attributes: the icons into the bundle and, for the skin,
 * the colour resources they name.
 */
public final class IconAttrsParser {

    private IconAttrsParser() {
    }

    public static void parse(Context ctx, AttributeSet attrs, CompoundIconsBundle bundle, IconSkinColors colors) {
        // The library's bundle shares the simple name of the imported one, so it is written out in
        // full to keep the two apart.
        com.mikepenz.iconics.internal.CompoundIconsBundle icons = new com.mikepenz.iconics.internal.CompoundIconsBundle();
        IconicsViewsAttrsApplier.readIconicsTextView(ctx, attrs, icons);
        bundle.startIcon = icons.mStartIcon;
        bundle.topIcon = icons.mTopIcon;
        bundle.endIcon = icons.mEndIcon;
        bundle.bottomIcon = icons.mBottomIcon;

        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.IconicsTextView);
        colors.defaultColors = read(a, R.styleable.IconicsTextView_iiv_all_color, R.styleable.IconicsTextView_iiv_all_contour_color,
                R.styleable.IconicsTextView_iiv_all_background_color, R.styleable.IconicsTextView_iiv_all_background_contour_color);
        colors.start = read(a, R.styleable.IconicsTextView_iiv_start_color, R.styleable.IconicsTextView_iiv_start_contour_color,
                R.styleable.IconicsTextView_iiv_start_background_color, R.styleable.IconicsTextView_iiv_start_background_contour_color);
        colors.top = read(a, R.styleable.IconicsTextView_iiv_top_color, R.styleable.IconicsTextView_iiv_top_contour_color,
                R.styleable.IconicsTextView_iiv_top_background_color, R.styleable.IconicsTextView_iiv_top_background_contour_color);
        colors.end = read(a, R.styleable.IconicsTextView_iiv_end_color, R.styleable.IconicsTextView_iiv_end_contour_color,
                R.styleable.IconicsTextView_iiv_end_background_color, R.styleable.IconicsTextView_iiv_end_background_contour_color);
        colors.bottom = read(a, R.styleable.IconicsTextView_iiv_bottom_color, R.styleable.IconicsTextView_iiv_bottom_contour_color,
                R.styleable.IconicsTextView_iiv_bottom_background_color, R.styleable.IconicsTextView_iiv_bottom_background_contour_color);
        // The typed array is recycled only after all five groups are read, since read uses it.
        a.recycle();
    }

    /** The resources behind the four colour attributes; null when none names a resource. */
    private static IconColorRes read(TypedArray a, int color, int contour, int background, int backgroundContour) {
        IconColorRes res = new IconColorRes();
        // getResourceId gives 0 for an attribute left out or given as a literal colour instead of
        // a resource, so such a colour counts as not given.
        res.primaryColorRes = a.getResourceId(color, 0);
        res.secondColorRes = a.getResourceId(contour, 0);
        res.thirdColorRes = a.getResourceId(background, 0);
        res.fourthColorRes = a.getResourceId(backgroundContour, 0);
        boolean none = res.primaryColorRes == 0 && res.secondColorRes == 0 && res.thirdColorRes == 0 && res.fourthColorRes == 0;
        return none ? null : res;
    }
}
