package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * Estimated costs of a fund order (FundOrderContract.getAllEstimatedCost); no field is read yet.
 */
public class AllEstimatedCost implements Serializable {
}
