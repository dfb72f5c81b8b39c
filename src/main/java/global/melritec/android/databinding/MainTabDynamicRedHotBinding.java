/*
 * Holds the views of the tip bubble layout: inflate builds the root frame, looks up the bubble and
 * its text by id and hands them to the private constructor, and getRoot returns the frame.
 */
package global.melritec.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melritec.market.mvp.ui.widget.bubblelayout.BubbleLayout;

import global.melritec.android.R;

/**
 * Binding for main_tab_dynamic_red_hot.xml: the feed tab's tip bubble.
 */
public final class MainTabDynamicRedHotBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BubbleLayout bubbleLayout;

  @NonNull
  public final TextView tipText;

  private MainTabDynamicRedHotBinding(@NonNull FrameLayout rootView, @NonNull BubbleLayout bubbleLayout,
      @NonNull TextView tipText) {
    this.rootView = rootView;
    this.bubbleLayout = bubbleLayout;
    this.tipText = tipText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainTabDynamicRedHotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still takes layout params from parent, and the add below
    // happens only when asked; parent must then be non-null, or addView throws.
    View root = inflater.inflate(R.layout.main_tab_dynamic_red_hot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast assumes the layout's root is a FrameLayout.
    return new MainTabDynamicRedHotBinding((FrameLayout) root,
        root.findViewById(R.id.bubble_layout), root.findViewById(R.id.tip_text));
  }
}
