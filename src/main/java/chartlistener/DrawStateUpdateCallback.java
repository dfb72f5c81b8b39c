package chartlistener;

import com.melritec.lib.lbcharts.model.DrawConfigInfo;

/** The drawing tools' state changed on the chart surface (XGSurfaceView.setOnDrawStateUpdate). */
public interface DrawStateUpdateCallback {
    void onDrawStateUpdate(DrawConfigInfo info);
}
