/*
 * Checks the SPV list fetched for a repo's SPV code. An empty page switches the buy card from the
 * normal order layout to the overtime layout with the SPV timeout tip; a non-empty page changes
 * nothing.
 */
package com.ralberio.pandalib.widgets.microconnect;

import android.view.View;
import android.widget.TextView;

import com.ralberio.pandalib.R;

import ui.StringBinder;
import app.model2.PageResult;
import network.api.ResultCallback;
import app.order.ProductDetail;

class TimeoutCallback extends ResultCallback {
    public final MicroConSPVRepoBuyCardView buyCardView;

    public TimeoutCallback(MicroConSPVRepoBuyCardView buyCardView) {
        this.buyCardView = buyCardView;
    }

    @Override
    public void onSuccess(Object data) {
        PageResult<ProductDetail> repoSpvData = (PageResult<ProductDetail>) data;
        super.onSuccess(repoSpvData);
        if (repoSpvData.getDataList().isEmpty()) {
            buyCardView.findViewById(R.id.jf_ly_answer_place_microcon_order_normal).setVisibility(View.GONE);
            buyCardView.findViewById(R.id.jf_ly_answer_place_order_overtime).setVisibility(View.VISIBLE);

            // Unlike the empty-repo case in BuyResultCallback, only the timeout tip is bound here,
            // not the action-fail tip.
            StringBinder.bind("jf_string_spv_timeout_tip", (TextView) buyCardView.findViewById(R.id.jf_tv_answer_place_order_overtime_tip));
        }
    }
}
