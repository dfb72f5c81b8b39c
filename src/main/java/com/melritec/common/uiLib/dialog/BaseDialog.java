package com.melritec.common.uiLib.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melritec.common.R;

/**
 * The frame of the app's dialogs: a title, the content of getContentLayoutResId() (a message when
 * it is 0) and up to two buttons, each shown once set. preInit() runs first (read arguments),
 * initContainerView(content) once the content is made.
 */
public abstract class BaseDialog extends DialogFragment {

    private final CharSequence[] texts = new CharSequence[4];
    private final int[] textRes = new int[4];
    private final View.OnClickListener[] listeners = new View.OnClickListener[4];
    private static final int TITLE = 0;
    private static final int MESSAGE = 1;
    private static final int LEFT = 2;
    private static final int RIGHT = 3;
    private static final int[] IDS = {R.id.common_dialog_title, R.id.common_dialog_content, R.id.common_dialog_left, R.id.common_dialog_right};
    private boolean rightBold = true;
    private boolean titleStart;
    private boolean closeIconVisible;
    /** The frame that holds the content of getContentLayoutResId(), once the dialog's view is made. */
    protected ViewGroup contentContainer;

    protected void preInit() {
    }

    protected abstract int getContentLayoutResId();

    protected void initContainerView(View containerView) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preInit();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.common_dialog, container, false);
        contentContainer = root.findViewById(R.id.common_dialog_container);
        int content = getContentLayoutResId();
        if (content != 0) {
            contentContainer.removeAllViews();
            initContainerView(inflater.inflate(content, contentContainer, true));
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (int i = 0; i < IDS.length; i++) {
            apply(i);
        }
        applyCloseIcon();
    }

    private void set(int which, CharSequence text, int res, View.OnClickListener listener) {
        texts[which] = text;
        textRes[which] = res;
        listeners[which] = listener;
        apply(which);
    }

    private void apply(int which) {
        View root = getView();
        TextView view = root == null ? null : root.findViewById(IDS[which]);
        if (view == null) {
            return;
        }
        CharSequence text = textRes[which] != 0 ? getString(textRes[which]) : texts[which];
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (which >= LEFT) {
            view.setOnClickListener(listeners[which]);
        }
        if (which == RIGHT) {
            view.setTypeface(rightBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        if (which == TITLE) {
            view.setGravity(titleStart ? Gravity.START : Gravity.CENTER);
        }
    }

    /** The title as set (null before one is). */
    public CharSequence getTitle() {
        return textRes[TITLE] != 0 ? getString(textRes[TITLE]) : texts[TITLE];
    }

    /** The close icon at the title's end, which dismisses the dialog. */
    public void setCloseIconVisable(boolean visible) {
        closeIconVisible = visible;
        applyCloseIcon();
    }

    private void applyCloseIcon() {
        View close = getView() == null ? null : getView().findViewById(R.id.common_dialog_close);
        if (close != null) {
            close.setVisibility(closeIconVisible ? View.VISIBLE : View.GONE);
            close.setOnClickListener(v -> dismissAllowingStateLoss());
        }
    }

    /** A sheet's rule (BaseBottomSheetDialogFragment): this centred frame is never dragged, so nothing to turn off. */
    public void disableDraggable() {
    }

    public void setTitle(CharSequence title) {
        set(TITLE, title, 0, null);
    }

    public void setTitle(int titleRes) {
        set(TITLE, null, titleRes, null);
    }

    /** The title at the start instead of centred. */
    public void setTitleStart() {
        titleStart = true;
        apply(TITLE);
    }

    protected void setMessage(CharSequence message, int messageRes) {
        set(MESSAGE, message, messageRes, null);
    }

    public BaseDialog setLeftBtn(CharSequence text, View.OnClickListener listener) {
        set(LEFT, text, 0, listener);
        return this;
    }

    public BaseDialog setLeftBtn(int textRes, View.OnClickListener listener) {
        set(LEFT, null, textRes, listener);
        return this;
    }

    public BaseDialog setRightBtn(CharSequence text, View.OnClickListener listener) {
        set(RIGHT, text, 0, listener);
        return this;
    }

    public BaseDialog setRightBtn(int textRes, View.OnClickListener listener) {
        set(RIGHT, null, textRes, listener);
        return this;
    }

    public BaseDialog setDismissLeftBtn(int textRes) {
        return setLeftBtn(textRes, v -> dismissAllowingStateLoss());
    }

    public BaseDialog setDismissRightBtn(int textRes) {
        return setRightBtn(textRes, v -> dismissAllowingStateLoss());
    }

    /** The right button in the normal weight instead of bold. */
    public void clearRightBtnTypeFace() {
        rightBold = false;
        apply(RIGHT);
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    /** Shows the dialog over the activity on top. */
    public void show() {
        show(appcontext.AppContextHolder.getCurrentContext());
    }

    public void show(Context context) {
        if (context instanceof FragmentActivity) {
            show(((FragmentActivity) context).getSupportFragmentManager());
        }
    }

    private Runnable dismissListener;

    /** Runs once the dialog is gone (closed by a button, back or a tap outside). */
    public void setDismissListener(Runnable listener) {
        dismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.run();
        }
    }

    /** The dialog's content view (null before it is created). */
    public View getRootView() {
        return getView();
    }

    /** The buttons' weight: 1 the right button bold (as it starts), 0 both plain. */
    public void setBtnStyle(int style) {
        rightBold = style == 1;
    }
}
