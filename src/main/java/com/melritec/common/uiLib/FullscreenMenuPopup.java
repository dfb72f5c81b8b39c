/*
 * Reuses DropDownMenuPopup's rows and listener handling, and only changes the popup's height to
 * MATCH_PARENT after the parent constructor has made it wrap its content.
 */
package com.melritec.common.uiLib;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

/** {@link DropDownMenuPopup} over the whole height below its anchor. */
public class FullscreenMenuPopup extends DropDownMenuPopup {

    public FullscreenMenuPopup(Context context, List<String> titles, int checkedPosition, PopupSelectListener listener) {
        super(context, titles, checkedPosition, listener);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
