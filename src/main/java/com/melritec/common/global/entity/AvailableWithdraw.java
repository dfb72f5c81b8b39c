package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * Amount that can be withdrawn for a fund order (FundOrderContract.getAvailableWithdraw); no field is read yet.
 */
public class AvailableWithdraw implements Serializable {
}
