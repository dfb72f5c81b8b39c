/*
 * Fills a caller's container with the view_account_image_marquee layout and keeps references to
 * its views. bind treats that container as the root, so getRoot hands back the caller's own
 * ViewGroup rather than a view from the layout. The stored views are the layoutSingle frame with
 * ivMain, the layoutDouble frame with ivExtra, and three ImageSwitchers.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.account.R;

/**
 * Binding for layout view_account_image_marquee (a <merge>: its views are added to the parent, which is the root).
 */
public final class ViewAccountImageMarqueeBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final FrameLayout layoutSingle;

  @NonNull
  public final ImageView ivMain;

  @NonNull
  public final FrameLayout layoutDouble;

  @NonNull
  public final ImageView ivExtra;

  /**
   * An ImageSwitcher swaps between two child views. Each one needs a ViewFactory, or two children
   * from the layout, before its setImage methods are called; the binding only stores them.
   */
  @NonNull
  public final ImageSwitcher switcher0;

  @NonNull
  public final ImageSwitcher switcher1;

  @NonNull
  public final ImageSwitcher switcher2;

  private ViewAccountImageMarqueeBinding(@NonNull ViewGroup rootView, @NonNull FrameLayout layoutSingle, @NonNull ImageView ivMain, @NonNull FrameLayout layoutDouble, @NonNull ImageView ivExtra, @NonNull ImageSwitcher switcher0, @NonNull ImageSwitcher switcher1, @NonNull ImageSwitcher switcher2) {
    this.rootView = rootView;
    this.layoutSingle = layoutSingle;
    this.ivMain = ivMain;
    this.layoutDouble = layoutDouble;
    this.ivExtra = ivExtra;
    this.switcher0 = switcher0;
    this.switcher1 = switcher1;
    this.switcher2 = switcher2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAccountImageMarqueeBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument inflate attaches to parent, which a merge layout requires. Calling this
    // twice on one parent adds a second set of children, and bind would then find the first set.
    inflater.inflate(R.layout.view_account_image_marquee, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAccountImageMarqueeBinding bind(@NonNull View rootView) {
    FrameLayout layoutSingle = rootView.findViewById(R.id.layout_single);
    ImageView ivMain = rootView.findViewById(R.id.iv_main);
    FrameLayout layoutDouble = rootView.findViewById(R.id.layout_double);
    ImageView ivExtra = rootView.findViewById(R.id.iv_extra);
    ImageSwitcher switcher0 = rootView.findViewById(R.id.switcher0);
    ImageSwitcher switcher1 = rootView.findViewById(R.id.switcher1);
    ImageSwitcher switcher2 = rootView.findViewById(R.id.switcher2);
    return new ViewAccountImageMarqueeBinding((ViewGroup) rootView, layoutSingle, ivMain, layoutDouble, ivExtra, switcher0, switcher1, switcher2);
  }
}
