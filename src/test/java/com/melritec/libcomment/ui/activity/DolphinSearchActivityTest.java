/*
 * Exercises DolphinSearchActivity reached the way a user reaches it: from the main page's search
 * box, where submitting the word "dolphin" makes GlobalSearchActivity start the page. Setup resets
 * click debouncing, starts the backend and seeds two posts and two collections as member 2106669,
 * then removes member_id. Typing goes through type(), which clears the box, sets the text and
 * waits on ProfileSearchModel's posts, collections and stocks data. The tests then read the
 * rendered screen and the pager's tab titles. Teardown empties ConfigManager2's config so that
 * switches one test turns on do not carry into the next.
 */
package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.libcomment.R;
import com.melritec.libcomment.viewmodel.ProfileSearchModel;
import com.melritec.search.GlobalSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;
import testutil.Views;

/**
 * C5 (the research account's search): the search page's "dolphin" signal opens the search of the research
 * account's posts (member 2106669); typed text finds its posts holding it, and emptied text hides the results.
 * The collections and stocks tabs show only behind their server switches.
 */
@RunWith(RobolectricTestRunner.class)
public class DolphinSearchActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Its state is static and would otherwise carry over from earlier tests.
        ClickDebounce.reset();
        backend = BackendServer.start();
        // The research account's posts and collections; the app has no page that writes them as that account.
        change("topics/create", "body=" + URLEncoder.encode("Chip makers: our next-quarter view", "UTF-8") + "&counter_ids=ST/US/NVDA&trends=ST/US/NVDA:1");
        // This second post mentions only JPM and not "chip", so a chip search must leave it out;
        // only the first post carries a trends value.
        change("topics/create", "body=" + URLEncoder.encode("Bank earnings preview", "UTF-8") + "&counter_ids=ST/US/JPM");
        // Likewise, one collection matches "chip" and the other does not.
        change("collections/create", "name=" + URLEncoder.encode("Chip notes", "UTF-8"));
        change("collections/create", "name=" + URLEncoder.encode("Bank notes", "UTF-8"));
        // change() leaves member_id set, so it is removed here and the tests' own requests do not
        // go as member 2106669.
        backend.state.remove("member_id");
    }

    @After
    public void stopBackend() {
        // ConfigManager2 is a singleton that outlives the test, so the switches set by the tabs
        // test are cleared here.
        ConfigManager2.getInstance().update(new JsonObject());
        backend.stop();
    }

    // Also moves the main looper's clock on, so that list animations and delayed posts finish.
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Same loop as in the other tests, but with a 60 s limit; on timeout it returns without
        // failing.
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * POSTs to /v1/social/<path> as member 2106669, with the arguments in the query string and an
     * empty JSON body, and asserts a 200 reply.
     */
    private void change(String path, String query) throws Exception {
        backend.state.put("member_id", "2106669");
        HttpURLConnection post = (HttpURLConnection) new URL(backend.url() + "/v1/social/" + path + "?" + query).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write("{}".getBytes());
        assertEquals(200, post.getResponseCode());
    }

    /**
     * Each step's started intent is taken from the activity that started it and used to build the
     * next one. The search action on the text "dolphin" is what starts DolphinSearchActivity; no
     * intent is built for it directly.
     */
    private static DolphinSearchActivity openFromSearch() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.melritec.watchlist.R.id.tv_search).performClick();
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class,
                Nav.nextStarted(main, GlobalSearchActivity.class)).setup().get();
        EditText input = search.findViewById(com.melritec.search.R.id.et_search);
        input.setText("dolphin");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent opened = Nav.nextStarted(search, DolphinSearchActivity.class);
        return Robolectric.buildActivity(DolphinSearchActivity.class, opened).setup().get();
    }

    /** Empties the input, types [text] and waits until the three searches it starts are answered. */
    private static ProfileSearchModel type(DolphinSearchActivity page, String text) throws InterruptedException {
        // Asked for with the page as owner, so this is the same model instance the page uses.
        ProfileSearchModel model = new ViewModelProvider(page).get(ProfileSearchModel.class);
        EditText input = page.findViewById(R.id.et_search);
        // The box is emptied and the looper idled first, so the previous text's results are
        // dropped before the new text is set.
        input.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        input.setText(text);
        // articles("1") is the first tab's post list. A null value on any of the three means that
        // search has not answered yet.
        await(() -> model.articles("1").getValue() != null && model.getCollections().getValue() != null
                && model.getStocks().getValue() != null);
        return model;
    }

    private static List<String> titles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        return titles;
    }

    @Test
    public void theSearchSignalOpensTheResearchSearchWhichFindsTheAccountsPosts() throws Exception {
        DolphinSearchActivity page = openFromSearch();
        EditText input = page.findViewById(R.id.et_search);
        assertEquals("Search posts by Dolphin Research", input.getHint().toString());
        ViewPager pager = page.findViewById(R.id.view_pager);
        // Without the server switches only the posts tab exists, and the pager stays INVISIBLE
        // until there are results.
        assertEquals(List.of("Research"), titles(pager));
        assertEquals(View.INVISIBLE, pager.getVisibility());

        // Upper-case "CHIP" must still find the post written with "Chip".
        ProfileSearchModel model = type(page, "CHIP");
        View screen = page.getWindow().getDecorView();
        await(() -> Views.find(screen, "Chip makers: our next-quarter view") != null);
        assertNull(Views.find(screen, "Bank earnings preview"));
        // Exactly one post matches, because the bank post does not contain the text.
        assertEquals(1, model.articles("1").getValue().size());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tab_layout).getVisibility());

        // Emptied text hides the results and clears them.
        input.setText("");
        // The model's post list goes back to null, not to an empty list.
        await(() -> model.articles("1").getValue() == null);
        assertEquals(View.INVISIBLE, pager.getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tab_layout).getVisibility());
    }

    @Test
    public void theCollectionsAndStocksTabsShowBehindTheirSwitches() throws Exception {
        // configs is the server's config object in shared state; switches added to it are served
        // on the next refresh.
        JsonObject configs = (JsonObject) backend.state.get("configs");
        configs.addProperty("research_tab_collection", true);
        configs.addProperty("research_tab_stocks", true);
        ConfigManager2.getInstance().refresh();
        // The refresh is asynchronous, so the page is opened only after the last switch reads as
        // on; its tabs follow the switches as they are when it opens.
        await(() -> ConfigManager2.getInstance().isSwitchOn("research_tab_stocks"));
        DolphinSearchActivity page = openFromSearch();
        ViewPager pager = page.findViewById(R.id.view_pager);
        assertEquals(List.of("Research", "Collections", "Stocks"), titles(pager));

        View screen = page.getWindow().getDecorView();
        ProfileSearchModel model = type(page, "chip");
        // Index 1 is Collections, shown without smooth scrolling so that no scroll animation has
        // to finish.
        pager.setCurrentItem(1, false);
        await(() -> Views.find(screen, "Chip notes") != null);
        assertNull(Views.find(screen, "Bank notes"));
        // No stock matches "chip", so the stocks list is empty rather than null.
        assertEquals(0, model.getStocks().getValue().size());
        type(page, "nvda");
        // Index 2 is Stocks.
        pager.setCurrentItem(2, false);
        // The stock card shows the stock's name.
        await(() -> Views.find(screen, "NVIDIA") != null);
        assertNotNull(Views.find(screen, "NVIDIA"));
    }
}
