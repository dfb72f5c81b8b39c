/*
 * Builds a filter dialog whose groups of options are drawn as check boxes in grids, with a submit
 * button that reports all groups and closes. Each ChoiceItem holds its own selected flag; pick
 * changes those flags, redraws the group's boxes from them and reports the change, so the listener
 * sees the items' current state in the groups list passed to the constructor.
 */
package com.melritec.common.uiLib.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritec.common.R;

import java.util.List;

/**
 * A filter dialog: groups of options to pick (see {@link ChoiceGroup}); every pick is reported at
 * once, the submit button reports the picks and closes it.
 */
public class ChoiceDialog extends BaseDialog {

    private final String title;
    private final List<ChoiceGroup> groups;
    private ChoiceListener choiceListener;
    private String submitText;

    public ChoiceDialog(String title, List<ChoiceGroup> groups) {
        this.title = title;
        this.groups = groups;
    }

    public ChoiceDialog setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
        return this;
    }

    public ChoiceDialog setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    @Override
    protected void preInit() {
        setTitle(title);
        setRightBtn(submitText, v -> {
            if (choiceListener != null) {
                choiceListener.onChoiceSubmit(groups);
            }
            dismiss();
        });
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.common_dialog_choice;
    }

    @Override
    protected void initContainerView(View containerView) {
        LinearLayout list = containerView.findViewById(R.id.common_dialog_choice_groups);
        for (ChoiceGroup group : groups) {
            TextView name = new TextView(list.getContext());
            name.setText(group.getTitle());
            list.addView(name);
            GridLayout grid = new GridLayout(list.getContext());
            // A column count of zero or less becomes one column.
            grid.setColumnCount(Math.max(1, group.getColumns()));
            for (ChoiceItem item : group.getItems()) {
                CheckBox box = new CheckBox(list.getContext());
                box.setText(item.getName());
                box.setChecked(item.isSelected());
                box.setOnClickListener(v -> pick(group, item, grid));
                grid.addView(box);
            }
            list.addView(grid);
        }
    }

    private void pick(ChoiceGroup group, ChoiceItem item, GridLayout grid) {
        // Example in a single-choice group with A picked: tapping B sets selected true, clears A
        // and B, then picks B; tapping B again just unpicks it, leaving none picked.
        boolean selected = !item.isSelected();
        if (selected && !group.isMultiple()) {
            for (ChoiceItem other : group.getItems()) {
                other.setSelected(false);
            }
        }
        item.setSelected(selected);
        // Boxes were added in item order, so child i matches item i; this overwrites each box's
        // own toggle with the model state, unchecking cleared options.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ((CheckBox) grid.getChildAt(i)).setChecked(group.getItems().get(i).isSelected());
        }
        if (choiceListener != null) {
            choiceListener.onChoiceChange(groups);
        }
    }
}
