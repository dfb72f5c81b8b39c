/*
 * Shows the grid share card inside a Robolectric activity and checks how a profit or loss sets its
 * percent color and picture. The expected pictures depend on the account's red-rise setting. After
 * a measure and layout pass, tapping a thumbnail in the background selector replaces the picture.
 * Setting a holding with a gain then returns to the first up picture.
 */
package com.melritec.wealth.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.common.global.entity.StockHold;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.wealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * F4: the grid-trading share card. Nothing in the first commit opens it (grep -rn GridShareHoldStockView
 * finds only its own file), so it is shown as a page would show it: in an activity, given a P/L.
 */
@RunWith(RobolectricTestRunner.class)
public class GridShareHoldStockViewTest {

    /**
     * Returns the resource id that the card's painted image drawable was created from, read
     * through its Robolectric shadow.
     */
    private static int paint(GridShareHoldStockView card) {
        return Shadows.shadowOf(card.ivPaint.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aLossPicksTheFallingPicturesAndATappedThumbnailBecomesTheBackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridShareHoldStockView card = new GridShareHoldStockView(activity);
        activity.setContentView(card);
        AccountService account = ServiceRouter.INSTANCE.accountService();
        // When red means rise, a loss uses the green pictures and a gain the red ones; otherwise
        // the colors swap.
        boolean redRise = account.isRedRise();

        card.setSimplePLData("Grid P/L", "-3.20%");
        assertEquals(account.getFallColor(), card.tvAchievesPlPercent.getCurrentTextColor());
        assertEquals(View.VISIBLE, card.tvSubDataTitle.getVisibility());
        assertEquals(redRise ? R.mipmap.common_share_green_down1 : R.mipmap.common_share_red_down1, paint(card));

        // The RecyclerView creates its item views only once it is laid out, so without this pass
        // getChildAt(2) would return null.
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 1080, 1920);
        RecyclerView thumbs = card.bgSelectorRv;
        assertEquals(6, thumbs.getAdapter().getItemCount()); // the vendor offers six pictures
        // Tapping the third thumbnail, index 2, selects picture 3 of the falling set once the main
        // looper has run the posted work.
        thumbs.getChildAt(2).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(redRise ? R.mipmap.common_share_green_down3 : R.mipmap.common_share_red_down3, paint(card));

        StockHold hold = new StockHold();
        hold.counter_id = "ST/US/AAPL";
        hold.name = "Apple";
        // A +12.50% gain switches to the rise color and back to the first up picture, so the
        // tapped choice does not carry over.
        card.setData(hold, "+12.50%", true);
        assertEquals(account.getRiseColor(), card.tvAchievesPlPercent.getCurrentTextColor());
        assertEquals(redRise ? R.mipmap.common_share_red_up1 : R.mipmap.common_share_green_up1, paint(card));
        assertEquals(View.GONE, card.commissionGroup.getVisibility()); // the wealth service knows no commission
    }
}
