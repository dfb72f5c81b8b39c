/*
 * Holds the three views of the send red envelope page (an indicator, a tip and a ViewPager),
 * looked up by id in a root that is already inflated.
 */
package com.melritec.libnews.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melritec.common.uiLib.indicate.SwitchIndicator;
import com.melritec.libnews.R;

/** Binding for act_send_red_envelope.xml. */
public class ActSendRedEnvelopeBinding extends ViewDataBinding {
    @NonNull public final SwitchIndicator switchIndicator;
    @NonNull public final TextView tvTip;
    @NonNull public final ViewPager viewPager;

    /**
     * The fields are filled once here from the given root.
     */
    protected ActSendRedEnvelopeBinding(@NonNull View root) {
        super(root);
        switchIndicator = root.findViewById(R.id.switch_indicator);
        tvTip = root.findViewById(R.id.tv_tip);
        viewPager = root.findViewById(R.id.view_pager);
    }

    @NonNull
    public static ActSendRedEnvelopeBinding bind(@NonNull View root) {
        return new ActSendRedEnvelopeBinding(root);
    }
}
