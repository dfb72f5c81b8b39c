/*
 * Collects 44 public views of the inflated profile layout plus two private follow containers, all
 * found by id under root in the constructor. setActivity is the one step that ties the layout to
 * the page: it stores the ProfileActivity and points the following and followers containers at its
 * goFollowing and goFollowed. The order is therefore bind first, then setActivity; until then taps
 * on those containers do nothing. The remaining fields carry no listeners from this class, so the
 * page wires them itself.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.common.uiLib.UserAvatarView;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.activity.ProfileActivity;
import com.melritec.libcomment.ui.widget.ProfileActionView;
import com.melritec.libcomment.ui.widget.ProfileCoverView;
import com.melritec.libcomment.ui.widget.ProfileFollowedUsersView;

/**
 * Binding for activity_profile.xml. The layout's handlers go to the page set with setActivity: the
 * following and followers counts open the follow lists.
 */
public class ActivityProfileBinding extends ViewDataBinding {
    /**
     * The CoordinatorLayout at the root of the page's view tree.
     */
    @NonNull public final CoordinatorLayout rootContainer;
    @NonNull public final ImageView ivHeaderBg;
    /**
     * Material's AppBarLayout.
     */
    @NonNull public final AppBarLayout appBar;
    @NonNull public final LinearLayout headerContent;
    /**
     * ProfileCoverView from this module's widgets.
     */
    @NonNull public final ProfileCoverView coverImageView;
    /**
     * UserAvatarView from the shared UI library.
     */
    @NonNull public final UserAvatarView userAvatar;
    @NonNull public final TextView tvNickname;
    @NonNull public final LinearLayout containerCert;
    @NonNull public final TextView tvCertName;
    @NonNull public final TextView tvSignWeMedia;
    @NonNull public final TextView tvSignCareer;
    @NonNull public final TextView tvSignEdu;
    @NonNull public final TextView tvDescription;
    /**
     * FlexboxLayout from Google's flexbox library, which arranges its children by the flexbox
     * model.
     */
    @NonNull public final FlexboxLayout flexTag;
    @NonNull public final LinearLayout statsContainer;
    /**
     * Shows the count only; taps go to followingContainer, which the constructor finds separately
     * under following_container.
     */
    @NonNull public final TextView tvFollowingCount;
    /**
     * Shows the count only; taps go to followersContainer, found under followers_container.
     */
    @NonNull public final TextView tvFollowersCount;
    @NonNull public final LinearLayout praiseContainer;
    @NonNull public final TextView tvPraiseCount;
    @NonNull public final LinearLayout medalEntry;
    @NonNull public final TextView tvBadgesCount;
    /**
     * ProfileActionView from this module's widgets.
     */
    @NonNull public final ProfileActionView profileActionView;
    @NonNull public final ImageView ivSpecialFollow;
    @NonNull public final ImageView ivDiscoverToggle;
    /**
     * The same ProfileFollowedUsersView class as the account page's relatedUsersView.
     */
    @NonNull public final ProfileFollowedUsersView friendFollowedView;
    @NonNull public final LinearLayout discoverContainer;
    @NonNull public final TextView tvDiscoverTitle;
    /**
     * A RecyclerView subclass from Epoxy.
     */
    @NonNull public final EpoxyRecyclerView rvDiscover;
    @NonNull public final LinearLayout tradeBanner;
    @NonNull public final TextView tvTradeBannerTitle;
    @NonNull public final FrameLayout collectionsContainer;
    @NonNull public final FrameLayout toolbar;
    @NonNull public final ImageView ivBack;
    @NonNull public final TextView containerToolbarTitle;
    @NonNull public final FrameLayout barFollow;
    @NonNull public final TextView barFollowText;
    /**
     * A ProgressBar next to barFollowText inside the barFollow frame's id group.
     */
    @NonNull public final ProgressBar barFollowLoading;
    @NonNull public final ImageView ivNotice;
    @NonNull public final ImageView ivMore;
    @NonNull public final LinearLayout tabContainer;
    /**
     * TabPageIndicator from the shared UI library, paired by name with the ViewPager below.
     */
    @NonNull public final TabPageIndicator tabBar;
    /**
     * ViewPager from androidx.viewpager, not ViewPager2.
     */
    @NonNull public final ViewPager viewPager;
    /**
     * DataEmptyView from the shared UI library.
     */
    @NonNull public final DataEmptyView emptyView;
    @NonNull public final ImageView ivPost;
    /**
     * Private and typed as plain View: only setActivity uses them, to attach the follow list
     * handlers, and any view class may sit under their ids.
     */
    private final View followingContainer;
    private final View followersContainer;
    /**
     * Null until setActivity is called with a page.
     */
    @Nullable private ProfileActivity activity;

