package com.melritec.common.mvp;

/**
 * What a presenter may ask of every screen.
 */
public interface BaseView {
    void showProgress();

    void dismissProgress();
}
