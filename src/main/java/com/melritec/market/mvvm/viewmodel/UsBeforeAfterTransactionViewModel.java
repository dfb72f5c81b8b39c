package com.melritec.market.mvvm.viewmodel;

/** A US stock page's pre/after-hours trades: lists of their own, beside the regular session's. */
public class UsBeforeAfterTransactionViewModel extends TransactionViewModel {
}