    /**
     * All 46 lookups happen once here. Each typed field casts its lookup, so a view of another
     * class under one of these ids throws ClassCastException; an absent id leaves its field null
     * despite the mark.
     */
    protected ActivityProfileBinding(@NonNull View root) {
        super(root);
        rootContainer = root.findViewById(R.id.root_container);
        ivHeaderBg = root.findViewById(R.id.iv_header_bg);
        appBar = root.findViewById(R.id.app_bar);
        headerContent = root.findViewById(R.id.header_content);
        coverImageView = root.findViewById(R.id.cover_image_view);
        userAvatar = root.findViewById(R.id.user_avatar);
        tvNickname = root.findViewById(R.id.tv_nickname);
        containerCert = root.findViewById(R.id.container_cert);
        tvCertName = root.findViewById(R.id.tv_cert_name);
        tvSignWeMedia = root.findViewById(R.id.tv_sign_we_media);
        tvSignCareer = root.findViewById(R.id.tv_sign_career);
        tvSignEdu = root.findViewById(R.id.tv_sign_edu);
        tvDescription = root.findViewById(R.id.tv_description);
        flexTag = root.findViewById(R.id.flex_tag);
        statsContainer = root.findViewById(R.id.stats_container);
        tvFollowingCount = root.findViewById(R.id.tv_following_count);
        tvFollowersCount = root.findViewById(R.id.tv_followers_count);
        praiseContainer = root.findViewById(R.id.praise_container);
        tvPraiseCount = root.findViewById(R.id.tv_praise_count);
        medalEntry = root.findViewById(R.id.medal_entry);
        tvBadgesCount = root.findViewById(R.id.tv_badges_count);
        profileActionView = root.findViewById(R.id.profile_action_view);
        ivSpecialFollow = root.findViewById(R.id.iv_special_follow);
        ivDiscoverToggle = root.findViewById(R.id.iv_discover_toggle);
        friendFollowedView = root.findViewById(R.id.friend_followed_view);
        discoverContainer = root.findViewById(R.id.discover_container);
        tvDiscoverTitle = root.findViewById(R.id.tv_discover_title);
        rvDiscover = root.findViewById(R.id.rv_discover);
        tradeBanner = root.findViewById(R.id.trade_banner);
        tvTradeBannerTitle = root.findViewById(R.id.tv_trade_banner_title);
        collectionsContainer = root.findViewById(R.id.collections_container);
        toolbar = root.findViewById(R.id.toolbar);
        ivBack = root.findViewById(R.id.iv_back);
        containerToolbarTitle = root.findViewById(R.id.container_toolbar_title);
        barFollow = root.findViewById(R.id.bar_follow);
        barFollowText = root.findViewById(R.id.bar_follow_text);
        barFollowLoading = root.findViewById(R.id.bar_follow_loading);
        ivNotice = root.findViewById(R.id.iv_notice);
        ivMore = root.findViewById(R.id.iv_more);
        tabContainer = root.findViewById(R.id.tab_container);
        tabBar = root.findViewById(R.id.tab_bar);
        viewPager = root.findViewById(R.id.view_pager);
        emptyView = root.findViewById(R.id.empty_view);
        ivPost = root.findViewById(R.id.iv_post);
        followingContainer = root.findViewById(R.id.following_container);
        followersContainer = root.findViewById(R.id.followers_container);
    }

    /**
     * Call after bind; a second call with another page replaces both listeners with ones for that
     * page.
     */
    public void setActivity(@Nullable ProfileActivity activity) {
        this.activity = activity;
        if (activity == null) {
            // A null page is only stored; no listener is touched.
            return;
        }
        // The bound method references capture this activity, so each listener keeps the page
        // reachable while the view holds it; goFollowing and goFollowed each receive the tapped
        // View, as onClick does.
        followingContainer.setOnClickListener(activity::goFollowing);
        followersContainer.setOnClickListener(activity::goFollowed);
    }

    @Nullable
    public ProfileActivity getActivity() {
        // Returns the page from the last setActivity call, or null before any call.
        return activity;
    }

    @NonNull
    public static ActivityProfileBinding bind(@NonNull View root) {
        return new ActivityProfileBinding(root);
    }
}
