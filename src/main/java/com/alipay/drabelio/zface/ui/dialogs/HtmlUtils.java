package com.alipay.drabelio.zface.ui.dialogs;

import android.text.Editable;

import org.xml.sax.Attributes;

/**
 * HTML helpers of the face dialogs: a tag handler that also gets each tag's attributes.
 */
public class HtmlUtils {

    public interface TagHandler {
        boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    /** The attribute's value, or null when the tag has none by that name. */
    public static String getAttribute(Attributes attributes, String name) {
        return attributes == null ? null : attributes.getValue(name);
    }
}
