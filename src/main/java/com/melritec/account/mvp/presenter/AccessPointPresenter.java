package com.melritec.account.mvp.presenter;

import com.melritec.common.mvp.BasePresenter;

/** The access point page's presenter; the page reads its list from ChangeDomainHelper and asks it nothing. */
public class AccessPointPresenter extends BasePresenter<Object> {
}
