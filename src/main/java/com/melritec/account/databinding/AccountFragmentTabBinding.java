/*
 * Implements ViewBinding for the account tab screen, keeping one typed reference per section of a
 * LinearLayout root. The sections are the title, notice frame, scroll view, user info, rights and
 * its placeholder, and service. They also include fixed features, long and short term activities,
 * invitation event, task center, settings and operational activities. inflate builds the tree
 * against an optional parent and can add it, and the private constructor finds each section once
 * by id.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melritec.account.R;

/** Binding for layout account_fragment_tab (the mine tab). */
public final class AccountFragmentTabBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, the accessor ViewBinding declares.
   */
  @NonNull private final LinearLayout rootView;
  @NonNull public final com.melritec.android.libui.hometab.HomeTabTitleView titleView;
  @NonNull public final com.melritec.android.libui.notice.NoticeFrameView noticeFrameView;
  @NonNull public final androidx.core.widget.NestedScrollView scrollView;
  @NonNull public final com.melritec.account.mvvm.ui.widget.mine.AccountMineUserInfoView2 userInfoView;
  @NonNull public final com.melritec.account.mvvm.ui.widget.mine.AccountMineRightsView rightsView;
  /**
   * rightsPlaceholderView is a plain View, so it offers only View methods without a cast.
   */
  @NonNull public final android.view.View rightsPlaceholderView;
  @NonNull public final com.melritec.account.mvvm.ui.widget.mine.AccountMineServiceView serviceView;
  @NonNull public final com.melritec.account.mvvm.ui.widget.mine.AccountMineFixFeatureView fixFeatureView;
  @NonNull public final com.melritec.account.mvvm.ui.widget.mine.AccountMineLongTermActivityView longTermActivityView;
  @NonNull public final com.melritec.account.mvvm.ui.widget.mine.AccountInvitationEventView invitationEventView;
  @NonNull public final com.melritec.account.mvvm.ui.widget.mine.AccountMineShortTermActivityView shortTermActivityView;
  @NonNull public final com.melritec.account.mvvm.ui.widget.mine.AccountMineTaskCenterView taskCenterView;
  @NonNull public final com.melritec.account.mvvm.ui.widget.mine.AccountMineSettingView settingView;
  @NonNull public final com.melritec.account.mvvm.ui.widget.mine.OperationalActivitiesView operationalActivitiesView;

  /**
   * Every lookup runs against the root's subtree, so views nested inside the scroll view are found
   * too; an id the layout lacks leaves its field null.
   */
  private AccountFragmentTabBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    titleView = rootView.findViewById(R.id.title_view);
    noticeFrameView = rootView.findViewById(R.id.notice_frame_view);
    scrollView = rootView.findViewById(R.id.scroll_view);
    userInfoView = rootView.findViewById(R.id.user_info_view);
    rightsView = rootView.findViewById(R.id.rights_view);
    rightsPlaceholderView = rootView.findViewById(R.id.rights_placeholder_view);
    serviceView = rootView.findViewById(R.id.service_view);
    fixFeatureView = rootView.findViewById(R.id.fix_feature_view);
    longTermActivityView = rootView.findViewById(R.id.long_term_activity_view);
    invitationEventView = rootView.findViewById(R.id.invitation_event_view);
    shortTermActivityView = rootView.findViewById(R.id.short_term_activity_view);
    taskCenterView = rootView.findViewById(R.id.task_center_view);
    settingView = rootView.findViewById(R.id.setting_view);
    operationalActivitiesView = rootView.findViewById(R.id.operational_activities_view);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountFragmentTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets a non-null parent supply only LayoutParams; the optional addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.account_fragment_tab, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails on this call, so callers must pair true
      // with a container.
      parent.addView(root);
    }
    // The layout's root element must be a LinearLayout for this cast to pass.
    return new AccountFragmentTabBinding((LinearLayout) root);
  }
}
