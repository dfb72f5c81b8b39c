/*
 * Checks six helpers under Robolectric, one per test, each built directly from literal input and
 * judged by its output: parsed push-message fields, the activity a PDF link starts, ZonedDateTime
 * map keys under changing mapper flags, a Flow/Flux round trip, banner settings read from
 * attributes, and the order in which skin observers hear a change. Each test makes its own
 * activity, mapper or observable, so no test relies on state left by another.
 */
package helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.graphics.RectF;
import android.net.Uri;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.PdfDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Flow;

import app.pdf.PdfLinkHandler;
import banner.BannerConfig;
import banner.BannerViewHelper;
import pdf.layout.PdfPageLayout;
import push.message.MessageData;
import push.message.NotificationCoreData;
import reactor.adapter.a_2;
import reactor.core.publisher.Flux;
import serialization.ZonedDateTimeSerializer;
import skin.SkinObservable;

/**
 * The loose helpers, each through its own entry.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void pushMessageParsesItsFieldsAndNotificationOptions() {
        // The value of notification_message is itself JSON held in a string, so it is escaped
        // twice; the notify id of 7 can only come out if parse reads that inner string as a second
        // document down to data.extra.no.ni.
        MessageData data = MessageData.parse("{\"task_id\":\"t1\",\"title\":\"Fill\",\"clickType\":2,"
                + "\"parameters\":{\"stock\":\"700.HK\"},\"notification_message\":"
                + "\"{\\\"data\\\":{\\\"extra\\\":{\\\"se\\\":\\\"s\\\",\\\"no\\\":{\\\"ni\\\":7}}}}\"}");
        assertEquals("t1", data.getTaskId());
        assertEquals(2, data.getClickType());
        assertEquals("700.HK", data.getParamsMap().get("stock"));
        assertEquals(7, data.getNotificationCoreData().getNotifyId());
        // With "se" present but no key given under "no", the notify key is expected as an empty
        // string, not null.
        assertEquals("", data.getNotificationCoreData().getNotifyKey());

        // without "se" the notify options are not read
        NotificationCoreData noSecurity = NotificationCoreData.parse("{\"data\":{\"extra\":{\"no\":{\"ni\":7}}}}");
        assertEquals(0, noSecurity.getNotifyId());
        // Input that is not JSON gives null rather than an exception, so callers of parse must
        // check for null.
        assertNull(MessageData.parse("not json"));
    }

    @Test
    public void pdfLinkOpensItsUrlBeforeItsPage() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.test";
        browser.activityInfo.name = "Browser";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.test/doc"));
        // Registers an activity that answers a VIEW intent for exactly this URL, so the shadow
        // package manager can resolve the launch the handler makes.
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        PdfLinkHandler handler = new PdfLinkHandler(new PDFView(app, null));

        // This link carries both page 3 and a URI; the test expects the URI to be opened, seen as
        // a started activity whose data is that URL.
        handler.perform(new PdfPageLayout(0, 0, 1, 1, new RectF(), new PdfDocument.Link(new RectF(), 3, "https://example.test/doc")));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.test/doc", started.getDataString());

        // With a null URI and the same page 3, no activity is started, so the queue of started
        // activities stays empty.
        handler.perform(new PdfPageLayout(0, 0, 1, 1, new RectF(), new PdfDocument.Link(new RectF(), 3, null)));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void zonedDateTimeKeysFollowTheMapperFlags() throws Exception {
        // The 500_000_000 nanoseconds are half a second, which shows as ".5" in the ISO keys
        // expected below.
        ZonedDateTime time = ZonedDateTime.of(2024, 5, 1, 12, 0, 0, 500_000_000, ZoneId.of("Asia/Hong_Kong"));
        ObjectMapper mapper = new ObjectMapper().registerModule(
                new SimpleModule().addKeySerializer(ZonedDateTime.class, ZonedDateTimeSerializer.INSTANCE));
        // With the default flags the key is the ISO form with the +08:00 offset and no region id.
        assertEquals("{\"2024-05-01T12:00:00.5+08:00\":1}", mapper.writeValueAsString(Map.of(time, 1)));
        mapper.enable(SerializationFeature.WRITE_DATE_KEYS_AS_TIMESTAMPS);
        mapper.disable(SerializationFeature.WRITE_DATE_TIMESTAMPS_AS_NANOSECONDS);
        // Keys as timestamps with nanoseconds off give epoch milliseconds: 12:00 at +08:00 is
        // 04:00 UTC, and the half second adds 500 ms.
        assertEquals("{\"" + time.toInstant().toEpochMilli() + "\":1}", mapper.writeValueAsString(Map.of(time, 1)));
        mapper.enable(SerializationFeature.WRITE_DATES_WITH_ZONE_ID);
        // The timestamp flag is still on here, yet the key goes back to the ISO form with the
        // region in brackets, so the zone-id flag wins over it.
        assertEquals("{\"2024-05-01T12:00:00.5+08:00[Asia/Hong_Kong]\":1}", mapper.writeValueAsString(Map.of(time, 1)));
    }

    @Test
    public void flowAndFluxAdaptBothWays() {
        Flow.Publisher<Integer> flow = a_2.b(Flux.just(1, 2, 3));
        // block() waits for the Flux to complete, so the list holds all three values in their
        // original order.
        assertEquals(List.of(1, 2, 3), a_2.a(flow).collectList().block());
    }

    @Test
    public void bannerAttributesFillItsConfig() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        BannerViewHelper helper = new BannerViewHelper();
        // Only two library attributes are set; the assertions below show which values come from
        // them and which from defaults.
        helper.init(context, Robolectric.buildAttributeSet()
                .addAttribute(com.zhpan.bannerview.R.attr.bvp_interval, "5000")
                .addAttribute(com.zhpan.bannerview.R.attr.bvp_indicator_radius, "15px")
                .build());
        BannerConfig config = helper.getConfig();
        assertEquals(5000, config.getInterval());
        // Autoplay is expected on here and off for the helper given no attributes, so setting the
        // interval is what switches it on.
        assertTrue(config.isAutoPlay());
        assertEquals(BannerConfig.DEFAULT_SCROLL_DURATION, config.getScrollDuration());
        // spacing and margin follow the radius; a missing margin attribute gives 0
        assertEquals(7, config.getIndicatorSpacing());
        assertEquals(15, config.getIndicatorMargin());
        // The height is twice the 15 px radius, and the spacing of 7 is half of it rounded down by
        // integer division.
        assertEquals(30, config.getIndicatorHeight());
        assertEquals(0, config.getPageMargin());
        assertEquals(context.getColor(com.zhpan.bannerview.R.color.bvp_indicator_checked_color),
                config.getIndicatorCheckedColorValue());

        BannerViewHelper plain = new BannerViewHelper();
        // A null attribute set is accepted; every value then comes from defaults, which give a
        // positive page margin and no autoplay.
        plain.init(context, null);
        assertTrue(plain.getConfig().getPageMargin() > 0);
        assertTrue(!plain.getConfig().isAutoPlay());
    }

    @Test
    public void skinObserversHearTheNewestFirstAndOnlyOnce() {
        SkinObservable observable = new SkinObservable();
        List<String> heard = new ArrayList<>();
        skin.SkinObserver first = (o, args) -> heard.add("first:" + args);
        observable.addObserver(first);
        observable.addObserver((o, args) -> heard.add("second:" + args));
        // The second add of the same lambda object must neither register it twice nor move it
        // ahead of the second observer.
        observable.addObserver(first);
        observable.notifyUpdateWith("dark");
        // The second observer, added after first, is heard first, and first is heard once, so
        // notification runs newest-first and repeat adds are ignored.
        assertEquals(List.of("second:dark", "first:dark"), heard);
    }
}
