package com.melritec.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.melritec.common.R;
import com.melritec.common.uiLib.listener.ShareDialogListener;
import com.melritec.common.uiLib.share.CommonSharePlatformView;
import com.melritec.common.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import share.ShareData;

/** B3: the share panel copies the page's link, and "more" hands the page's own share text to the system's share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ThirdShareDialogTest {

    @Test
    public void thePanelCopiesTheLinkAndSharesThePagesTextThroughTheShareSheet() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareData data = ShareUtils.createShareData();
        data.title = "Price alerts";
        data.setTargetUrl(" https://example.test/p/1 ");
        data.shareUrlData = "{\"System Share\": {\"share_title\": \"Alerts, from the page\", \"share_url\": \"https://example.test/s/1\"}}";
        List<String> ways = new ArrayList<>();
        ShareDialogListener listener = new ShareDialogListener() {
            @Override
            public void share(String target) {
                ways.add(target);
            }
        };

        ThirdShareDialog dialog = ThirdShareDialog.newInstance(data);
        dialog.setShareListener(listener);
        dialog.show(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        click(dialog, R.id.ll_share_copy_link);
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.test/p/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isAdded());

        ThirdShareDialog again = ThirdShareDialog.newInstance(data);
        again.setShareListener(listener);
        again.show(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        click(again, R.id.ll_more);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Alerts, from the page\nhttps://example.test/s/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("复制链接", "更多"), ways);
    }

    /** The panel's click handler itself (a butterknife @OnClick view can swallow a click after another test's). */
    private static void click(ThirdShareDialog dialog, int id) {
        CommonSharePlatformView panel = (CommonSharePlatformView) ((ViewGroup) dialog.requireView()).getChildAt(0);
        panel.onViewClicked(panel.findViewById(id));
    }
}
