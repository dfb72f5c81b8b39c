/*
 * Bottom sheet dialog that hosts a WarrantFilterView and lets that view close the sheet through a
 * callback. onCreate sets the style, onCreateView inflates the binding, and onStart then expands
 * the sheet to its content height and wires the close callback. dismiss() is overridden so closing
 * from the filter view tolerates a detached fragment or saved state. The remaining overrides call
 * super and then report the lifecycle event to Sensors fragment tracking.
 */
package com.melritec.market.mvp.ui.widget.warrant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewWarrantListFilterBottomSheetDialogBinding
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class WarrantListFilterBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        /**
         * Creates a plain instance with no arguments bundle.
         */
        fun newInstance(): WarrantListFilterBottomSheetDialog {
            return WarrantListFilterBottomSheetDialog()
        }
    }

    lateinit var mBinding: MarketViewWarrantListFilterBottomSheetDialogBinding

    /**
     * Given to the filter view in onStart, so its close request goes through the guarded dismiss()
     * below.
     */
    private val closeCallback: WarrantFilterView.CloseCallback = object : WarrantFilterView.CloseCallback {
        override fun close() {
            dismiss()
        }
    }

    /**
     * The isAdded guard skips dismissal when the fragment is not attached to a manager. Once the
     * state is saved, dismissAllowingStateLoss() is used. Any exception from dismissal is ignored.
     */
    override fun dismiss() {
        if (isAdded) {
            try {
                if (isStateSaved) dismissAllowingStateLoss() else super.dismiss()
            } catch (exception: Exception) {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the dialog is created, so the no-title style and custom bottom sheet theme
        // apply to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_sheet_dialog_style)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment attaches the returned root itself.
        mBinding = MarketViewWarrantListFilterBottomSheetDialogBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onStart() {
        super.onStart()
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog by default.
        val dialog = dialog as BottomSheetDialog
        // design_bottom_sheet is the Material container that holds the content. If it is not
        // found, the height and state setup is skipped.
        val bottomSheet = dialog.delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        bottomSheet?.let {
            val bottomSheetBehavior = BottomSheetBehavior.from(it)
            val layoutParams = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
            // WRAP_CONTENT lets the sheet match the filter content's height. STATE_EXPANDED opens
            // it fully instead of at the peek height.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Set on every onStart, so a restarted sheet keeps the same close callback.
        mBinding.filterView.setDismissCallback(closeCallback)

    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
