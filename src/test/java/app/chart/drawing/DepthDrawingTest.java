/*
 * Builds a depth chart from two bid levels and two ask levels, touches it at one x position, and
 * checks which level the adapter highlights. The same check also confirms that the highlight
 * point's y equals that level's total amount.
 */
package app.chart.drawing;

import static org.junit.Assert.assertEquals;

import com.ll.chart.render.DepthRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import config.DepthConfig;
import entity.DepthEntry;
import entity.ValueEntry;

/** The depth chart's steps: a touch highlights the price level whose step lies under it. */
@RunWith(RobolectricTestRunner.class)
public class DepthDrawingTest {

    /**
     * Each entry carries its price, its amount and their product as three value entries with empty
     * labels; type 0 marks the bid entries and type 1 the ask entries, as the test's own comments
     * read indexes 0 and 2.
     */
    private static DepthEntry entry(int type, float price, float amount) {
        return new DepthEntry(type, new ValueEntry(price, ""), new ValueEntry(amount, ""), new ValueEntry(price * amount, ""));
    }

    private static int highlightAt(float x) {
        DepthRender render = new DepthRender(new DepthConfig(RuntimeEnvironment.getApplication()));
        // The highlight is set before any point is computed, so the loop over all four indexes
        // must settle it. The assertion that follows then expects the highlight point's y to equal
        // the highlighted item's total amount.
        render.getAdapter().setData(Arrays.asList(entry(0, 10, 5), entry(0, 9, 8), entry(1, 11, 4), entry(1, 12, 9)), 2, "", "");
        DepthDrawing drawing = new DepthDrawing();
        drawing.onInit(render, render.getMainModule());
        drawing.setViewRect(new android.graphics.RectF(0, 0, 100, 100));
        render.highlight(x, 0);
        for (int i = 0; i < 4; i++) {
            drawing.computePoint(0, 4, i);
        }
        assertEquals(render.getAdapter().getItem(render.getAdapter().getHighlightIndex()).getTotalAmount().value,
                render.getHighlightPoint().y, 0f);
        return render.getAdapter().getHighlightIndex();
    }

    @Test
    public void touchHighlightsTheStepUnderIt() {
        assertEquals(0, highlightAt(9.5f));  // bid step from 10 down to 9
        assertEquals(2, highlightAt(11.5f)); // ask step from 11 up to 12
        assertEquals(3, highlightAt(50f));   // last ask runs out to the right edge
    }
}
