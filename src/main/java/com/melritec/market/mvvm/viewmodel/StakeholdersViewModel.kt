package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.ViewModel

/** The model of a stock's supply-chain pages (BaseSupplyChainFragment's subclasses read it as viewModel). */
class StakeholdersViewModel : ViewModel()
