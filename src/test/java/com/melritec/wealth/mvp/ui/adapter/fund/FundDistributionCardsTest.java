/*
 * Renders the fund holding card providers inside a Host adapter attached to a RecyclerView in a
 * bare Activity, laid out at 1080 by 4000. It then checks totals, holding rows, folding, the
 * income switches and income formatting. Host repeats the same FundDistributionBean once per
 * requested view type and returns that type for each position, so each position is bound by the
 * provider registered for its type. show registers the adapter with EventBus. After each test the
 * adapter is unregistered and ConfigManager2 is reset with null. After each fold click, the list
 * is laid out again and the holder is looked up again, so the checks read the rebound views.
 */
package com.melritec.wealth.mvp.ui.adapter.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.google.gson.JsonObject;
import com.melritec.common.global.entity.WUTHold;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.wealth.R;
import com.melritec.wealth.mvp.model.entity.FundDistributionBean;
import com.melritec.wealth.mvp.model.entity.UTDataItem;
import com.melritec.wealth.util.ColumnLayoutHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import refresh.RefreshEvent;

/**
 * F3: the fund holding cards (UT*ItemProvider). Nothing in the first commit hosts them, so they run
 * in a provider adapter of their own, as the list that shows them would: one card per view type.
 */
@RunWith(RobolectricTestRunner.class)
public class FundDistributionCardsTest {

    /** The list that shows the cards: rebinds them when a card posts a RefreshEvent. */
    public static class Host extends BaseProviderMultiAdapter<FundDistributionBean> {
        /**
         * The view type for each position, in the order given to the constructor.
         */
        final List<Integer> types;

        Host(FundDistributionBean bean, Integer... types) {
            super(new ArrayList<>());
            this.types = Arrays.asList(types);
            addItemProvider(new UTItemProvider());
            addItemProvider(new UTBondItemProvider());
            addItemProvider(new UTWMItemProvider());
            addItemProvider(new UTOtherItemProvider());
            // The bean is added once per type, so the item count equals the number of types, and
            // getItemType can index types by position.
            for (Integer ignored : types) {
                getData().add(bean);
            }
        }

        @Override
        protected int getItemType(@NonNull List<? extends FundDistributionBean> data, int position) {
            // For example, Host(bean, 1, 5) returns type 1 at position 0 and type 5 at position 1.
            return types.get(position);
        }

        @Subscribe
        public void onRefresh(RefreshEvent event) {
            // Rebinds every card, so a card that posts a RefreshEvent after a change is drawn
            // again from the current bean.
            notifyDataSetChanged();
        }
    }

    private Host host;

    @After
    public void unregister() {
        EventBus.getDefault().unregister(host);
        // Clears the income switches that the income test sets, so they do not carry over into
        // later tests.
        ConfigManager2.getInstance().update(null);
    }

    private static WUTHold hold(String counterId, String name, String units) {
        WUTHold hold = new WUTHold();
        hold.counter_id = counterId;
        hold.name = name;
        hold.holding_units = units;
        return hold;
    }

    private RecyclerView show(Host adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Registered only after the adapter is attached, so RefreshEvents posted from then on
        // rebind the shown list.
        EventBus.getDefault().register(adapter);
        layout(list);
        return list;
    }

