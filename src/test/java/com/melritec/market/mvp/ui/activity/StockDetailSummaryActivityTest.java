/*
 * Checks that the company profile loads the stock's wiki URL and, once the page reports full
 * progress, evaluates a GetWikiRender call carrying the backend's wiki text. profileRenders drives
 * that path: it starts the page through Companion.start and checks the loaded URL. It then
 * advances the clock, fires onProgressChanged at 100, and polls the main looper until some
 * JavaScript is evaluated or 60 s pass. The second test decodes the call's argument as JSON to
 * prove that quotes, backslashes and newlines arrive escaped inside one string literal.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.melritec.common.webview.WebViewUtils;
import com.melritec.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import backend.BackendServer;

/** M10: the company profile opens the stock's wiki page and hands it the wiki text from the server once loaded. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailSummaryActivityTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    @Test
    public void profileLoadsTheWikiPageAndRendersTheWikiText() throws Exception {
        // Apple's wiki text comes from the backend, and it is passed as the first argument of
        // GetWikiRender.
        String js = profileRenders("ST/US/AAPL", "/wiki/stocks/AAPL.US");
        assertTrue(js, js.startsWith("javascript:GetWikiRender(\"Apple designs and sells phones"));
        // a stock without wiki text renders an empty text
        assertEquals("javascript:GetWikiRender(\"\")", profileRenders("ST/HK/9988", "/wiki/stocks/9988.HK"));
    }

    @Test
    public void wikiTextWithQuotesBackslashesAndNewlinesReachesThePageAsOneString() throws Exception {
        // Tesla's text holds a quote, a backslash and a newline, so escaping is tested.
        String js = profileRenders("ST/US/TSLA", "/wiki/stocks/TSLA.US");
        String prefix = "javascript:GetWikiRender(";
        assertTrue(js, js.startsWith(prefix) && js.endsWith(")") && !js.contains("\n"));
        // The argument is everything between "GetWikiRender(" and the closing parenthesis. Gson
        // reads it as a JSON string, giving back the raw text; the check for no raw "\n" in js
        // proves the newline was escaped.
        String argument = js.substring(prefix.length(), js.length() - 1);
        assertEquals("Tesla \"makes\" cars\\trucks\nand batteries.", new Gson().fromJson(argument, String.class));
    }

    /**
     * Returns null if nothing was evaluated within 60 s, which then fails the caller's assertions.
     */
    private static String profileRenders(String counterId, String wikiPath) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is started from a plain activity, and the intent that start produced is read
        // from that activity's shadow.
        StockDetailSummaryActivity.Companion.start(from, counterId);
        Intent intent = shadowOf(from).getNextStartedActivity();
        StockDetailSummaryActivity page = Robolectric.buildActivity(StockDetailSummaryActivity.class, intent).setup().get();

        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // The loaded URL is the web view base URL followed by the stock's wiki path.
        assertEquals(WebViewUtils.getBaseUrl() + wikiPath, shadow.getLastLoadedUrl());

        // the page finishes loading, then the wiki text arrives: it is rendered into the page (the
        // render skips a second call within 0.5 s, so the clock moves past earlier tests' calls)
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // Progress 100 stands for a finished page load, after which the wiki text is rendered.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        // Each pass sleeps 20 ms and then runs 50 ms of main-looper tasks, so the server's answer
        // can be delivered. It stops once JavaScript is evaluated or 60 000 ms of wall time have
        // passed.
        for (long end = System.currentTimeMillis() + 60_000; shadow.getLastEvaluatedJavascript() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return shadow.getLastEvaluatedJavascript();
    }
}
