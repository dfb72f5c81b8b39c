package compoundicons;

import android.widget.TextView;

import com.mikepenz.iconics.IconicsDrawable;

/**
 * The four compound icons of an icon font text view (start, top, end, bottom).
 */
public class CompoundIconsBundle {

    public IconicsDrawable startIcon;
    public IconicsDrawable topIcon;
    public IconicsDrawable endIcon;
    public IconicsDrawable bottomIcon;

    /** Puts the icons on the view as its relative compound drawables; a missing one clears its place. */
    public void applyTo(TextView view) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(startIcon, topIcon, endIcon, bottomIcon);
    }
}
