package com.melritec.common.mvp;

/**
 * What a presenter may ask of every screen.
 */
public interface BaseView extends IView {
    void showProgress();

    void dismissProgress();
}
