package com.melritec.libnews.entity;

import java.io.Serializable;

/**
 * What a withdrawal starts from (mvp.view.WithdrawView.onGetWithdrawPre).
 */
public class WithdrawPreEntity implements Serializable {
}
