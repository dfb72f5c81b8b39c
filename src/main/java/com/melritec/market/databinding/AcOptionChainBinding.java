/*
 * Wraps the option-chain screen: inflate builds ac_option_chain and hands its root to bind, which
 * finds six views by id once; the binding then holds those references for as long as it lives.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.option.OptionChainOrderBox;

/**
 * Binding for ac_option_chain.xml.
 */
public class AcOptionChainBinding extends ViewDataBinding {
    @NonNull
    public final View vStatus;
    @NonNull
    public final ImageView actionClose;
    @NonNull
    public final LBTabSegment sltContractTab;
    @NonNull
    public final TextView actionOptionCourse;
    @NonNull
    public final ViewPager vpContract;
    @NonNull
    public final OptionChainOrderBox optionChainOrderBox;

    /**
     * Lookups run against the given root, so a root from another layout leaves the fields null
     * despite their NonNull marks.
     */
    protected AcOptionChainBinding(@NonNull View root) {
        super(root);
        vStatus = root.findViewById(R.id.v_status);
        actionClose = root.findViewById(R.id.action_close);
        sltContractTab = root.findViewById(R.id.slt_contract_tab);
        actionOptionCourse = root.findViewById(R.id.action_option_course);
        vpContract = root.findViewById(R.id.vp_contract);
        optionChainOrderBox = root.findViewById(R.id.option_chain_order_box);
    }

    @NonNull
    public static AcOptionChainBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params and not attached, so inflate returns the
        // layout's own root, not the parent, and bind searches the right view; the root is added
        // by hand only when asked.
        View root = inflater.inflate(R.layout.ac_option_chain, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AcOptionChainBinding bind(@NonNull View root) {
        return new AcOptionChainBinding(root);
    }
}
