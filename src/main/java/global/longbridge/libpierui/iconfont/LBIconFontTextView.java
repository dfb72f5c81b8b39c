package global.longbridge.libpierui.iconfont;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.mikepenz.iconics.IconicsDrawable;

import com.mikepenz.iconics.internal.CompoundIconicsDrawables;
import compoundicons.CompoundIconsBundle;
import com.mikepenz.iconics.internal.IconicsView;
import compoundicons.MarketConfigManager;

import iconskin.IconAttrsParser;
import iconskin.IconColorRes;
import iconskin.IconSkinColors;

import skin.support.widget.SkinCompatTextView;

/**
 * TextView whose compound drawables are iconics drawables held in mIconsBundle. Their colors are
 * re-resolved from skin color resources each time the skin is applied.
 */
@SuppressLint("RestrictedApi")
public class LBIconFontTextView extends SkinCompatTextView implements CompoundIconicsDrawables, IconicsView {

  protected final CompoundIconsBundle mIconsBundle = new CompoundIconsBundle();
  protected final AttributeSet attrs;
  protected final int defStyle;

  private final IconSkinColors iconColors = new IconSkinColors();

  public LBIconFontTextView(Context context) {
    this(context, null);
  }

  public LBIconFontTextView(Context context, AttributeSet attrs) {
    // Defaulting to textViewStyle lets the shorter constructors pick up the theme's TextView
    // style.
    this(context, attrs, android.R.attr.textViewStyle);
  }

  public LBIconFontTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    this.attrs = attrs;
    this.defStyle = defStyle;

