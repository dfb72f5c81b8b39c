package iconskin;

/**
 * The colour resources of an icon (0: none): its colour, contour, background and background contour.
 */
public class IconColorRes {

    public int primaryColorRes;
    public int secondColorRes;
    public int thirdColorRes;
    public int fourthColorRes;
}
