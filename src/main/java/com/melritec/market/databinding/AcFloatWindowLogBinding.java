/*
 * Holds the sensor-data button and switch list of ac_float_window_log, found once by id under the
 * root given to bind; there is no inflate, so callers inflate the layout and pass its root.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/** Binding for ac_float_window_log.xml. */
public class AcFloatWindowLogBinding extends ViewDataBinding {
    @NonNull public final TextView btnSensorData;
    @NonNull public final RecyclerView rvSwitch;

    protected AcFloatWindowLogBinding(@NonNull View root) {
        super(root);
        btnSensorData = root.findViewById(R.id.btn_sensor_data);
        rvSwitch = root.findViewById(R.id.rv_switch);
    }

    @NonNull
    public static AcFloatWindowLogBinding bind(@NonNull View root) {
        return new AcFloatWindowLogBinding(root);
    }
}
