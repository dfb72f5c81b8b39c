/*
 * Shows capital accounts as CapitalAccountItemView rows in a BaseQuickAdapter list. Row clicks go
 * to the adapter's item click listener, and a divider shows above main accounts when the list
 * holds sub accounts. hasSubAccounts and accountCount are computed once in the constructor from
 * the initial data, so data changed later does not update them.
 */
package com.melritec.common.uiLib.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.common.R;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.CapitalAccountItemView;
import com.melritec.common.uiLib.dialog.CapitalAccountItem2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class CapitalAccountSelectAdapter extends BaseQuickAdapter<CapitalAccountItem2, BaseViewHolder> {
    private boolean hasSubAccounts;
    private boolean fromDca = false;
    private AccountService accountService;
    private int accountCount;
    private final Context mContext;

    public void setFromDca(boolean fromDca) {
        this.fromDca = fromDca;
    }

    public CapitalAccountSelectAdapter(Context context, @Nullable List<CapitalAccountItem2> data) {
        super(R.layout.common_item_capital_account_select, data);
        mContext = context;
        hasSubAccounts = false;
        // Stops at the first account that is not a main account.
        for (CapitalAccountItem2 item : getData()) {
            if (!item.getAccount().isMainAccount()) {
                hasSubAccounts = true;
                break;
            }
        }
        accountService = (AccountService) ServiceRouter.instance.accountService();
        accountCount = getData().size();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CapitalAccountItem2 item) {
        CapitalAccountItemView view = helper.getView(R.id.capital_account_item);
        view.setItemClickListener(view1 -> {
            if (getOnItemClickListener() != null) {
                // The position reported is the item's own getPosition value, not the holder's
                // adapter position.
                getOnItemClickListener().onItemClick(this, view, item.getPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        });
        view.setFromDca(fromDca);
        view.setShowMainSub(accountService.hasSubAccount(item.getAccount()));
        view.setData(item.getAccount(), !item.isDisabled(), item.isSelected());
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        View divider = holder.getView(R.id.view_divider);
        // Reset first because holders are recycled; without it a row could keep the divider of a
        // main account bound earlier.
        divider.setVisibility(View.INVISIBLE);

        // a divider is shown above each main account when sub accounts exist
        int offset = position - getHeaderLayoutCount();
        // Example with one header: position 3 gives offset 2, the third item, whose divider shows
        // if it is a main account. Offset 0, the first item, never gets a divider, and header
        // positions give negative offsets.
        if (hasSubAccounts
                && offset > 0
                && offset < accountCount) {
            CapitalAccountItem2 item = getItem(offset);
            if (item.getAccount().isMainAccount()) {
                divider.setVisibility(View.VISIBLE);
            }
        }

    }
}
