package dratenix;

import com.melritec.android.libui.charting.data.ChartData;

/** What every chart hands its renderers: its data (the providers narrow it to their kind). */
public interface ChartInterface {

    ChartData getData();
}