    // In the layout editor, attribute parsing and icon setup are skipped, so the preview shows
    // plain text.
    if (!isInEditMode()) {
      initialize(context, attrs, defStyle);
    }
  }

  private void updateIcons() {
    mIconsBundle.applyTo(this);
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  public void applyAttr(final Context ctx, final AttributeSet attrs, final int defStyleAttr) {
    // Fills both the icon bundle and iconColors, and applySkin reads only iconColors. This must
    // run before any skin is applied.
    IconAttrsParser.parse(ctx, attrs, mIconsBundle, iconColors);
  }

  @Override
  @SuppressLint("ResourceType")
  public void applySkin() {
    super.applySkin();
    if (!isInEditMode()) {
      // Colors shared by all positions, used where a position has none of its own
      final IconColorRes colors = iconColors.defaultColors;
      // A value of 0 means no resource. These defaults apply only where a position's own value is
      // 0.
      final int primary = colors != null ? colors.primaryColorRes : 0;
      final int second = colors != null ? colors.secondColorRes : 0;
      final int third = colors != null ? colors.thirdColorRes : 0;
      final int fourth = colors != null ? colors.fourthColorRes : 0;

      applySkinColor(getIconicsDrawableStart(), iconColors.start, primary, second, third, fourth);
      applySkinColor(getIconicsDrawableTop(), iconColors.top, primary, second, third, fourth);
      applySkinColor(getIconicsDrawableEnd(), iconColors.end, primary, second, third, fourth);
      applySkinColor(getIconicsDrawableBottom(), iconColors.bottom, primary, second, third, fourth);
    }
  }

  protected void applySkinColor(IconicsDrawable drawable, IconColorRes colors, int primary, int second, int third, int fourth) {
    // A position with no drawable, or with no color entry of its own, is left untouched even when
    // default colors exist.
    if (drawable == null || colors == null) {
      return;
    }
    // Example: own primary 0 and default primary R makes R the color used; a nonzero own primary
    // wins over the default.
    int primaryRes = colors.primaryColorRes != 0 ? colors.primaryColorRes : primary;
    int secondRes = colors.secondColorRes != 0 ? colors.secondColorRes : second;
    int thirdRes = colors.thirdColorRes != 0 ? colors.thirdColorRes : third;
    int fourthRes = colors.fourthColorRes != 0 ? colors.fourthColorRes : fourth;
    // A slot that is still 0 after the fallback is not set, so the drawable keeps its current
    // color for it.
    if (primaryRes != 0) {
      drawable.color(skin.support.content.res.SkinCompatResources.getColor(getContext(), primaryRes));
    }
    if (secondRes != 0) {
      drawable.contourColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), secondRes));
    }
    if (thirdRes != 0) {
      drawable.backgroundColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), thirdRes));
    }
    if (fourthRes != 0) {
      drawable.backgroundContourColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), fourthRes));
    }
  }

  /**
   * Gets the drawable at the given position
   *
   * @return the drawable at the given position
   */
  @Override
  @Nullable
  public IconicsDrawable getIconicsDrawableBottom() {
    return mIconsBundle.bottomIcon;
  }

  /**
   * Gets the drawable at the given position
   *
   * @return the drawable at the given position
   */
  @Override
  @Nullable
  public IconicsDrawable getIconicsDrawableEnd() {
    return mIconsBundle.endIcon;
  }

  /**
   * Gets the drawable at the given position
   *
   * @return the drawable at the given position
   */
  @Override
  @Nullable
  public IconicsDrawable getIconicsDrawableStart() {
    return mIconsBundle.startIcon;
  }

  /**
   * Gets the drawable at the given position
   *
   * @return the drawable at the given position
   */
  @Override
  @Nullable
  public IconicsDrawable getIconicsDrawableTop() {
    return mIconsBundle.topIcon;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  public void initialize(final Context ctx, final AttributeSet attrs, final int defStyleAttr) {
    // Order matters: attributes must be parsed first so the bundle holds icons before they are
    // attached, and updateIcons then pushes them onto the view.
    applyAttr(ctx, attrs, defStyleAttr);

    MarketConfigManager.attach(mIconsBundle.bottomIcon, this);
    MarketConfigManager.attach(mIconsBundle.topIcon, this);
    MarketConfigManager.attach(mIconsBundle.endIcon, this);
    MarketConfigManager.attach(mIconsBundle.startIcon, this);
    updateIcons();
  }

  /**
   * Sets the drawable to the given position
   *
   * @param drawable the drawable to set to a given position
   */
  @Override
  public void setDrawableBottom(@Nullable IconicsDrawable drawable) {
    mIconsBundle.bottomIcon = MarketConfigManager.attach(drawable, this);
    updateIcons();
  }

  /**
   * Sets the drawable to the given position
   *
   * @param drawable the drawable to set to a given position
   */
  @Override
  public void setDrawableEnd(@Nullable IconicsDrawable drawable) {
    mIconsBundle.endIcon = MarketConfigManager.attach(drawable, this);
    updateIcons();
  }

  /**
   * Sets the drawable for all 4 positions
   *
   * @param drawable the drawable to use for all 4 positions
   */
  @Override
  public void setDrawableForAll(@Nullable IconicsDrawable drawable) {
    // Each position gets the result of its own attach call on the same drawable.
    mIconsBundle.startIcon = MarketConfigManager.attach(drawable, this);
    mIconsBundle.topIcon = MarketConfigManager.attach(drawable, this);
    mIconsBundle.endIcon = MarketConfigManager.attach(drawable, this);
    mIconsBundle.bottomIcon = MarketConfigManager.attach(drawable, this);
    updateIcons();
  }

  /**
   * Sets the drawable to the given position
   *
   * @param drawable the drawable to set to a given position
   */
  @Override
  public void setDrawableStart(@Nullable IconicsDrawable drawable) {
    mIconsBundle.startIcon = MarketConfigManager.attach(drawable, this);
    updateIcons();
  }

  /**
   * Sets the drawable to the given position
   *
   * @param drawable the drawable to set to a given position
   */
  @Override
  public void setDrawableTop(@Nullable IconicsDrawable drawable) {
    mIconsBundle.topIcon = MarketConfigManager.attach(drawable, this);
    updateIcons();
  }

  @Override
  public void setText(final CharSequence text, final TextView.BufferType type) {
    if (!isInEditMode()) {
      // Outside edit mode, the text passes through the chain below with this view's context before
      // reaching the TextView. In edit mode it is shown unchanged.
      super.setText(new com.mikepenz.iconics.Iconics.IconicsBuilder().ctx(getContext()).on(text).build(), type);
    } else {
      super.setText(text, type);
    }
  }

}
