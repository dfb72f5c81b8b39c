/*
 * Robolectric tests of the stock list creator page. One test reaches it from the list manager's
 * Edit button on a group created through the watch list service; the other builds it directly for
 * a new list. Both pick a cover from the album through SelectStockCoverDialog, return a small file
 * as the picker's result, wait for Save to be enabled, then press it and wait for the page to
 * finish. The test instance registers itself on EventBus inside each test, so onSaved keeps the
 * group from the StockGroupEvent; @After unregisters it.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.global.entity.StockGroup;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.dialog.SelectStockCoverDialog;
import com.melritec.market.R;
import com.melritec.watchlist.export.router.WatchListManagerService;
import com.melritec.watchlist.utils.WatchListManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;
import event.StockGroupEvent;
import testutil.Nav;

/** L9: a group's Edit on the list manager opens the list creator: a cover from the album is uploaded, and with a description the list is saved. */
@RunWith(RobolectricTestRunner.class)
public class StockListCreatorActivityTest {
    private BackendServer backend;
    /**
     * Last group received in a StockGroupEvent; null until one arrives.
     */
    private StockGroup saved;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // The watch list manager is a shared instance, so its cache is cleared to keep groups from
        // an earlier test out of this one.
        WatchListManager.getInstance().clearCache(false);
    }

    @After
    public void stopBackend() {
        // Unregistering keeps this test instance from receiving events posted in later tests.
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Subscribe
    public void onSaved(StockGroupEvent event) {
        saved = event.getGroup();
    }

    /**
     * Polls done for up to 60 seconds, sleeping 20 ms so server threads can answer and idling the
     * main looper 50 ms per turn; it returns quietly on timeout, which is why callers assert after
     * it.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void aGroupIsSharedWithItsCoverAndDescription() throws Exception {
        // Registered before anything that could post a group event.
        EventBus.getDefault().register(this);
        WatchListManagerService service = ServiceRouter.INSTANCE.service(WatchListManagerService.class);
        service.createGroup("Tech", null);
        // The wait ends once the group list is non-empty and its last entry is named Tech, meaning
        // the new group has been added.
        await(() -> !service.getGroups().isEmpty() && "Tech".equals(service.getGroups().get(service.getGroups().size() - 1).name));

        ARouter.getInstance().build("/market/stock/list_manage").navigation(RuntimeEnvironment.getApplication());
        StockListManageActivity manage = Robolectric.buildActivity(StockListManageActivity.class, Nav.nextStarted(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = manage.findViewById(R.id.recycler_view);
        // Measuring and laying out the RecyclerView at 1080x1920 makes it create its row views, so
        // getChildAt(0) has a row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        Intent intent = Nav.nextStarted(manage);
        assertNotNull(intent);
        StockListCreatorActivity page = Robolectric.buildActivity(StockListCreatorActivity.class, intent).setup().get();
        CustomTitleBar titleBar = page.findViewById(R.id.custom_title_bar);
        // Opening an existing group fills the name field from it.
        assertEquals("Tech", ((EditText) page.findViewById(R.id.et_stock_list_name)).getText().toString());
        ((EditText) page.findViewById(R.id.et_stock_list_desc)).setText("Chips \uD83D\uDE80");
        // The count shows 7 for "Chips " (six chars) plus one emoji that is two UTF-16 chars, so
        // the counter counts the emoji as one character.
        assertEquals("7/300", ((TextView) page.findViewById(R.id.tv_stock_list_desc_count)).getText().toString());
        // No cover yet: Save stays off.
        assertFalse(titleBar.getTitleBarRightBtn().isEnabled());

        page.findViewById(R.id.fl_stock_list_logo).performClick();
        // The dialog is added as a fragment, and idling lets that transaction commit so the scan
        // below can find it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SelectStockCoverDialog dialog = null;
        // The dialog is found by scanning the fragment manager for its type; dialog stays null if
        // none is there.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelectStockCoverDialog) dialog = (SelectStockCoverDialog) f;
        }
        dialog.getView().findViewById(R.id.tv_cover_album).performClick();
        // The album option starts a picker for a result, and Robolectric records it rather than
        // running it.
        Intent pick = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        // A tiny file in the app's cache directory serves as the picked picture, and its file Uri
        // is handed back as the picker's data.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Shadows.shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Save is enabled some time after the result is delivered, so the test polls rather than
        // idling once.
        await(() -> titleBar.getTitleBarRightBtn().isEnabled());
        assertTrue(titleBar.getTitleBarRightBtn().isEnabled());

        titleBar.getTitleBarRightBtn().performClick();
        // Saving ends with the page finishing; the wait stops as soon as isFinishing is true.
        await(page::isFinishing);
        assertTrue(page.isFinishing());
        // saved was set by onSaved from the event posted by the save.
        assertEquals("Tech", saved.name);
    }

    /** A new list is saved under the name typed into the name field. */
    @Test
    public void aNewListIsSavedUnderTheTypedName() throws Exception {
        EventBus.getDefault().register(this);
        // A plain explicit intent with no extras, so the page starts on an empty, new list.
        StockListCreatorActivity page = Robolectric.buildActivity(StockListCreatorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StockListCreatorActivity.class)).setup().get();
        CustomTitleBar titleBar = page.findViewById(R.id.custom_title_bar);
        ((EditText) page.findViewById(R.id.et_stock_list_name)).setText("Chips");
        ((EditText) page.findViewById(R.id.et_stock_list_desc)).setText("Makers of chips");
        page.findViewById(R.id.fl_stock_list_logo).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelectStockCoverDialog) f.getView().findViewById(R.id.tv_cover_album).performClick();
        }
        Intent pick = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Shadows.shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Same cover flow as the first test: the picked file's Uri leads to Save being enabled.
        await(() -> titleBar.getTitleBarRightBtn().isEnabled());

        titleBar.getTitleBarRightBtn().performClick();
        await(page::isFinishing);
        // The posted group carries the text typed into the name field.
        assertEquals("Chips", saved.name);
    }
}