    /**
     * Runs the main looper and then measures and lays out at a fixed size, so that
     * findViewHolderForAdapterPosition finds bound holders.
     */
    private static void layout(RecyclerView list) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    @Test
    public void theFundCardListsItsHoldingsAndFoldsThemAway() {
        FundDistributionBean bean = new FundDistributionBean();
        UTDataItem funds = new UTDataItem();
        // A total of 12345.6 is expected to show as "12,345.60", with grouping and two decimals.
        funds.setTotal(new BigDecimal("12345.6"));
        bean.setUt(new FundDistributionBean.Group(funds, new ArrayList<>(Arrays.asList(
                hold("UT/HK/F1", "Asia Bond Fund", "120.5"), hold("UT/HK/F2", "Global Equity Fund", "30")))));
        // The bond group has no holdings, which the test expects to hide the card at type 5.
        bean.setBond(new FundDistributionBean.Group(new UTDataItem(), new ArrayList<>()));
        host = new Host(bean, 1, 5);
        RecyclerView list = show(host);

        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("12,345.60", ((TextView) card.findViewById(R.id.wealth_tv_ut_total_value)).getText().toString());
        RecyclerView holds = card.findViewById(R.id.wealth_recycle_view_ut);
        assertEquals(View.VISIBLE, holds.getVisibility());
        assertEquals(2, holds.getAdapter().getItemCount());
        assertEquals("Asia Bond Fund", ((TextView) holds.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Holding units are shown as given, so "120.5" is not padded to two decimals.
        assertEquals("120.5", ((TextView) holds.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());
        // a bond card without bonds is not shown
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.getVisibility());

        card.findViewById(R.id.iv_arrow).performClick();
        layout(list);
        // After the arrow click, the fold state kept by ColumnLayoutHelper under the key for type
        // 1 reads as not expanded.
        assertFalse(ColumnLayoutHelper.INSTANCE.isExpanded(ColumnLayoutHelper.INSTANCE.getExpandKey(1)));
        card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, card.findViewById(R.id.wealth_recycle_view_ut).getVisibility());
        // Folding hides the header row as well as the holding list.
        assertEquals(View.GONE, card.findViewById(R.id.tv_header_1).getVisibility());
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void withBothIncomeSwitchesOnIncomesAreCutToCentsAndColouredBySign() {
        JsonObject switches = new JsonObject();
        switches.addProperty("asset_income", true);
        switches.addProperty("asset_new_income", true);
        // Both income switches are turned on through ConfigManager2, which selects the
        // mixed-income header checked below.
        ConfigManager2.getInstance().update(switches);
        FundDistributionBean bean = new FundDistributionBean();
        UTDataItem funds = new UTDataItem();
        funds.setTotal(new BigDecimal("1000"));
        // The incomes are cut, not rounded: 50.129 shows as "50.12" and -3.456 as "-3.45", where
        // rounding would give "50.13" and "-3.46".
        funds.setHoldIncome(new BigDecimal("50.129"));
        funds.setNewIncome(new BigDecimal("-3.456"));
        bean.setUt(new FundDistributionBean.Group(funds, new ArrayList<>(Arrays.asList(hold("UT/HK/F1", "Asia Bond Fund", "10")))));
        host = new Host(bean, 1);
        RecyclerView list = show(host);
        AccountService account = ServiceRouter.INSTANCE.accountService();

        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("50.12", text(card, R.id.tv_hold_income));
        assertEquals("-3.45", text(card, R.id.tv_new_income));
        // The positive holding income takes the account's rise colour, and the negative new income
        // takes its fall colour.
        assertEquals(account.getRiseColor(), ((TextView) card.findViewById(R.id.tv_hold_income)).getCurrentTextColor());
        assertEquals(account.getFallColor(), ((TextView) card.findViewById(R.id.tv_new_income)).getCurrentTextColor());
        assertEquals(activityString(card, R.string.wealth_ut_title_mix_income), text(card, R.id.tv_header_3));

        // only private equity ("PE") holdings: no today's income, and a folded card shows no summary of it
        bean.getUt().setHoldList(new ArrayList<>(Arrays.asList(hold("PE/HK/P1", "Private Fund", "1"))));
        // The holdings were just replaced with a single private equity holding. The click folds
        // the card, and the rebind reads the new list.
        card.findViewById(R.id.iv_arrow).performClick();
        layout(list);
        card = list.findViewHolderForAdapterPosition(0).itemView;
        // With only private equity held, the folded card shows no summary of today's income.
        assertEquals(View.GONE, card.findViewById(R.id.tv_collapse_pl).getVisibility());
        // The header changes to the plain position income title.
        assertEquals(activityString(card, R.string.common_position_income), text(card, R.id.tv_header_3));
    }

    /**
     * Resolves the string through the card's own context, the same context that set the header
     * text.
     */
    private static String activityString(View view, int id) {
        return view.getContext().getString(id);
    }
}
