package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;
import testutil.Views;

/**
 * L4: /market/hotBoard (nothing in the first commit opens it) shows the board's name, introduction and news; its
 * drawer the board's stocks by change (a row opens the stock's page), then news and comments. An unknown board shows
 * nothing to share.
 */
@RunWith(RobolectricTestRunner.class)
public class HotBoardActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theBoardShowsItsNewsAndItsDrawerItsStocksByChange() throws Exception {
        // ARouter hands a URL's query only to @Autowired fields (the page has none): opened from its route with the extra start() gives.
        ARouter.getInstance().build("/market/hotBoard").withString("concept_id", "HB1").navigation(RuntimeEnvironment.getApplication());
        HotBoardActivity page = Robolectric.buildActivity(HotBoardActivity.class, Nav.nextStarted(RuntimeEnvironment.getApplication())).setup().get();
        TextView name = page.findViewById(R.id.tv_name);
        assertEquals(true, MarketFunctionMenuTest.await(() -> "AI chips".equals(name.getText().toString()) ? true : null));
        assertEquals(View.VISIBLE, page.findViewById(R.id.news_layout).getVisibility());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.rv_news)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarRightBtn().getVisibility());

        ViewPager pager = page.findViewById(R.id.viewpager);
        FragmentPagerAdapter tabs = MarketFunctionMenuTest.await(() -> (FragmentPagerAdapter) pager.getAdapter());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) titles.add(tabs.getPageTitle(i).toString());
        assertEquals(List.of("Hot stocks", "News", "Comments"), titles);

        LinearLayout stocks = NotionBoardActivityTest.drawerRows(page, 4);
        assertEquals(List.of("NVIDIA", "Tencent Holdings", "Alibaba Group", "Tesla"), NotionBoardActivityTest.names(stocks));
        stocks.getChildAt(0).performClick();
        Intent detail = Nav.nextStarted(page);
        assertEquals(List.of("ST/US/NVDA"), detail.getStringArrayListExtra("counterIds"));
        assertEquals("Chip makers the market watches most this week.", page.model.conceptDetail().getValue());
        assertEquals("Chip makers the market watches most this week.", ((TextView) page.findViewById(R.id.tv_intro)).getText().toString());
    }

    /** A signed-in member comments on the board in the drawer's Comments tab (a board has no post behind it). */
    @Test
    public void aMemberCommentsOnTheBoardInItsDrawer() throws Exception {
        SignIn.demoMember();
        ARouter.getInstance().build("/market/hotBoard").withString("concept_id", "HB1").navigation(Nav.routerApp());
        HotBoardActivity page = Robolectric.buildActivity(HotBoardActivity.class,
                Nav.nextStarted(RuntimeEnvironment.getApplication(), HotBoardActivity.class)).setup().get();
        ViewPager pager = page.findViewById(R.id.viewpager);
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(2);
        // The list's first load answers before the member writes (else that answer, from before the comment, replaces it).
        Await.until(() -> Views.find(page.getWindow().getDecorView(), "No comments yet. Write the first one") != null);
        Views.find(page.getWindow().getDecorView(), "Write a comment…").performClick();
        AlertDialog write = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) org.robolectric.Shadows.shadowOf(write).getView()).setText("Watching the chip makers");
        write.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> Views.find(page.getWindow().getDecorView(), "Watching the chip makers") != null);
        assertNotNull(Views.find(page.getWindow().getDecorView(), "Watching the chip makers"));
    }
}
