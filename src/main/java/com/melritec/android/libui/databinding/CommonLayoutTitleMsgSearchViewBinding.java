/*
 * Binds the title bar's icon views and the unread-count text of a merge layout, whose children go
 * straight into the given parent. inflate() puts those children into the parent and builds the
 * binding on the parent itself. So getRoot() returns the caller's view group, and each field is
 * looked up under it.
 */
package com.melritec.android.libui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.melritec.android.libui.R;

/** Binding for layout common_layout_title_msg_search_view (a merge layout: inflate(inflater, parent)). */
public final class CommonLayoutTitleMsgSearchViewBinding implements ViewBinding {
  @NonNull private final ViewGroup rootView;
  @NonNull public final ImageView extIv;
  @NonNull public final ImageView extService;
  @NonNull public final ImageView ivAuthenticator;
  @NonNull public final ImageView ivAdd;
  @NonNull public final ImageView ivSplit;
  @NonNull public final ImageView ivScan;
  @NonNull public final ImageView ivSearch;
  @NonNull public final FrameLayout clMsg;
  @NonNull public final ImageView ivMsg;
  @NonNull public final TextView tvUnreadCount;

  private CommonLayoutTitleMsgSearchViewBinding(@NonNull ViewGroup rootView) {
    this.rootView = rootView;
    // Each id is searched across the whole parent, so views the parent held before inflation are
    // searched too.
    extIv = rootView.findViewById(R.id.ext_iv);
    extService = rootView.findViewById(R.id.ext_service);
    ivAuthenticator = rootView.findViewById(R.id.iv_authenticator);
    ivAdd = rootView.findViewById(R.id.iv_add);
    ivSplit = rootView.findViewById(R.id.iv_split);
    ivScan = rootView.findViewById(R.id.iv_scan);
    ivSearch = rootView.findViewById(R.id.iv_search);
    clMsg = rootView.findViewById(R.id.cl_msg);
    ivMsg = rootView.findViewById(R.id.iv_msg);
    tvUnreadCount = rootView.findViewById(R.id.tv_unread_count);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonLayoutTitleMsgSearchViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A merge layout must be inflated into a parent and is attached at once. The two-argument call
    // attaches when the parent is non-null, and the parent then serves as the binding's root.
    inflater.inflate(R.layout.common_layout_title_msg_search_view, parent);
    return new CommonLayoutTitleMsgSearchViewBinding(parent);
  }
}
