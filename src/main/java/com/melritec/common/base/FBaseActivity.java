package com.melritec.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.melritec.common.eventbus.BindEventBus;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.swipeback.SwipeBackLayout;
import com.melritec.common.mvp.BaseView;
import com.melritec.common.tracker.StayTrackerListener;
import com.melritec.common.tracker.StayTrackerProperties;
import com.melritec.common.utils.foldscreen.FoldScreenHelper;

import butterknife.ButterKnife;
import eventbus.EventBusRegistry;

/**
 * The app's base screen: setupComponent() makes the presenter, which gets this screen as its view;
 * then initParams(), the layout of getLayoutId() (butterknife-bound) and initViews().
 */
public abstract class FBaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView, StayTrackerListener {

    protected P mPresenter;
    private Dialog progressDialog;
    private boolean swipeBackEnable = true;
    /** Subscriptions that end with the page. */
    protected final io.reactivex.disposables.CompositeDisposable lifecycleDisposable = new io.reactivex.disposables.CompositeDisposable();

    protected abstract int getLayoutId();

    protected void initParams() {
    }

    protected abstract void initViews();

    /** Runs after initViews(), to start observing data. */
    protected void initObserver() {
    }

    /** Makes mPresenter; screens without one leave it null. */
    public void setupComponent() {
    }

    /** The page name reported to analytics. */
    public String getSensorPageName() {
        return getClass().getSimpleName();
    }

    /** Properties reported with the page's analytics events (none by default). */
    public org.json.JSONObject getTrackProperties() {
        return new org.json.JSONObject();
    }

    /** The page closes by a swipe from its edge; pages that must not return false. */
    protected boolean supportSwipeBack() {
        return true;
    }

    public String getPageId() {
        return "";
    }

    public String getControlValue() {
        return null;
    }

    protected String pageName;
    /** The page's content root (android.R.id.content), set once the layout is in. */
    protected View rootView;

    /** Names the page in stay-time reports from now on (a screen that changes what it shows). */
    public void updatePageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void setStayTrackerProperties(@Nullable StayTrackerProperties properties) {
        if (properties != null) {
            properties.pageName = pageName != null ? pageName : getSensorPageName();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackEnable = supportSwipeBack();
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusRegistry.register(this);
        }
        if (isSecure()) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        }
        setupComponent();
        if (mPresenter != null) {
            mPresenter.attachView(this, this);
        }
        // @Autowired fields get the route's extras (kapt makes each page's injector).
        ARouter.getInstance().inject(this);
        initParams();
        initContentView();
        // Around the content once it is in: moved later, while views attach, it would attach them again.
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.attachToActivity(this);
        swipeBackLayout.setEnableGesture(swipeBackEnable);
        translucentStatusBarColor();
        changeNavigationBarColor();
        initViews();
        initObserver();
    }

    /** The page's status-bar look, set once its content is in (nothing by default). */
    protected void translucentStatusBarColor() {
    }

    /** Sets the layout and binds its views. */
    protected void initContentView() {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            rootView = findViewById(android.R.id.content);
            initBaseView();
            FixedIds.apply(rootView);
            ButterKnife.bind(this); // not unbound: pages use their views in onDestroy after super.onDestroy()
        }
        setFitsSystemWindows();
    }

    /** Runs once the layout is in, before its views are bound: frames that add a screen's content into their own layout. */
    protected void initBaseView() {
    }

    /** Screens showing secrets (passwords) return true: no screenshots or recent-apps preview. */
    protected boolean isSecure() {
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FoldScreenHelper.onConfigurationChanged(newConfig);
    }

    /** A screen returning true drops its saved state when it is too large to pass on (over 500 KB). */
    /** Re-applies the current skin's colours; pages that paint by hand override it. */
    public void applySkin() {
    }

    public boolean isCleanSaveStateWhenSizeLarge() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isCleanSaveStateWhenSizeLarge()) {
            android.os.Parcel parcel = android.os.Parcel.obtain();
            parcel.writeBundle(outState);
            int size = parcel.dataSize();
            parcel.recycle();
            if (size > 500 * 1024) {
                outState.clear();
            }
        }
    }

    /** Screens that draw behind the status bar override this. */
    protected void setFitsSystemWindows() {
    }

    /** A text extra of the intent that opened this screen. */
    @Nullable
    public String getStringExtra(String key) {
        return getIntent() == null ? null : getIntent().getStringExtra(key);
    }

    /** An int extra of the intent that opened this screen; defaultValue when it has none. */
    public int getIntExtra(String key, int defaultValue) {
        return getIntent() == null ? defaultValue : getIntent().getIntExtra(key, defaultValue);
    }

    /** The boolean extra [key] of the page's intent; null when the intent has none. */
    public Boolean getBooleanExtra(String key) {
        return getIntent() == null || !getIntent().hasExtra(key) ? null : getIntent().getBooleanExtra(key, false);
    }

    public Activity activity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public View getRootView() {
        return findViewById(android.R.id.content);
    }

    /** The activity-scoped view model of the given class. */
    public <T extends ViewModel> T getActivityViewModel(Class<T> modelClass) {
        return new ViewModelProvider(this).get(modelClass);
    }

    /** The app-wide view model of the given class (shared by every page). */
    public <T extends ViewModel> T getAppViewModel(Class<T> modelClass) {
        return com.melritec.common.mvvm.ModelManager.getInstance().getProvider(null).get(modelClass);
    }

    public void setSwipeBackEnable(boolean enable) {
        this.swipeBackEnable = enable;
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnableGesture(enable);
        }
    }

    private SwipeBackLayout swipeBackLayout;

    /** The page's swipe-back layout, put around its content as it is set. */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public boolean isSwipeBackEnable() {
        return swipeBackEnable;
    }

    public void showMsg(String message) {
        com.melritec.common.utils.ToastUtils.showToast(message);
    }

    @Override
    public void showProgress() {
        showProgress(null);
    }

    /** A modal spinner with an optional message, until dismissProgress(). */
    public void showProgress(String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            LinearLayout box = new LinearLayout(this);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            int pad = (int) (24 * getResources().getDisplayMetrics().density);
            box.setPadding(pad, pad, pad, pad);
            box.addView(new ProgressBar(this));
            TextView text = new TextView(this);
            text.setId(android.R.id.message);
            box.addView(text);
            progressDialog = createLoadingDialog(this, null);
            progressDialog.setContentView(box);
        }
        TextView text = progressDialog.findViewById(android.R.id.message);
        text.setText(message);
        text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showProgress(int messageRes) {
        showProgress(getString(messageRes));
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        EventBusRegistry.unregister(this);
        lifecycleDisposable.dispose();
        dismissProgress();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /** Closes the page shortly after (once what it started, e.g. another page, is under way). */
    public void finishDelay() {
        getWindow().getDecorView().postDelayed(this::finish, 300);
    }

    /** The page's address in analytics reports. */
    public String getScreenUrl() {
        return getSensorPageName();
    }

    /** Screens that colour their system bars themselves override this (runs once the layout is in). */
    protected void changeNavigationBarColor() {
    }

    /** The dialog the progress spinner shows in, over [activity] ([type]: what loads). */
    public Dialog createLoadingDialog(Activity activity, String type) {
        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        return dialog;
    }
}
