package com.melritec.common.uiLib.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.melritec.common.R;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.DensityUtils;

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
        return target != null && TextUtils.equals(target.getAccount_channel(), item.getAccount_channel())
                && TextUtils.equals(target.getAaid(), item.getAaid());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        AccountService accountService = ServiceRouter.INSTANCE.accountService();
        List<CapitalAccountItem> accounts = accountService.getOpenAccounts();
        if (accounts != null) {
            for (CapitalAccountItem item : accounts) {
                if (item.suspend && !showOption.showAll) {
                    continue;
                }
                list.addView(row(inflater, item, accountService));
            }
        }
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(list);
        return scroll;
    }

    private View row(LayoutInflater inflater, CapitalAccountItem item, AccountService accountService) {
        TextView row = new TextView(inflater.getContext());
        String name = TextUtils.isEmpty(item.getOrgName()) ? item.getAccount_channel() : item.getOrgName();
        row.setText(name + "  " + (item.getAaid() == null ? "" : item.getAaid()));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(DensityUtils.dp2px(20f), 0, DensityUtils.dp2px(20f), 0);
        row.setMinHeight(DensityUtils.dp2px(52f));
        row.setTextColor(ContextCompat.getColor(inflater.getContext(), isTarget(item) ? R.color.common_color_new_brand : R.color.text_color_1));
        row.setOnClickListener(v -> {
            if (realSwitch) {
                accountService.switchAccount(item.getAccount_channel(), item.getAaid(), true);
            }
            if (getActivity() instanceof CapitalAccountListener) {
                ((CapitalAccountListener) getActivity()).onCapitalAccountSwitch(item);
            }
            if (autoDismiss) {
                dismissAllowingStateLoss();
            }
        });
        return row;
    }
}
