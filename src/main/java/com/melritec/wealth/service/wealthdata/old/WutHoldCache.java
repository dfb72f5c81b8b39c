/*
 * Keeps the current account's holding summaries in memory, split into fund, bond and other groups,
 * and calls notifyDataChanged(true) whenever any of them changes. init binds a push callback and
 * then requests all three summaries for the current channel over HTTP. A successful reply
 * overwrites all three groups, while a pushed summary replaces only the fund group. release
 * unbinds the push callback, and clear drops every group and notifies.
 */
package com.melritec.wealth.service.wealthdata.old;

import android.text.TextUtils;

import api.WutHoldApi;
import com.melritec.common.dataCenter.base.DataCenterBase;
import com.melritec.common.global.entity.WUTHold;
import com.melritec.common.global.entity.WUTHoldData;
import com.melritec.common.global.entity.WUTSummary;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.ws.IWSCallBack;
import com.melritec.common.ws.WSApi;
import com.melritec.core.uitls.CollectionUtils;
import callback.RequestCallback;

public class WutHoldCache extends DataCenterBase {
    public WUTSummary fundSummary;
    public WUTSummary bondSummary;
    public WUTSummary otherSummary;
    private AccountService accountService = (AccountService) ServiceRouter.instance.accountService();

    @Override
    public void onCreate() {

    }

    @Override
    public void init() {
        WSApi.bindUTHold(wsCallback);
        fetchHolds();
    }

    @Override
    public void release() {
        WSApi.unBindUTHold(wsCallback);
    }

    public void clear() {
        fundSummary = null;
        bondSummary = null;
        otherSummary = null;
        notifyDataChanged(true);
    }

    /**
     * Searches only the fund summary and returns the first hold whose counter_id equals counterId;
     * null comes back when there is no fund summary, its list is empty, counterId is empty, or
     * nothing matches.
     */
    public synchronized WUTHold findHoldByCounterId(String counterId) {
        // Reading the field once into a local keeps the null check and the loop on the same
        // summary even if a callback assigns a new one meanwhile.
        WUTSummary summary = fundSummary;
        if (summary == null || CollectionUtils.isEmpty(summary.list)) {
            return null;
        }
        if (TextUtils.isEmpty(counterId)) {
            return null;
        }
        for (WUTHold hold : summary.list) {
            if (counterId.equals(hold.counter_id)) {
                return hold;
            }
        }
        return null;
    }

    private final IWSCallBack<WUTSummary> wsCallback = new IWSCallBack<WUTSummary>() {
        @Override
        public void onWSReceived(WUTSummary summary) {
            if (summary == null) {
                return;
            }
            // The channel is read again on every push, so a summary whose account_channel differs
            // from the current channel is dropped, while an empty current channel accepts any
            // non-null summary.
            String channel = accountService.getCurrentChannel();
            if (TextUtils.isEmpty(channel)) {
                fundSummary = summary;
                notifyDataChanged(true);
            } else if (channel.equals(summary.account_channel)) {
                fundSummary = summary;
                notifyDataChanged(true);
            }
        }
    };

    public void fetchHolds() {
        WutHoldApi.instance.fetchWutHolds(accountService.getCurrentChannel()).enqueue(new RequestCallback<WUTHoldData>() {
            @Override
            public void onReqSuccess(WUTHoldData wutHoldData) {
                // All three groups are replaced together from the reply, so a group missing from
                // it takes whatever its getter returns.
                fundSummary = wutHoldData.getFund_list();
                bondSummary = wutHoldData.getBond_list();
                otherSummary = wutHoldData.getOther_list();
                notifyDataChanged(true);
            }

            @Override
            public void onReqFailed(int code, String msg) {

            }
        });
    }
}
