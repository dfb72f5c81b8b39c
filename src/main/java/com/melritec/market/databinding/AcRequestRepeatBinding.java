/*
 * Holds the clear-log text and data list of ac_request_repeat, found once by id under the root
 * passed to bind; there is no inflate, so callers inflate the layout themselves.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/** Binding for ac_request_repeat.xml. */
public class AcRequestRepeatBinding extends ViewDataBinding {
    @NonNull public final TextView clearLog;
    @NonNull public final RecyclerView rvDatas;

    protected AcRequestRepeatBinding(@NonNull View root) {
        super(root);
        clearLog = root.findViewById(R.id.clear_log);
        rvDatas = root.findViewById(R.id.rv_datas);
    }

    @NonNull
    public static AcRequestRepeatBinding bind(@NonNull View root) {
        return new AcRequestRepeatBinding(root);
    }
}
