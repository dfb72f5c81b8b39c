/*
 * Collects 27 views of the inflated container account layout, each found by id under root when the
 * constructor runs, and holds the ContainerAccountActivity given to setActivity. Nothing in this
 * class attaches listeners or fills in data; callers read the fields and the stored page. Fields
 * typed as plain View accept any view class under their id, while each typed field casts its
 * lookup and throws ClassCastException on a view of another class.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.android.libui.textview.CollapsibleTextView;
import com.melritec.common.uiLib.UserAvatarView;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.activity.ContainerAccountActivity;
import com.melritec.libcomment.ui.widget.ProfileFollowedUsersView;

/**
 * Binding for activity_container_account.xml.
 */
public class ActivityContainerAccountBinding extends ViewDataBinding {
    /**
     * Declared as View, so the layout may use any view class under top_bar.
     */
    @NonNull public final View topBar;
    /**
     * A ProgressBar from the platform widgets.
     */
    @NonNull public final ProgressBar followProgress;
    @NonNull public final TextView containerName;
    @NonNull public final TextView followersCount;
    @NonNull public final View profileSpacer;
    /**
     * The same ProfileFollowedUsersView class as the profile page's friendFollowedView.
     */
    @NonNull public final ProfileFollowedUsersView relatedUsersView;
    @NonNull public final View contentBackground;
    @NonNull public final UserAvatarView avatarView;
    @NonNull public final TextView containerStock;
    @NonNull public final TextView stockCountText;
    @NonNull public final View headerContent;
    @NonNull public final ImageView remindIcon;
    @NonNull public final View backButton;
    /**
     * CollapsibleTextView from the shared UI library.
     */
    @NonNull public final CollapsibleTextView containerDescription;
    @NonNull public final View followersLayout;
    /**
     * Material's AppBarLayout.
     */
    @NonNull public final AppBarLayout appBarLayout;
    @NonNull public final ImageView coverImage;
    @NonNull public final TextView titleText;
    @NonNull public final TextView toolbarTitle;
    @NonNull public final View topicsLayout;
    @NonNull public final TextView topicsCount;
    /**
     * ViewPager from androidx.viewpager, not ViewPager2.
     */
    @NonNull public final ViewPager viewPager;
    /**
     * TabPageIndicator from the shared UI library.
     */
    @NonNull public final TabPageIndicator tabLayout;
    @NonNull public final View expandedToolbar;
    @NonNull public final View stockLayout;
    @NonNull public final View postsLayout;
    @NonNull public final View parallaxView;
    /**
     * Plain storage: setActivity assigns it and getActivity returns it, with no null check and no
     * listeners attached, unlike the profile binding's setActivity.
     */
    private ContainerAccountActivity activity;

    /**
     * All 27 lookups happen here, once; an absent id leaves its field null despite the non-null
     * mark.
     */
    protected ActivityContainerAccountBinding(@NonNull View root) {
        super(root);
        topBar = root.findViewById(R.id.top_bar);
        followProgress = root.findViewById(R.id.follow_progress);
        containerName = root.findViewById(R.id.container_name);
        followersCount = root.findViewById(R.id.followers_count);
        profileSpacer = root.findViewById(R.id.profile_spacer);
        relatedUsersView = root.findViewById(R.id.related_users_view);
        contentBackground = root.findViewById(R.id.content_background);
        avatarView = root.findViewById(R.id.avatar_view);
        containerStock = root.findViewById(R.id.container_stock);
        stockCountText = root.findViewById(R.id.stock_count_text);
        headerContent = root.findViewById(R.id.header_content);
        remindIcon = root.findViewById(R.id.remind_icon);
        backButton = root.findViewById(R.id.back_button);
        containerDescription = root.findViewById(R.id.container_description);
        followersLayout = root.findViewById(R.id.followers_layout);
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        coverImage = root.findViewById(R.id.cover_image);
        titleText = root.findViewById(R.id.title_text);
        toolbarTitle = root.findViewById(R.id.toolbar_title);
        topicsLayout = root.findViewById(R.id.topics_layout);
        topicsCount = root.findViewById(R.id.topics_count);
        viewPager = root.findViewById(R.id.view_pager);
        tabLayout = root.findViewById(R.id.tab_layout);
        expandedToolbar = root.findViewById(R.id.expanded_toolbar);
        stockLayout = root.findViewById(R.id.stock_layout);
        postsLayout = root.findViewById(R.id.posts_layout);
        parallaxView = root.findViewById(R.id.parallax_view);
    }

    /**
     * Returns null until setActivity has been called.
     */
    public ContainerAccountActivity getActivity() {
        return activity;
    }

    /**
     * Accepts null, which only clears the stored page.
     */
    public void setActivity(ContainerAccountActivity activity) {
        this.activity = activity;
    }

    @NonNull
    public static ActivityContainerAccountBinding bind(@NonNull View root) {
        return new ActivityContainerAccountBinding(root);
    }
}
