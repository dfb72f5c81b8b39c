/*
 * Shows a collapsible step header with a button that opens the order detail for viewing only. A
 * tap on the title toggles the content section. The view references are looked up on attach, so
 * bindProveButton must come after the view is added to an attached parent.
 */
package com.ralberio.pandalib.widgets.finloop;

import ui.StringBinder;

import android.app.Dialog;
import android.content.Context;
import android.transition.TransitionManager;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.data.bond.OrderDetail;
import app.login.LocalizedStrings;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.widgets.OrderDialogs;

class FinloopBondProcessStepOverView extends FrameLayout {

    public TextView titleView;
    /**
     * Starts true. A tap while true shows the content and clears the flag, and a tap while false
     * hides the content and sets the flag again.
     */
    public boolean expanded = true;

    public FinloopBondProcessStepOverView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_jf_answer_common_process_tip_view, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        TextView proveButton = findViewById(R.id.jf_btn_bond_process_order_prove);
        StringBinder.bind("jf_string_check_doc", proveButton);

        LinearLayout contentLayout = findViewById(R.id.jf_ly_bond_process_over_content);
        ImageView arrowImage = findViewById(R.id.jf_iv_bond_process_tip_arrow);
        titleView = findViewById(R.id.jf_tv_bond_process_tip_title);
        titleView.setOnClickListener(view -> toggleContent(arrowImage, contentLayout, view));
    }

    private void toggleContent(ImageView arrowImage, LinearLayout contentLayout, View view) {
        // Animates the content's visibility change. The arrow turns another 180 degrees on every
        // tap, so two taps bring it back to where it started.
        TransitionManager.beginDelayedTransition(this);
        if (expanded) {
            arrowImage.animate().rotationBy(180).start();
            contentLayout.setVisibility(VISIBLE);

            expanded = false;
        } else {
            arrowImage.animate().rotationBy(180).start();
            contentLayout.setVisibility(GONE);

            expanded = true;
        }
    }

    /**
     * When showDocument is true the top line is hidden; otherwise it keeps the visibility the
     * layout gives it.
     */
    public void bindProveButton(boolean showDocument, OrderDetail order) {
        StringBinder.bind("jf_string_trad_action", titleView);
        if (showDocument) {
            findViewById(R.id.jf_view_top_line).setVisibility(GONE);
        }
        findViewById(R.id.jf_btn_bond_process_order_prove).setOnClickListener(view -> showOrderDetail(order, view));
    }

    /**
     * Reuses the order detail dialog with a no-op callback and hides its OK button, found by id in
     * the dialog's decor view, so the dialog is for viewing only.
     */
    private void showOrderDetail(OrderDetail order, View view) {
        Dialog dialog = OrderDialogs.showBondOrderDetail(getContext(), LocalizedStrings.getInstance().getString("jf_string_order_detail"), order, () -> {
        });
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        View okButton = decorView.findViewById(R.id.jf_dialog_ok_button);
        okButton.setVisibility(GONE);
    }
}
