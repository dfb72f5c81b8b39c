/*
 * Asks for holdings and checks the HK summary built from backend.positions: the total and position
 * value, 港股 rows that fold and unfold on touch, and the HK block being hidden once no HK position
 * is left.
 */
package com.ralberio.pandalib;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ralberio.pandalib.widgets.answer.AnswerStockAssetsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P3: asked for holdings, the answer shows the HK market value summed from the account's positions. */
@RunWith(RobolectricTestRunner.class)
public class HoldingsAnswerTest extends AssistantTestSupport {

    @Test
    public void holdingsAnswerSumsTheHongKongMarketValue() throws Exception {
        openAssistant();
        ask("show my holdings");
        waitFor(() -> find(scene.messageList, AnswerStockAssetsView.class) != null);
        AnswerStockAssetsView assets = find(scene.messageList, AnswerStockAssetsView.class);
        // 500 shares of 700.HK at 388.20
        waitFor(() -> "194,100.00".equals(assets.totalView.getText().toString()));
        // With one position, the position value equals the total: 500 × 388.20 = 194,100.00, shown
        // with grouping commas and two decimals.
        assertEquals("194,100.00", assets.positionValueView.getText().toString());
        // Touching 港股 unfolds its rows, touching it again folds them.
        touch(assets.findViewById(R.id.jf_tv_market_name));
        // The single HK position gives exactly one row.
        assertEquals(1, assets.itemContainer.getChildCount());
        touch(assets.findViewById(R.id.jf_tv_market_name));
        assertEquals(0, assets.itemContainer.getChildCount());
    }

    @Test
    public void withoutHongKongHoldingsTheSectionIsHidden() throws Exception {
        // 700.HK is removed before the assistant opens, so the answer has no HK position and
        // totals "0.00".
        backend.positions.remove("700.HK");
        openAssistant();
        ask("show my holdings");
        waitFor(() -> find(scene.messageList, AnswerStockAssetsView.class) != null);
        AnswerStockAssetsView assets = find(scene.messageList, AnswerStockAssetsView.class);
        assertEquals("0.00", assets.totalView.getText().toString());
        assertEquals(View.GONE, assets.findViewById(R.id.jf_ly_stock_assets_info_hk).getVisibility());
    }
}
