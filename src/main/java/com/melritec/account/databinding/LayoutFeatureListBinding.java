/*
 * Holds the views of the layout_feature_list layout: a FrameLayout with the rvFeature list, two
 * views named as left and right background gradients, and a progressTrack and progressThumb pair.
 * bind looks each one up by id into a local and passes them to the constructor. Both inflate
 * overloads end in bind.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.account.R;

/**
 * Binding for layout layout_feature_list.
 */
public final class LayoutFeatureListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvFeature;

  /**
   * Stored as plain Views, so the binding gives the gradient, track and thumb views no behaviour
   * of their own. Any sizing or movement of them is up to callers.
   */
  @NonNull
  public final View rvBgGradientLeft;

  @NonNull
  public final View rvBgGradientRight;

  @NonNull
  public final View progressTrack;

  @NonNull
  public final View progressThumb;

  private LayoutFeatureListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvFeature, @NonNull View rvBgGradientLeft, @NonNull View rvBgGradientRight, @NonNull View progressTrack, @NonNull View progressThumb) {
    this.rootView = rootView;
    this.rvFeature = rvFeature;
    this.rvBgGradientLeft = rvBgGradientLeft;
    this.rvBgGradientRight = rvBgGradientRight;
    this.progressTrack = progressTrack;
    this.progressThumb = progressThumb;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Declared to return View, so callers that need the FrameLayout type must cast.
    return rootView;
  }

  @NonNull
  public static LayoutFeatureListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeatureListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout parameters. attachToParent true with a null parent fails
    // at the addView below.
    View root = inflater.inflate(R.layout.layout_feature_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeatureListBinding bind(@NonNull View rootView) {
    RecyclerView rvFeature = rootView.findViewById(R.id.rv_feature);
    View rvBgGradientLeft = rootView.findViewById(R.id.rv_bg_gradient_left);
    View rvBgGradientRight = rootView.findViewById(R.id.rv_bg_gradient_right);
    View progressTrack = rootView.findViewById(R.id.progress_track);
    View progressThumb = rootView.findViewById(R.id.progress_thumb);
    return new LayoutFeatureListBinding((FrameLayout) rootView, rvFeature, rvBgGradientLeft, rvBgGradientRight, progressTrack, progressThumb);
  }
}
