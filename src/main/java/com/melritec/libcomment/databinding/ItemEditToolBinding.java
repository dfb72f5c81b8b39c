/*
 * Binds one button of the editor's tool bar from a ToolsItem given through setVariable.
 * setVariable only stores the item, and the views change when executeBindings runs. That step
 * copies the item's id, icon, text, colour and description onto the row.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.mdcomment.export.entity.ToolsItem;
import com.melritec.libcomment.BR;
import com.melritec.libcomment.R;

/** Binding for item_edit_tool.xml: a tool bar button (icon, title in its colour); the row's id is the tool's id. */
public class ItemEditToolBinding extends ViewDataBinding {
    @NonNull public final ImageView icon;
    @NonNull public final TextView text;
    @Nullable private ToolsItem item;

    protected ItemEditToolBinding(@NonNull View root) {
        super(root);
        icon = root.findViewById(R.id.iv_tool_icon);
        text = root.findViewById(R.id.tv_tool_text);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Only BR.item is accepted; returning false tells the caller that this binding has no such
        // variable.
        if (variableId != BR.item) {
            return false;
        }
        // A value that is not a ToolsItem makes this cast throw. Null is allowed and makes
        // executeBindings leave the views as they are.
        item = (ToolsItem) value;
        return true;
    }

    @Override
    protected void executeBindings() {
        if (item == null) {
            return;
        }
        getRoot().setId(item.getId());
        icon.setImageResource(item.getSrc());
        text.setText(item.getText());
        // setTextColor takes a colour value, not a resource id, so getColor must return the ARGB
        // int itself.
        text.setTextColor(item.getColor());
        getRoot().setContentDescription(item.getDes());
    }

    @NonNull
    public static ItemEditToolBinding bind(@NonNull View root) {
        return new ItemEditToolBinding(root);
    }
}
