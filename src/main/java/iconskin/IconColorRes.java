package iconskin;

/**
 * The colour resources of an icon (0: none): its colour, then its contour, background and background contour, which
 * LBIconFontTextView applies through one member (the contour colour).
 */
public class IconColorRes {

    public int primaryColorRes;
    public int secondColorRes;
    public int thirdColorRes;
    public int fourthColorRes;
}
