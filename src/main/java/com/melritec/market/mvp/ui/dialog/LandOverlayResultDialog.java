package com.melritec.market.mvp.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;

/**
 * The landscape chart's overlay (compare stocks) sheet for a stock. The results view that lists the
 * compared stocks (widget/view/StockOverlayResultView) is out of the build, so it shows the stock's
 * name and "Done", which closes it and tells the listener.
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
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dp2px(16);
        root.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(inflater.getContext());
        name.setText(requireArguments().getString("counterName"));
        root.addView(name);
        TextView done = new TextView(inflater.getContext());
        done.setText(R.string.done);
        done.setPadding(0, padding, 0, 0);
        done.setOnClickListener(v -> {
            if (onFinishListener != null) {
                onFinishListener.onFinish();
            }
            dismissAllowingStateLoss();
        });
        root.addView(done);
        return root;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
