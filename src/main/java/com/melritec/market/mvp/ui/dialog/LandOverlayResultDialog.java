package com.melritec.market.mvp.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melritec.market.mvp.ui.widget.view.StockOverlayResultView;

/**
 * The landscape chart's overlay (compare stocks) sheet for a stock: StockOverlayResultView. Once the
 * overlays are saved the listener is told and the sheet closes.
 */
public class LandOverlayResultDialog extends DialogFragment {

    private OnFinishListener onFinishListener;

    public static LandOverlayResultDialog newInstance(String counterId, String counterName, String keyword) {
        LandOverlayResultDialog dialog = new LandOverlayResultDialog();
        Bundle args = new Bundle();
        args.putString("counterId", counterId);
        args.putString("counterName", counterName);
        args.putString("keyword", keyword);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // the activity, not the dialog's themed context: the view opens its own sheets on it
        StockOverlayResultView view = new StockOverlayResultView(requireActivity());
        view.updateOrientation(true);
        view.setOverlayFinishListener(() -> {
            if (onFinishListener != null) {
                onFinishListener.onFinish();
            }
            dismissAllowingStateLoss();
        });
        view.updateParam(requireArguments().getString("counterId", ""), requireArguments().getString("counterName", ""), "");
        return view;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
