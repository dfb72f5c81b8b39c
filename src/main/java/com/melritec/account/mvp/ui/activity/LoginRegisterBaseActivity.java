/*
 * Shared base for login and registration screens. It lays out a common frame with a title bar,
 * logo, main title and subtitle, and inflates each subclass's own form, named by
 * getContentLayoutResId, into the frame's container. The account service is fetched in the
 * constructor so it is ready when initBaseView runs. initBaseView looks up the frame's views,
 * wires the back and close actions, and shows the tenant logo when more than one capital account
 * exists. Subclasses then fill in titles and icons through the protected setters, most of which
 * need initBaseView to have run because they use the looked-up views.
 */
package com.melritec.account.mvp.ui.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melritec.account.R;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.KeyboardUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.image.ImageLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import skin.support.content.res.SkinCompatResources;

public abstract class LoginRegisterBaseActivity<P extends BasePresenter> extends FBaseTrackActivity<P> {
    private AccountService accountService;

    private ViewGroup contentContainer;
    private ImageView logoView;
    private TextView mainTitleView;
    private TextView subTitleView;
    private TextView inviteCodeView;
    private CustomTitleBar titleBar;
    private ImageView iconView;
    private View subTitleLayout;

    public LoginRegisterBaseActivity() {
        accountService = (AccountService) ServiceRouter.instance.accountService();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_login_register_base_layout;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();

        // These lookups rely on rootView holding the base layout from getLayoutId once the super
        // call returns.
        contentContainer = rootView.findViewById(R.id.content_container);
        logoView = rootView.findViewById(R.id.iv_main_logo);
        mainTitleView = rootView.findViewById(R.id.tv_main_title);
        subTitleView = rootView.findViewById(R.id.tv_sub_title);
        titleBar = rootView.findViewById(R.id.custom_title_bar);
        iconView = rootView.findViewById(R.id.iv_icon);
        subTitleLayout = rootView.findViewById(R.id.ll_sub);
        inviteCodeView = rootView.findViewById(R.id.tv_invite_code);

        mainTitleView.getPaint().setFakeBoldText(true);

        // The left button goes through onBackPressed, while the icon shown by setSubTitleDrawable
        // closes the page directly with finish.
        titleBar.getTitleBarLeftBtn().setOnClickListener(this::onBackClick);

        // 对iconView进行统一处理
        iconView.setOnClickListener(this::onCloseClick);

        // Passing the container as root attaches the subclass layout as its child.
        LayoutInflater.from(this).inflate(getContentLayoutResId(), contentContainer);

        // 根据登录租户数量适配LOGO
        if (hasMultiCapitalAccount()) {
            adaptTenantSetup(getCurrentCapitalAccount());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard so it does not stay open after the page is destroyed.
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Focuses the field after 300 ms, but only if it is still visible at that point. A field
     * hidden before the delay ends is left alone.
     */
    public static void requestFocus(EditText etPhone) {
        if (etPhone != null && etPhone.getVisibility() == View.VISIBLE) {
            ThreadUtils.postDelayed(() -> {
                if (etPhone != null && etPhone.getVisibility() == View.VISIBLE) {
                    etPhone.requestFocus();
                }
            }, 300);
        }
    }

    /**
     * Layout of the subclass's form, inflated into the content container during initBaseView.
     */
    protected abstract int getContentLayoutResId();

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        // Back is handled first, then the back event is tracked, then the click.
        onBackPressed();
        onBackClickTrack();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The null check lets this be called before initBaseView has looked up the title bar, in which
     * case it does nothing.
     */
    protected final void setTitleBarTitle(CharSequence text) {
        if (titleBar != null) {
            titleBar.getTitleBarTitle().setText(text);
        }
    }

    protected void setMainTitle(int res) {
        setMainTitle(getString(res));
    }

    protected void setMainTitle(String string) {
        mainTitleView.setText(string);
    }

    /**
     * Unlike the String overload, this leaves the subtitle row's visibility unchanged.
     */
    protected void setSubTitle(int res) {
        subTitleView.setText(getString(res));
    }

    /**
     * A null or empty string hides the whole subtitle row, and a non-empty one shows it again.
     */
    protected void setSubTitle(String string) {
        if (TextUtils.isEmpty(string)) {
            subTitleLayout.setVisibility(View.GONE);
        } else {
            subTitleLayout.setVisibility(View.VISIBLE);
        }
        subTitleView.setText(string);
    }

    protected void setSubTitleDrawable(int res) {
        iconView.setVisibility(View.VISIBLE);
        // The resource id is mapped through the skin library so the current skin's variant of the
        // image is used.
        iconView.setImageResource(SkinCompatResources.getTargetResId(getContext(), res));
    }

    protected TextView getTvInviteCode() {
        return inviteCodeView;
    }

    protected TextView getMainTitle() {
        return mainTitleView;
    }

    protected CustomTitleBar getTitleBar() {
        return titleBar;
    }

    protected final CapitalAccountItem getCurrentCapitalAccount() {
        return accountService.getCurrentAccount();
    }

    /**
     * Does nothing for a null account. An empty logo URL hides the logo view; otherwise the image
     * is loaded from that URL into it.
     */
    protected void adaptTenantSetup(CapitalAccountItem capitalAccountItem) {
        if (capitalAccountItem == null) {
            return;
        }

        // logo
        String logoUrl = capitalAccountItem.getOrgLogo();
        if (TextUtils.isEmpty(logoUrl)) {
            logoView.setVisibility(View.GONE);
        } else {
            ImageLoader.loadImage(logoView, logoUrl);
        }
    }

    protected final boolean hasMultiCapitalAccount() {
        // True only when there are two or more accounts.
        return CollectionUtils.size(accountService.getAllAccounts()) > 1;
    }

    /**
     * Sets the clear-input icon and a 5 dp left padding on the given image view.
     */
    protected void enableInputViewClearView(ImageView imageView) {
        imageView.setImageResource(R.mipmap.icon_edit_clean_new);
        imageView.setPadding(DensityUtils.dp2px(5), 0, 0, 0);
    }

}
