package com.melritec.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.melritec.common.eventbus.BindEventBus;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.mvp.BaseView;
import com.melritec.common.tracker.StayTrackerListener;
import com.melritec.common.tracker.StayTrackerProperties;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import eventbus.EventBusRegistry;

/**
 * The app's base page: setupComponent() makes the presenter, initParams(arguments) reads the
 * arguments, initContentView() makes the view (the layout of getLayoutId(), butterknife-bound) and
 * initViews() fills it.
 */
public abstract class FBaseFragment<P extends BasePresenter> extends Fragment implements BaseView, StayTrackerListener {

    protected P mPresenter;
    protected View mRootView;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected void initParams(@Nullable Bundle arguments) {
    }

    protected abstract void initViews();

    /** Runs after initViews(), to start observing data. */
    protected void initObserver() {
    }

    /** Makes mPresenter; pages without one leave it null. */
    public void setupComponent() {
    }

    public String getSensorPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void setStayTrackerProperties(@Nullable StayTrackerProperties properties) {
        if (properties != null) {
            properties.pageName = getSensorPageName();
        }
    }

    /** The page's view; the layout of getLayoutId() unless a page makes its own. */
    @Nullable
    protected View initContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return null;
        }
        View view = inflater.inflate(layoutId, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusRegistry.register(this);
        }
        setupComponent();
        if (mPresenter != null) {
            mPresenter.attachView(this, this);
        }
        // @Autowired fields get the route's extras (kapt makes each page's injector).
        ARouter.getInstance().inject(this);
        initParams(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = initContentView(inflater, container);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initObserver();
    }

    protected boolean isFragmentVisible;
    private boolean shownOnce;

    /** The page became shown (resumed and not hidden) or stopped being shown. */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    /** As above; isFirstVisible is true the first time the page is shown. */
    protected void onFragmentVisibleChange(boolean isVisible, boolean isFirstVisible) {
    }

    private void updateVisible(boolean visible) {
        if (visible != isFragmentVisible) {
            isFragmentVisible = visible;
            boolean first = visible && !shownOnce;
            if (visible) {
                shownOnce = true;
            }
            onFragmentVisibleChange(visible);
            onFragmentVisibleChange(visible, first);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible(!isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible(!hidden && isResumed());
    }

    /** Re-applies the current skin's colours; pages that paint by hand override it. */
    public void applySkin() {
    }

    public void showMsg(String message) {
        ToastUtils.showToast(message);
    }

    /** True while the page is attached to a live activity. */
    public boolean isFragmentEnable() {
        FragmentActivity activity = getActivity();
        return isAdded() && !isDetached() && activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public <T extends ViewModel> T getActivityViewModel(Class<T> modelClass) {
        return new ViewModelProvider(requireActivity()).get(modelClass);
    }

    public <T extends ViewModel> T getFragmentViewModel(Class<T> modelClass) {
        return new ViewModelProvider(this).get(modelClass);
    }

    @Override
    public void showProgress() {
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).showProgress();
        }
    }

    @Override
    public void dismissProgress() {
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).dismissProgress();
        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBusRegistry.unregister(this);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /** A string argument the fragment was opened with. */
    @Nullable
    public String getStringExtra(String key) {
        return getArguments() == null ? null : getArguments().getString(key);
    }

    public View getRootView() {
        return mRootView;
    }
}
