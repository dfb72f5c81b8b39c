/*
 * Inflates the close setting layout and keeps its LinearLayout root with one flexbox row,
 * flexClosePrice, which the private constructor finds once by id. inflate is the only factory.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melritec.trade.R;

/**
 * Binding of layout_intraday_close_setting.
 */
public final class LayoutIntradayCloseSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final com.melritec.common.uiLib.SingleChoiceFlexboxLayout flexClosePrice;

  private LayoutIntradayCloseSettingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    flexClosePrice = rootView.findViewById(R.id.flex_close_price);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIntradayCloseSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build fitting layout params; attaching is left to
    // the next step.
    View root = inflater.inflate(R.layout.layout_intraday_close_setting, parent, false);
    // addView runs on parent, so a caller passing true must also pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout's root element must be a LinearLayout, or this cast fails.
    return new LayoutIntradayCloseSettingBinding((LinearLayout) root);
  }
}
