/*
 * A LinearLayout that keeps at most one CheckableLinearLayout child checked, like a radio group,
 * and reports the checked child's id. A hierarchy listener installed in init attaches an internal
 * checked-change listener to each such child. When a child becomes checked, that listener unchecks
 * the previous one and records the new id. Programmatic changes go through check, which sets
 * ignoreCheckChanges while it flips children so the internal listener does not react to the
 * group's own updates. The user listener is called only with a real id, never when the selection
 * is cleared to -1.
 */
package com.melritec.android.libui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class CheckableLinearLayoutGroup extends LinearLayout {

    // holds the checked id; the selection is empty by default
    private int                 checkedId  = -1;
    // tracks children radio buttons checked state
    private CheckedChangeListener internalCheckListener;
    // ids of the buttons added through addView(View, int, LayoutParams)
    private ArrayList<Integer>    checkedIds;
    // when true, mOnCheckedChangeListener discards events
    private boolean             ignoreCheckChanges = false;
    // the child change listener
    private PassThroughHierarchyChangeListener passThroughListener;
    // the user listener
    private OnGroupCheckedChangeListener       changeListener;

    public CheckableLinearLayoutGroup(@NonNull Context context) {
        super(context);
        init();
    }

    public CheckableLinearLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Installs the pass-through listener through super, because the override of
     * setOnHierarchyChangeListener only stores a delegate. Callers can therefore add their own
     * listener without removing this one.
     */
    private void init() {
        checkedIds = new ArrayList<>();
        internalCheckListener = new CheckedChangeListener();
        passThroughListener = new PassThroughHierarchyChangeListener();
        super.setOnHierarchyChangeListener(passThroughListener);
    }

    /**
     * Linear scan that returns false as soon as any entry equals id, so an empty list makes every
     * id available.
     */
    private boolean isIdAvailable(int id, ArrayList<Integer> checkedIds) {
        for (Integer checkedId : checkedIds) {
            if (checkedId == id) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks the id up among descendants and changes it only if it is a CheckableLinearLayout. Any
     * other view, or an id that is not found, is ignored.
     */
    private void setButtonChecked(int id, boolean checked) {
        View checkedView = this.findViewById(id);
        if (checkedView instanceof CheckableLinearLayout)
            ((CheckableLinearLayout) checkedView).setChecked(checked);
    }

    /**
     * Stores the id unconditionally but notifies the user listener only for a real id, so clearing
     * to -1 is silent.
     */
    private void setCheckedId(int id) {
        this.checkedId = id;
        if (changeListener != null && id != -1) {
            changeListener.onCheckedChanged(this, id);
        }
    }

    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        // A child without an id gets a generated one before it is recorded, because the group
        // tracks children only by id. If the child arrives already checked, the previous checked
        // child is unchecked with events suppressed and the new id becomes current. For example,
        // with id 3 checked, adding a checked child with id 7 unchecks 3 and reports 7.
        if (child instanceof CheckableLinearLayout) {
            final CheckableLinearLayout btn = (CheckableLinearLayout) child;

            if (btn.getId() == View.NO_ID) {
                btn.setId(View.generateViewId());
            }
            checkedIds.add(btn.getId());
            if (btn.isChecked() && btn.getId() != this.checkedId) {
                ignoreCheckChanges = true;
                if (this.checkedId != -1) {
                    this.setButtonChecked(checkedId, false);
                }
                ignoreCheckChanges = false;
                setCheckedId(btn.getId());
            }
        }
        super.addView(child, index, params);
    }

    public void check(int id) {
        // Re-checking the current id returns at once. -1 always passes through and clears the
        // selection.
        if (id != -1 && (id == this.checkedId)) {
            return;
        }

        // The flag stays set across both child updates so the internal listener ignores the
        // callbacks they trigger. It is cleared before setCheckedId so the outer notification
        // still goes out.
        ignoreCheckChanges = true;
        if (checkedId != -1) {
            setButtonChecked(checkedId, false);
        }

        if (id != -1) {
            setButtonChecked(id, true);
        }
        ignoreCheckChanges = false;
        setCheckedId(id);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public void clearCheck() {
        check(-1);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public View getCheckedView() {
        return this.findViewById(checkedId);
    }

    /**
     * Starts from a random non-negative int and counts upward until the value is not in the list.
     * For example, if 500 and 501 are taken and the random start is 500, it returns 502.
     */
    public int getUniqueId(ArrayList<Integer> checkedIds) {
        int id = (int) (Math.random() * Integer.MAX_VALUE);
        while (!isIdAvailable(id, checkedIds)) {
            id++;
        }
        return id;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate radio button as requested in the XML file
        if (checkedId != -1) {
            // Children inflated from XML as checked set checkedId in addView. Here that child is
            // checked again with events suppressed, and the user listener is told about the id
            // once inflation is finished.
            ignoreCheckChanges = true;
            setButtonChecked(checkedId, true);
            ignoreCheckChanges = false;
            setCheckedId(checkedId);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(@NonNull AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(CheckableLinearLayoutGroup.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(CheckableLinearLayoutGroup.class.getName());
    }

    public void setOnCheckedChangeListener(OnGroupCheckedChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        passThroughListener.delegate = listener;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public CheckableLinearLayoutGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public interface OnGroupCheckedChangeListener {
        void onCheckedChanged(CheckableLinearLayoutGroup group, int checkedId);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams(@NonNull Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(int w, int h, float initWeight) {
            super(w, h, initWeight);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        /**
         * A missing layout_width or layout_height falls back to WRAP_CONTENT, so children declared
         * without them still inflate inside this group.
         */
        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {

            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }

    }

    @Override
    public void addView(View child) {
        // Handles a child that is already checked: the previous checked child is unchecked with
        // events suppressed, and the new child's id becomes current.
        if (child instanceof CheckableLinearLayout) {
            final CheckableLinearLayout btn = (CheckableLinearLayout) child;

            if (btn.isChecked()) {
                ignoreCheckChanges = true;
                if (this.checkedId != -1) {
                    this.setButtonChecked(checkedId, false);
                }
                ignoreCheckChanges = false;
                setCheckedId(btn.getId());
            }
        }
        super.addView(child);
    }

    // this is called in response to an internal change; our outer
    // change listener is notified when a child CheckableLinearLayout
    // checked state is toggled
    private class CheckedChangeListener
            implements CheckableLinearLayout.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(View buttonView, boolean isChecked) {
            // Callbacks caused by the group's own setButtonChecked calls are dropped here.
            if (ignoreCheckChanges) {
                return;
            }

            // An unchecked child clears the selection only if it was the current one. This
            // happens, for example, when the checked child is clicked again and is not
            // uncheckable.
            if (!isChecked) {
                if (buttonView.getId() == checkedId) {
                    setCheckedId(-1);
                }
                return;
            }

            // For a newly checked child, the previous one is unchecked silently, then the new id
            // is stored and reported. For example, with id 1 checked and child 2 clicked, child 1
            // is unchecked, checkedId becomes 2 and the user listener receives 2.
            ignoreCheckChanges = true;
            if (checkedId != -1) {
                setButtonChecked(checkedId, false);
            }
            ignoreCheckChanges = false;

            int id = buttonView.getId();
            setCheckedId(id);
        }
    }

    // pass the listener down to those children that can receive one
    private class PassThroughHierarchyChangeListener implements
            ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener delegate;

        @Override
        @TargetApi(17)
        public void onChildViewAdded(View parent, View child) {
            // Only direct CheckableLinearLayout children are wired up. Each gets an id if it lacks
            // one, plus the group's internal listener, which replaces any listener set on it
            // before. The caller's delegate is informed in every case.
            if (parent == CheckableLinearLayoutGroup.this && child instanceof
                    CheckableLinearLayout) {
                int id = child.getId();
                if (id == View.NO_ID) {
                    id = View.generateViewId();
                    child.setId(id);
                }
                CheckableLinearLayout linearButton = (CheckableLinearLayout) child;
                linearButton.setOnCheckedChangeListener(internalCheckListener);
            }

            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == CheckableLinearLayoutGroup.this && child instanceof
                    CheckableLinearLayout) {
                CheckableLinearLayout linearButton = (CheckableLinearLayout) child;
                linearButton.setOnCheckedChangeListener(null);
                // Detaching clears the child's listener so it no longer reports to this group.
                // Removing the checked child resets the selection to -1 without notifying the user
                // listener.
                if (child.getId() == checkedId) {
                    setCheckedId(-1);
                }
            }

            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }
}
