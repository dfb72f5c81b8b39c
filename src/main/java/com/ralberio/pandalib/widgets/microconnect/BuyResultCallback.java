/*
 * Reacts to a page of repo results for a buy card. An empty page swaps the normal order layout for
 * the overtime layout and binds the repo timeout and action-fail tips. Otherwise the first repo's
 * SPV code starts a getSpvList request, whose TimeoutCallback may still switch the card to the
 * overtime layout, and that repo is bound to the card with orderTag.
 */
package com.ralberio.pandalib.widgets.microconnect;

import android.view.View;
import android.widget.TextView;

import com.ralberio.pandalib.R;

import app.model2.PageResult;
import app.order.RepoInfo;
import ui.StringBinder;
import api.BondApi;
import network.api.ApiClient;
import network.api.ResultCallback;

class BuyResultCallback extends ResultCallback {
    public final MicroConSPVRepoBuyCardView buyCardView;
    public final String orderTag;

    public BuyResultCallback(MicroConSPVRepoBuyCardView buyCardView, String orderTag) {
        this.buyCardView = buyCardView;
        this.orderTag = orderTag;
    }

    @Override
    public void onSuccess(Object data) {
        PageResult<RepoInfo> repoInfo = ((PageResult<RepoInfo>) data);
        super.onSuccess(repoInfo);
        
        if (repoInfo.getDataList().isEmpty()) {
            buyCardView.findViewById(R.id.jf_ly_answer_place_microcon_order_normal).setVisibility(View.GONE);
            buyCardView.findViewById(R.id.jf_ly_answer_place_order_overtime).setVisibility(View.VISIBLE);
            
            StringBinder.bind("jf_string_repo_timeout_tip", (TextView) buyCardView.findViewById(R.id.jf_tv_answer_place_order_overtime_tip));
            StringBinder.bind("jf_string_action_fail_tip", (TextView) buyCardView.findViewById(R.id.jf_tv_action_fail_tip));
        } else {
            // Only the first repo of the page is used; any further entries are ignored.
            RepoInfo spvInfo = repoInfo.getDataList().get(0);
            ApiClient.createService(BondApi.class).getSpvList(spvInfo.getSpvCode()).enqueue(new TimeoutCallback(buyCardView));
            buyCardView.bindProduct(spvInfo, orderTag);
        }
        
    }
}
