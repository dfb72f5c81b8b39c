package com.melritec.market.mvvm.viewmodel;

/** The trades of the landscape page's ticker list, apart from the portrait page's. */
public class TickerTransactionViewModel extends TransactionViewModel {
}
