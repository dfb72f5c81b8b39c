/*
 * Holds the views of the layout_account_operational_activities layout; bind finds each by id once,
 * after inflate builds the tree. By name, the fields group as: tvTitle and tvRewardExtra;
 * tvBonusTitle and tvBonusDesc; oneBonus with its image and text; twoBonus with a first and second
 * image and text; the moreBonus list; layoutOngoing with its title, description and
 * marqueeRewards; and groupProgress. The binding sets no visibility or content on any of them,
 * which leaves that to callers.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.melritec.account.R;
import com.melritec.account.mvvm.ui.widget.mine.ImageMarqueeView;

/** Binding for layout layout_account_operational_activities. */
public final class LayoutAccountOperationalActivitiesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvRewardExtra;

  @NonNull
  public final TextView tvBonusTitle;

  @NonNull
  public final TextView tvBonusDesc;

  @NonNull
  public final LinearLayout oneBonus;

  @NonNull
  public final ImageView ivOneBonus;

  @NonNull
  public final TextView tvOneBonus;

  @NonNull
  public final LinearLayout twoBonus;

  @NonNull
  public final ImageView ivTwoBonusFirst;

  @NonNull
  public final TextView tvTwoBonusFirst;

  @NonNull
  public final ImageView ivTwoBonusSecond;

  @NonNull
  public final TextView tvTwoBonusSecond;

  /**
   * Stored as found. A RecyclerView lays out nothing until a caller gives it a layout manager and
   * an adapter.
   */
  @NonNull
  public final RecyclerView moreBonus;

  @NonNull
  public final LinearLayout layoutOngoing;

  @NonNull
  public final TextView tvOngoingTitle;

  @NonNull
  public final TextView tvOngoingDesc;

  @NonNull
  public final ImageMarqueeView marqueeRewards;

  @NonNull
  public final LinearLayout groupProgress;

  /**
   * Parameter order must match the argument order in bind one for one. Many parameters share a
   * type, so swapping two TextViews or two ImageViews would still compile and bind the wrong view
   * to a field.
   */
  private LayoutAccountOperationalActivitiesBinding(@NonNull LinearLayout rootView, TextView tvTitle, TextView tvRewardExtra, TextView tvBonusTitle, TextView tvBonusDesc, LinearLayout oneBonus, ImageView ivOneBonus, TextView tvOneBonus, LinearLayout twoBonus, ImageView ivTwoBonusFirst, TextView tvTwoBonusFirst, ImageView ivTwoBonusSecond, TextView tvTwoBonusSecond, RecyclerView moreBonus, LinearLayout layoutOngoing, TextView tvOngoingTitle, TextView tvOngoingDesc, ImageMarqueeView marqueeRewards, LinearLayout groupProgress) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvRewardExtra = tvRewardExtra;
    this.tvBonusTitle = tvBonusTitle;
    this.tvBonusDesc = tvBonusDesc;
    this.oneBonus = oneBonus;
    this.ivOneBonus = ivOneBonus;
    this.tvOneBonus = tvOneBonus;
    this.twoBonus = twoBonus;
    this.ivTwoBonusFirst = ivTwoBonusFirst;
    this.tvTwoBonusFirst = tvTwoBonusFirst;
    this.ivTwoBonusSecond = ivTwoBonusSecond;
    this.tvTwoBonusSecond = tvTwoBonusSecond;
    this.moreBonus = moreBonus;
    this.layoutOngoing = layoutOngoing;
    this.tvOngoingTitle = tvOngoingTitle;
    this.tvOngoingDesc = tvOngoingDesc;
    this.marqueeRewards = marqueeRewards;
    this.groupProgress = groupProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAccountOperationalActivitiesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_account_operational_activities, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it without a
    // check. The inflate above never attaches, so the view is added only once.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAccountOperationalActivitiesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout parameters from, so the root's
    // layout_ attributes are not applied until the root is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAccountOperationalActivitiesBinding bind(@NonNull View rootView) {
    // findViewById searches rootView's whole subtree. If two views shared one of these ids, the
    // first one found would be taken.
    return new LayoutAccountOperationalActivitiesBinding((LinearLayout) rootView, rootView.findViewById(R.id.tv_title), rootView.findViewById(R.id.tv_reward_extra), rootView.findViewById(R.id.tv_bonus_title), rootView.findViewById(R.id.tv_bonus_desc), rootView.findViewById(R.id.one_bonus), rootView.findViewById(R.id.iv_one_bonus), rootView.findViewById(R.id.tv_one_bonus), rootView.findViewById(R.id.two_bonus), rootView.findViewById(R.id.iv_two_bonus_first), rootView.findViewById(R.id.tv_two_bonus_first), rootView.findViewById(R.id.iv_two_bonus_second), rootView.findViewById(R.id.tv_two_bonus_second), rootView.findViewById(R.id.more_bonus), rootView.findViewById(R.id.layout_ongoing), rootView.findViewById(R.id.tv_ongoing_title), rootView.findViewById(R.id.tv_ongoing_desc), rootView.findViewById(R.id.marquee_rewards), rootView.findViewById(R.id.group_progress));
  }
}
