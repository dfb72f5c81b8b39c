package com.melritec.market.mvp.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.market.AccountServiceDouble;
import com.melritec.market.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import event.UsStockTypeChangeEvent;

/** M7: the US pre/after-hours display setting shows the stored mode; a new choice is stored and announced on leaving. */
@RunWith(RobolectricTestRunner.class)
public class MarketUsStockSetShowActivityTest {

    private final List<String> announced = new ArrayList<>();

    @Subscribe
    public void onUsStockTypeChange(UsStockTypeChangeEvent event) {
        announced.add(event.getType());
    }

    @After
    public void tearDown() throws Exception {
        AccountServiceDouble.unregister();
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void choosingMergeIsStoredAndAnnouncedOnBack() throws Exception {
        AccountServiceDouble account = AccountServiceDouble.register();
        account.values.put("getUsStockShowModel", "2");
        EventBus.getDefault().register(this);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/market/us_stock_show").navigation(from);
        Intent opened = shadowOf(from).getNextStartedActivity();
        ActivityController<MarketUsStockSetShowActivity> controller = Robolectric.buildActivity(MarketUsStockSetShowActivity.class, opened).setup();
        MarketUsStockSetShowActivity page = controller.get();

        CommonListItemView merge = page.findViewById(R.id.item_show_merge);
        CommonListItemView hide = page.findViewById(R.id.item_hide);
        assertTrue(hide.getCheckBox().isChecked());   // the stored mode "2" (hide)
        merge.performClick();
        assertTrue(merge.getCheckBox().isChecked());
        assertFalse(hide.getCheckBox().isChecked());

        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals("1", account.values.get("getUsStockShowModel"));
        assertEquals("1", announced.get(0));
    }
}
