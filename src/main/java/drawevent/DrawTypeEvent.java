package drawevent;

import com.melritec.market.mvp.ui.widget.stockDetail.draw.DrawType;

/** A shape was picked to draw on the portrait chart. */
public class DrawTypeEvent {
    private final DrawType drawType;

    public DrawTypeEvent(DrawType drawType) {
        this.drawType = drawType;
    }

    public DrawType getDrawType() {
        return drawType;
    }
}
