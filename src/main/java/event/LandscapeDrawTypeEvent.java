package event;

import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawType;

/** A shape was picked to draw on the landscape chart. */
public class LandscapeDrawTypeEvent {
    private final DrawType drawType;

    public LandscapeDrawTypeEvent(DrawType drawType) {
        this.drawType = drawType;
    }

    public DrawType getDrawType() {
        return drawType;
    }
}
