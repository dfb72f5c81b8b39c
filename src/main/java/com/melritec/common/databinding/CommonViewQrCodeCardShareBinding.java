/*
 * Inflates common_view_qr_code_card_share straight into a given parent and binds the logo, QR
 * code, title and subtitle views found under that parent's children. The layout adds its views to
 * the parent instead of having a root of its own, so getRoot returns the parent.
 */
package com.melritec.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melritec.common.R;

/** Binding of common_view_qr_code_card_share, a merge layout inflated into its parent. */
public final class CommonViewQrCodeCardShareBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  private CommonViewQrCodeCardShareBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.ivLogo = child(rootView, R.id.iv_logo);
    this.ivQrCode = child(rootView, R.id.iv_qr_code);
    this.tvTitle = child(rootView, R.id.tv_title);
    this.tvSubtitle = child(rootView, R.id.tv_subtitle);
  }

  /** A view of the merged layout, looked up under the parent's children: the parent may carry one of its ids (iv_qr_code). */
  private static <T extends View> T child(View parent, int id) {
    // The parent must be a ViewGroup. Children are searched in index order, each child itself
    // included, and the first subtree that holds the id wins.
    ViewGroup group = (ViewGroup) parent;
    for (int i = 0; i < group.getChildCount(); i++) {
      T found = group.getChildAt(i).findViewById(id);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonViewQrCodeCardShareBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Given a parent and no attach flag, inflate adds the layout's views to that parent.
    inflater.inflate(R.layout.common_view_qr_code_card_share, parent);
    return new CommonViewQrCodeCardShareBinding(parent);
  }
}
