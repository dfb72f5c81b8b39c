package com.melritec.common.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

/**
 * Views that the code binds by a fixed numeric id (e.g. @BindView(7029)): aapt gives layout ids
 * the form 0x7fTTNNNN, so a layout marks such a view with android:tag="id/7029" and apply(root)
 * gives every marked view under root that id (and drops the mark) after inflation.
 */
public final class FixedIds {

    private static final String MARK = "id/";
    private static final String STUB_MARK = "fixed_id_";

    private FixedIds() {
    }

    public static void apply(View root) {
        if (root == null) {
            return;
        }
        Object tag = root.getTag();
        if (tag instanceof String && ((String) tag).startsWith(MARK)) {
            try {
                root.setId(Integer.parseInt(((String) tag).substring(MARK.length())));
                root.setTag(null);
            } catch (NumberFormatException ignored) {
            }
        }
        if (root instanceof ViewStub && (root.getId() >>> 24) != 0) {
            // A ViewStub keeps no tag: it is marked through its resource id's name instead (@+id/fixed_id_7029).
            String name = root.getResources().getResourceEntryName(root.getId());
            if (name.startsWith(STUB_MARK)) {
                root.setId(Integer.parseInt(name.substring(STUB_MARK.length())));
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i));
            }
        }
    }
}
