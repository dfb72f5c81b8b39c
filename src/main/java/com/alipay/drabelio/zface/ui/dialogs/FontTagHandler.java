/*
 * Handles custom font and del tags while HTML is turned into styled text. An opening tag records
 * the current output length, and the matching closing tag applies a span from that point to the
 * current end. Font tags also push their style attribute, so that on close a font-size value can
 * be parsed, converted from sp to pixels and applied as an absolute size span. Del tags get a
 * strikethrough span. Both kinds share one start-index stack, so spans line up only when tags
 * close in the order they were opened.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;

public class FontTagHandler implements HtmlUtils.TagHandler {
    private Context context;
    /**
     * Created lazily on the first font or del tag; font and del entries share this stack.
     */
    private Stack<Integer> startIndexes;
    private Stack<String> styleStack;

    public FontTagHandler(Context context) {
        this.context = context;
    }

    /**
     * Other tag names are ignored on close and pop nothing from either stack.
     */
    private void closeTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            applyFontSize(output);
        } else if (tag.equalsIgnoreCase("del")) {
            applyStrikethrough(output);
        }
    }

    private void applyStrikethrough(Editable output) {
        // The span covers the text appended since the matching open. For example, an open at
        // length 5 and a close at length 12 strike characters 5 through 11.
        output.setSpan(new StrikethroughSpan(), this.startIndexes.pop().intValue(), output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (opening) {
            openTag(tag, output, attributes);
        } else {
            closeTag(tag, output, attributes);
        }
        // Returns true only for del, whether it is opening or closing; font and unknown tags
        // return false.
        return isStrikethroughTag(tag);
    }

    private void openTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            pushFontStyle(output, attributes);
        } else if (tag.equalsIgnoreCase("del")) {
            pushStartIndex(output);
        }
    }

    private void pushStartIndex(Editable output) {
        if (this.startIndexes == null) {
            this.startIndexes = new Stack<>();
        }
        this.startIndexes.push(Integer.valueOf(output.length()));
    }

    private void pushFontStyle(Editable output, Attributes attributes) {
        // A font tag pushes onto both stacks, so each font entry has a start index and a style.
        if (this.startIndexes == null) {
            this.startIndexes = new Stack<>();
        }
        this.startIndexes.push(Integer.valueOf(output.length()));
        if (this.styleStack == null) {
            this.styleStack = new Stack<>();
        }
        // The raw style string is kept and parsed only when the tag closes.
        this.styleStack.push(HtmlUtils.getAttribute(attributes, "style"));
    }

    private boolean isStrikethroughTag(String tag) {
        return tag.equalsIgnoreCase("del");
    }

    private void applyFontSize(Editable output) {
        // If no style has been pushed, the close does nothing and leaves the start-index stack
        // untouched.
        if (!isNullOrEmpty(this.styleStack)) {
            // The start index is popped before parsing, so a bad style still uses it up and keeps
            // the two stacks aligned.
            int start = this.startIndexes.pop().intValue();
            try {
                HashMap<String, String> attrDetails = parseStyle(this.styleStack.pop());
                // A missing font-size key or a non-integer value such as "14px" throws here; the
                // exception is printed and no span is applied.
                int size = Integer.parseInt(attrDetails.get("font-size"));
                output.setSpan(new AbsoluteSizeSpan(spToPx(this.context, (float) size)), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Parses an inline CSS style such as "font-size:14" into key/value pairs.
    private HashMap<String, String> parseStyle(String attr) {
        HashMap<String, String> attrMap = new HashMap<>();
        // For "font-size:14; color:red" this gives {font-size=14, color=red}. A part such as
        // "a:b:c" keeps only "a" and "b".
        String[] mAttrs = attr.split(";");
        for (int i = 0; i < mAttrs.length; i++) {
            if (mAttrs[i].contains(":")) {
                String[] attr2 = mAttrs[i].split(":");
                // A part like "font-size:" splits into one element, so reading index 1 throws and
                // only that part is skipped.
                try {
                    attrMap.put(attr2[0].trim(), attr2[1].trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return attrMap;
    }

    public static boolean isNullOrEmpty(Collection<?> col) {
        return col == null || col.isEmpty();
    }

    public static int spToPx(Context context, float sp) {
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP. Adding 0.5 before truncating rounds to the nearest
        // pixel, so 15sp at a scale of 1.5 gives 22.5 + 0.5, which is 23.
        return (int) (TypedValue.applyDimension(2, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
