/*
 * Signs in through Settings, opens personal information and then its devices list, and renames the
 * first listed device in UsedPhoneModifyActivity. The BackendServer's members state is edited
 * directly by the test. An empty name disables Save. With the device removed from the member's
 * list, the first save is refused: the progress dialog closes, the editor stays open and the
 * stored name is unchanged. After the device is put back, the second save stores the trimmed name
 * and returns RESULT_OK; once that result is handed to the devices page, the page refreshes its
 * list.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melritec.account.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Await;
import testutil.Nav;
import testutil.Settings;
import testutil.Views;

/** A10 login devices: settings → personal information → the devices list, where a device is renamed. */
@RunWith(RobolectricTestRunner.class)
public class UsedPhoneModifyActivityTest {

    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDeviceIsRenamedFromTheDevicesList() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // Settings.signedInMain gives a signed-in main screen, and clickRow opens the personal
            // information row from Settings.
            SettingActivity settings = Settings.clickRow(Settings.signedInMain(), R.string.personal_information_collection_status);
            PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class,
                    Nav.nextStarted(settings, PersonalInfoActivity.class)).setup().get();
            // The details row appears only after the server answers, so the test waits for it
            // before clicking.
            Await.until(() -> Views.find(info.getWindow().getDecorView(), "2 / Details") != null);
            Views.find(info.getWindow().getDecorView(), "2 / Details").performClick();
            UsedPhoneActivity devices = Robolectric.buildActivity(UsedPhoneActivity.class,
                    Nav.nextStarted(info, UsedPhoneActivity.class)).setup().get();
            // The device name is a child text view; its parent is the clickable row that opens the
            // editor.
            Await.until(() -> Views.find(devices.getWindow().getDecorView(), "Pixel 8") != null);
            ((ViewGroup) Views.find(devices.getWindow().getDecorView(), "Pixel 8").getParent()).performClick();

            Intent opened = Nav.nextStarted(devices, UsedPhoneModifyActivity.class);
            UsedPhoneModifyActivity editor = Robolectric.buildActivity(UsedPhoneModifyActivity.class, opened).setup().get();
            EditText name = editor.findViewById(R.id.edit_text);
            assertEquals("Pixel 8", name.getText().toString());
            // An empty name leaves Save disabled.
            name.setText("");
            assertFalse(editor.getTitleBar().getTitleBarRightBtn().isEnabled()); // nothing to save
            // The leading and trailing spaces are typed on purpose: the name asserted after the
            // save is trimmed.
            name.setText(" Work phone ");
            // a device the server no longer lists is refused: the editor stays open with the name
            JsonObject member = ((Map<String, JsonObject>) backend.state.get("members")).get("12345678");
            // remove(0) takes the device out of the member's devices array, so the server no
            // longer lists it when the save arrives; the removed element is kept so it can be put
            // back.
            JsonElement device = member.getAsJsonArray("devices").remove(0);
            editor.getTitleBar().getTitleBarRightBtn().performClick();
            android.app.Dialog progress = ShadowDialog.getLatestDialog(); // dismissed once the refusal is answered
            assertTrue(progress.isShowing());
            Await.until(() -> !progress.isShowing());
            assertFalse(editor.isFinishing());
            // The removed device still holds its old name, so the refused save changed nothing.
            assertEquals("Pixel 8", device.getAsJsonObject().get("os").getAsString());

            // With devices [A, B], remove(0) left [B]; set(0, A) gives [A] and returns B, and
            // appending B restores [A, B].
            JsonElement other = member.getAsJsonArray("devices").set(0, device); // listed again, first
            member.getAsJsonArray("devices").add(other);
            editor.getTitleBar().getTitleBarRightBtn().performClick();
            Await.until(editor::isFinishing);
            assertEquals("Work phone", member.getAsJsonArray("devices").get(0).getAsJsonObject().get("os").getAsString());
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            // Robolectric does not pass the editor's result to the devices page by itself, so it
            // is handed over with the intent that opened the editor.
            shadowOf(devices).receiveResult(opened, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            // The list reloads after the result arrives; both the renamed device and the other
            // device must show.
            Await.until(() -> Views.find(devices.getWindow().getDecorView(), "Work phone") != null);
            assertNotNull(Views.find(devices.getWindow().getDecorView(), "iPad"));
        } finally {
            backend.stop();
        }
    }
}
