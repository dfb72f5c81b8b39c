package com.melritec.common.mvvm

import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel

/**
 * The view model behind a paged list page: its state is read by BaseMvRxListFragment.
 */
abstract class BaseMvRxViewModel<S : MavericksState>(initialState: S) : MavericksViewModel<S>(initialState)
