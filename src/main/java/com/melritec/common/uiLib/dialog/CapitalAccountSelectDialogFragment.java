/*
 * Builds a list of the open accounts from the account service and lets the user pick one.
 * onCreateView turns each account into a row that records its index in the shown list, whether it
 * is suspended (disabled) and whether it matches the target; a row click passes that row's account
 * to pick. pick optionally switches the account through the service, tells the hosting activity if
 * it is a CapitalAccountListener, and optionally closes. The two enable methods set flags that
 * pick reads, so they should be called before the user picks.
 */
package com.melritec.common.uiLib.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.adapter.CapitalAccountSelectAdapter;

import java.util.ArrayList;
import java.util.List;

import listeners.CapitalAccountListener;

/**
 * The account picker: the member's open accounts (suspended ones only when showing all), the
 * target one marked. Picking one tells the
 * screen (a CapitalAccountListener); with a real switch the app also changes to it, and with auto
 * dismiss the picker closes.
 */
public class CapitalAccountSelectDialogFragment extends DialogFragment {

    private AccountShowOption showOption = AccountShowOption.DEFAULT;
    private BasicAccountItem target;
    private boolean realSwitch;
    private boolean autoDismiss;

    public static CapitalAccountSelectDialogFragment newInstance(AccountShowOption showOption, BasicAccountItem target, boolean showOptionsDialog) {
        CapitalAccountSelectDialogFragment fragment = new CapitalAccountSelectDialogFragment();
        // A null option falls back to DEFAULT, so onCreateView can read showOption.showAll without
        // a null check.
        fragment.showOption = showOption == null ? AccountShowOption.DEFAULT : showOption;
        fragment.target = target;
        return fragment;
    }

    public void enableRealSwitch() {
        realSwitch = true;
    }

    public void enableAutoDismiss() {
        autoDismiss = true;
    }

    private boolean isTarget(CapitalAccountItem item) {
        // Both channel and aaid must match, and TextUtils.equals counts two nulls as equal; with
        // no target, no row is marked.
        return target != null && TextUtils.equals(target.getAccount_channel(), item.getAccount_channel())
                && TextUtils.equals(target.getAaid(), item.getAaid());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AccountService accountService = ServiceRouter.INSTANCE.accountService();
        List<CapitalAccountItem> accounts = accountService.getOpenAccounts();
        List<CapitalAccountItem2> rows = new ArrayList<>();
        if (accounts != null) {
            for (CapitalAccountItem item : accounts) {
                // Suspended accounts are skipped unless showAll is on, and skipped ones take no
                // position because positions come from rows.size(): with A, suspended B and C, A
                // gets 0 and C gets 1.
                if (item.suspend && !showOption.showAll) {
                    continue;
                }
                // Suspended accounts (shown with showAll) can't be picked.
                rows.add(new CapitalAccountItem2(item, rows.size(), item.suspend, isTarget(item)));
            }
        }
        CapitalAccountSelectAdapter adapter = new CapitalAccountSelectAdapter(inflater.getContext(), rows);
        adapter.setOnItemClickListener((a, view, position) -> pick(rows.get(position).getAccount(), accountService));
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    private void pick(CapitalAccountItem item, AccountService accountService) {
        if (realSwitch) {
            accountService.switchAccount(item.getAccount_channel(), item.getAaid(), true);
        }
        if (getActivity() instanceof CapitalAccountListener) {
            ((CapitalAccountListener) getActivity()).onCapitalAccountSwitch(item);
        }
        if (autoDismiss) {
            // Allows closing even after the activity has saved its state, where a plain dismiss
            // would throw.
            dismissAllowingStateLoss();
        }
    }
}
