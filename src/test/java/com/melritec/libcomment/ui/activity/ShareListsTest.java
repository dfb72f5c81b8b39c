/*
 * Covers the share-list pages: the hot list, the official list with paging, a list's followers, a
 * list's settings, and the list row made by the community service. The backend acts as member 1001
 * in every test, the author of "My growth picks". Pages are opened through ServiceRouter routes
 * with an "id" extra, and each activity is built from the intent Nav.nextStarted reports.
 * hotLists() reads the hot lists straight from the API, so the tests can check what the server
 * holds after the app saved or deleted something.
 */
package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritec.android.mdcomment.export.service.CommentBuildService;
import com.melritec.android.mdcomment.export.uilib.widget.ShareListListItemViewNew;
import com.melritec.common.global.entity.StockGroupCollect;
import com.melritec.common.global.entity.StockListInfo;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.activity.PhotoPickerActivity;
import com.melritec.common.webview.WebViewActivity;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.libcomment.R;
import com.melritec.libcomment.viewmodel.ShareListSettingViewModel;

import api.NewsStockApi;
import backend.BackendServer;
import callback.RequestCallback;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.PickerGate;
import testutil.Views;

/** C9: the hot and official share lists, a list's followers and its settings (member 1001 made "My growth picks"). */
@RunWith(RobolectricTestRunner.class)
public class ShareListsTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // Set before any request, so every request in these tests acts as member 1001.
        backend.state.put("member_id", "1001");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * The splash-guide flag is set before MainActivity is built, so set-up can proceed to the main
     * screen.
     */
    private static MainActivity main() {
        AppPreferences.markSplashGuideShown();
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    /**
     * Routes with the given id, fails if no activity of the expected class was started, and builds
     * that activity from the intent. The raw Class is needed for buildActivity's generic bound,
     * and page.cast restores the type.
     */
    private static <T> T open(MainActivity main, String route, String id, Class<T> page) {
        ServiceRouter.INSTANCE.build(route).withString("id", id).navigation(main);
        Intent opened = Nav.nextStarted(main, page);
        assertNotNull(opened);
        return page.cast(Robolectric.buildActivity((Class) page, opened).setup().get());
    }

    /**
     * Blocks until the hot-list request succeeds and returns its sharelists field; a failed
     * request sets nothing, so the wait ends only as Await.until decides.
     */
    private static List<StockListInfo> hotLists() throws InterruptedException {
        AtomicReference<StockGroupCollect> hot = new AtomicReference<>();
        NewsStockApi.instance.hotStockGroupList().enqueue(new RequestCallback<StockGroupCollect>() {
            @Override
            public void onReqSuccess(StockGroupCollect result) {
                hot.set(result);
            }
        });
        Await.until(() -> hot.get() != null);
        return hot.get().sharelists;
    }

    @Test
    public void hotShareListsOpenFromTheMainScreenMostSubscribedFirst() throws Exception {
        MainActivity main = main();
        MarketAllHotStockGroupActivity page = open(main, "/community/sharelist_hot_list", null, MarketAllHotStockGroupActivity.class);
        View root = page.getWindow().getDecorView();
        Await.until(() -> Views.find(root, "My growth picks") != null);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The first row's first child group holds the title at index 0 and the creator and
        // subscriber count at index 1, so this depends on the row layout.
        ViewGroup first = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals("My growth picks", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("user 1001 · 10 subscribers", ((TextView) first.getChildAt(1)).getText().toString());
        // A list that does not rank among the hot ones must not be shown.
        assertNull(Views.find(root, "Semiconductors"));

        // A second open shows the kept answer, then the server's in its place.
        int rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
        MarketAllHotStockGroupActivity again = open(main, "/community/sharelist_hot_list", null, MarketAllHotStockGroupActivity.class);
        List<?> shown = ((BaseQuickAdapter<?, ?>) ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter()).getData();
        hotLists(); // answered after the page's own request, sent before it
        // The second page's adapter keeps as many rows as the first showed, even after the server
        // has answered again.
        assertEquals(rows, shown.size());
    }

    @Test
    public void aFailedLoadShowsTheErrorWhoseRetryLoadsTheLists() throws Exception {
        MainActivity main = main();
        // With the backend stopped the page's first load fails and the error view becomes visible.
        backend.stop();
        MarketAllHotStockGroupActivity page = open(main, "/community/sharelist_hot_list", null, MarketAllHotStockGroupActivity.class);
        com.melritec.common.uiLib.DataErrorView status = page.findViewById(R.id.status_view);
        Await.until(() -> status.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, status.getVisibility());
        // The field takes the new server, so @After stops this one; the retry button then reloads,
        // and the error view goes back to GONE once the lists show.
        backend = BackendServer.start();
        status.getDataCommonRb().performClick();
        View root = page.getWindow().getDecorView();
        Await.until(() -> Views.find(root, "My growth picks") != null);
        assertNotNull(Views.find(root, "My growth picks"));
        assertEquals(View.GONE, status.getVisibility());
    }

    @Test
    public void officialListsComeTenAPageAndARefreshStartsOver() throws Exception {
        MarketLBStockGroupActivity page = open(main(), "/community/sharelist_lb", null, MarketLBStockGroupActivity.class);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.list_content_view)).getAdapter();
        // The first page brings 10 official lists; loadMore brings one more, and refreshData drops
        // back to a single first page of 10.
        Await.until(() -> adapter.getData().size() == 10);
        assertEquals(10, adapter.getData().size());
        page.loadMore();
        Await.until(() -> adapter.getData().size() == 11);
        page.refreshData();
        Await.until(() -> adapter.getData().size() == 10);
        List<String> names = new ArrayList<>();
        for (Object item : adapter.getData()) names.add(((StockListInfo) item).name);
        // After the refresh the order starts again at "US tech leaders", and the member's own list
        // is not among the official ones.
        assertEquals("US tech leaders", names.get(0));
        assertFalse(names.contains("My growth picks"));
    }

    @Test
    public void aListsFollowersCanBeFollowedFromTheList() throws Exception {
        ShareListFollowersActivity page = open(main(), "/community/sharelist/followers", "s13", ShareListFollowersActivity.class);
        View root = page.getWindow().getDecorView();
        // Waiting for "user 1011" makes sure the followers have loaded before 1002's row is used.
        Await.until(() -> Views.find(root, "user 1011") != null);
        ViewGroup row = (ViewGroup) Views.find(root, "user 1002").getParent();
        // The follow button is the second child of the row that holds the follower's name; its
        // label turns to "Following" after the server answers.
        TextView follow = (TextView) row.getChildAt(1);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        Await.until(() -> "Following".contentEquals(follow.getText()));
        assertEquals("Following", follow.getText().toString());
    }

    @Test
    public void settingsCutTheDescriptionSaveItAndDeleteTheList() throws Exception {
        MainActivity main = main();
        StockListInfo mine = hotLists().get(0);
        // The first hot list is 1001's own list, opened in its settings page through the
        // activity's companion start.
        ShareListSettingActivity.Companion.start(main, mine);
        Intent opened = Nav.nextStarted(main, ShareListSettingActivity.class);
        ShareListSettingActivity page = Robolectric.buildActivity(ShareListSettingActivity.class, opened).setup().get();
        TextView description = page.findViewById(R.id.et_description);
        assertEquals("Growth stocks I hold", description.getText().toString());
        // 350 'a' characters are typed but only 300 are kept, and the counter shows "300/300".
        description.setText(new String(new char[350]).replace('\0', 'a'));
        assertEquals(300, description.getText().length());
        assertEquals("300/300", ((TextView) page.findViewById(R.id.tv_count)).getText().toString());
        description.setText("Steady growers");
        ((com.melritec.common.uiLib.CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarRightBtn().performClick();
        Await.until(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals("Steady growers", hotLists().get(0).description);

        // A second settings page from the same intent deletes the list after the confirm dialog,
        // and "s13" then no longer appears among the hot lists.
        ShareListSettingActivity again = Robolectric.buildActivity(ShareListSettingActivity.class, opened).setup().get();
        again.findViewById(R.id.delete_btn).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm").performClick();
        Await.until(again::isFinishing);
        assertTrue(again.isFinishing());
        for (StockListInfo list : hotLists()) assertFalse("s13".equals(list.id));
    }

    @Test
    public void aCoverPickedInTheSettingsKeepsTheDescriptionBeingWrittenAndBothAreSaved() throws Exception {
        MainActivity main = main();
        ShareListSettingActivity.Companion.start(main, hotLists().get(0));
        Intent opened = Nav.nextStarted(main, ShareListSettingActivity.class);
        ShareListSettingActivity page = Robolectric.buildActivity(ShareListSettingActivity.class, opened).setup().get();
        TextView description = page.findViewById(R.id.et_description);
        description.setText("Steady growers");

        // Change cover opens the photo picker; the photo handed back is uploaded and becomes the cover.
        PickerGate.open();
        page.findViewById(R.id.change_cover).performClick();
        assertNotNull(Nav.nextStarted(page, PhotoPickerActivity.class));
        File photo = new File(page.getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picked photo's path goes straight to the picker's current callback, as if chosen in
        // the picker; the settings page then uploads it.
        PhotoPickerActivity.Companion.currentCallback().onImagesPicked(Collections.singletonList(photo.getPath()));
        // The cover is read from the page's view model; it stays null until the upload's URL comes
        // back.
        MutableLiveData<StockListInfo> shown = new ViewModelProvider(page).get(ShareListSettingViewModel.class).getShareListInfo();
        Await.until(() -> shown.getValue().cover != null);
        String cover = shown.getValue().cover;
        assertNotNull(cover);
        // The description typed before the picker opened must still be in the field after the
        // cover changes.
        assertEquals("Steady growers", description.getText().toString());

        ((com.melritec.common.uiLib.CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarRightBtn().performClick();
        Await.until(page::isFinishing);
        assertTrue(page.isFinishing());
        // The saved list on the server must hold both the typed description and the uploaded cover
        // URL.
        StockListInfo saved = hotLists().get(0);
        assertEquals("Steady growers", saved.description);
        assertEquals(cover, saved.cover);
    }

    @Test
    public void aListsRowFromTheCommunityServiceShowsTheListAndOpensItsPage() throws Exception {
        MainActivity main = main();
        // The market feed's hot lists get their rows so, each from the list's JSON.
        ShareListListItemViewNew row = ServiceRouter.INSTANCE.service(CommentBuildService.class).createShareListItemView(main);
        row.setData(JsonUtils.toJson(hotLists().get(0)));
        assertEquals("My growth picks", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("4", ((TextView) row.findViewById(R.id.tv_stock_count)).getText().toString());
        // Stock count, quote change, description and creator are shown as formatted from the
        // list's JSON, for example the change as "+3.50%".
        assertEquals("+3.50%", ((TextView) row.findViewById(R.id.tv_quote_change)).getText().toString());
        assertEquals("Growth stocks I hold", ((TextView) row.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("user 1001", ((TextView) row.findViewById(R.id.tv_creator_name)).getText().toString());
        row.performClick();
        // Tapping the row opens a web page whose "url" extra ends with the list's path,
        // /sharelist/s13.
        Intent opened = Nav.nextStarted(main, WebViewActivity.class);
        assertTrue(opened.getStringExtra("url").endsWith("/sharelist/s13"));
    }
}
