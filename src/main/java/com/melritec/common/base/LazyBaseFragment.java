package com.melritec.common.base;

import com.melritec.common.mvp.BasePresenter;

/**
 * A page inside tabs or a pager, loaded when first shown: onFragmentVisibleChange(visible) runs
 * when the page becomes shown or stops being shown, and isFragmentVisible tells which it is.
 */
public abstract class LazyBaseFragment<P extends BasePresenter> extends FBaseFragment<P> {
}
