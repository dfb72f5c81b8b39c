/*
 * Feeds CommonCombineChart ten monthly closes with a start offset of 3 and a one-year span. It
 * checks that setData pads the caller's own list in place with INVALID entries at the front. It
 * then measures, lays out and draws the chart on a 600×400 bitmap, so the drawing code runs over
 * the padded data.
 */
package com.melritec.market.mvp.ui.chart;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.melritec.common.global.entity.StockKLine;
import com.melritec.market.mvp.model.entity.BaseCombineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The financial combined chart: a short price history is padded in front, periods without data are skipped. */
@RunWith(RobolectricTestRunner.class)
public class CommonCombineChartTest {

    @Test
    public void shortHistoryIsPaddedAndDrawn() {
        List<StockKLine> klines = new ArrayList<>();
        // Closes run from 10 to 19, so a close of "10" marks the first real entry wherever the
        // padding moves it.
        for (int i = 0; i < 10; i++) {
            StockKLine k = new StockKLine();
            k.setClose(String.valueOf(10 + i));
            klines.add(k);
        }
        List<BaseCombineData> data = Arrays.asList(
                new BaseCombineData("-255", "", "--", "", -255f, true, "USD"),
                new BaseCombineData("120", "80", "120", "80", 5f, false, "USD"),
                new BaseCombineData("-30", "40", "-30", "40", -2f, false, "USD"),
                new BaseCombineData("150", "90", "150", "90", 8f, false, "USD"));
        CommonCombineChart chart = new CommonCombineChart(RuntimeEnvironment.getApplication(), null);
        chart.setData(klines, 3, CommonCombineChart.MONTH_NUMBER_ONE_YEAR, Arrays.asList("2021", "2022", "2023-", "2024", "2025"), data, true);

        // 10 - 3 + 1 = 8 months known of 13: five placeholders go in front
        assertEquals(15, klines.size());
        // Five placeholders fill indexes 0 to 4, so index 4 holds the last INVALID and index 5 the
        // first original close.
        assertEquals(String.valueOf(CommonCombineChart.INVALID), klines.get(4).getClose());
        assertEquals("10", klines.get(5).getClose());

        // A view has zero size until it is measured and laid out, so draw comes after both, with
        // exact 600×400 specs.
        chart.measure(android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 400);
        chart.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
    }
}
