package com.ralberio.pandalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import com.google.gson.JsonObject;
import com.ralberio.pandalib.widgets.answer.AnswerPlaceOrderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** P2: an answer's order form places the order after its confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest extends AssistantTestSupport {

    @Test
    public void orderFromAnAnswerIsPlacedAfterConfirming() throws Exception {
        openAssistant();
        ask("buy 700.HK");
        waitFor(() -> find(scene.messageList, AnswerPlaceOrderView.class) != null);
        AnswerPlaceOrderView form = find(scene.messageList, AnswerPlaceOrderView.class);
        waitFor(() -> form.buyingPower > 0 && form.maxBuyQuantity > 0);

        form.confirmButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.jf_dialog_ok_button).performClick();

        waitFor(() -> backend.orders.size() == 1);
        JsonObject order = backend.orders.values().iterator().next();
        assertEquals("700.HK", order.get("symbol").getAsString());
        assertEquals("Buy", order.get("side").getAsString());
        assertEquals("100", order.get("quantity").getAsString());
        assertEquals("388.20", order.get("price").getAsString());
        assertEquals("NewStatus", order.get("status").getAsString());
    }
}
