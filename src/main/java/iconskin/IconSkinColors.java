package iconskin;

/**
 * The colour resources a layout gave an icon font text view: for all icons and per position (null: none given).
 */
public class IconSkinColors {

    public IconColorRes defaultColors;
    public IconColorRes start;
    public IconColorRes top;
    public IconColorRes end;
    public IconColorRes bottom;
}
