/*
 * Lists the available currencies for choosing the display currency and marks the preferred one.
 * The account service is looked up when the object is built, the adapter is filled in initParams,
 * and initViews attaches the adapter and sets the current selection. Tapping a currency sends the
 * update and closes the screen when the service calls back.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.ui.adapter.ExChangeMoneyListAdapter;
import com.melritec.common.global.entity.Currency;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.WealthService;

import java.util.List;

@Route(path = "/mine/account/exchange_money_setting")
public class ExChangeMoneySettingActivity extends SettingBaseActivity {
    @BindView(R2.id.recycler_view)
    RecyclerView recyclerView;
    private ExChangeMoneyListAdapter adapter;
    private AccountService accountService;

    {
        // An instance initializer, so the service is in place before initParams and initViews run.
        accountService = (AccountService) ServiceRouter.instance.accountService();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_exchange_money_setting;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ExChangeMoneySettingActivity.class));
    }


    @Override
    protected void initParams() {
        // The adapter is built here because initViews attaches it and calls setSelectedCurrency on
        // it.
        List<Currency> currencies = ((WealthService) ServiceRouter.instance.wealthService()).getCurrencies();
        adapter = new ExChangeMoneyListAdapter(currencies);
    }

    @Override
    protected void initViews() {
        setBarTitle(R.string.account_converted_currency);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(this::onCurrencyItemClick);
        adapter.setSelectedCurrency(accountService.getPreferredCurrency());
    }

    /**
     * The adapter parameter hides the field, so the item and selection go through this.adapter.
     */
    private void onCurrencyItemClick(BaseQuickAdapter adapter, View view,
            int position) {
        Currency item = this.adapter.getItem(position);
        // A position with no item is ignored, and no update is sent.
        if (item == null) {
            return;
        }
        // The selection is updated before the change request, and the screen closes when
        // updateCurrency calls back.
        this.adapter.setSelectedPosition(position);
        accountService.updateCurrency(item.getCurrency(), this::finish);
    }
}
