package com.melritec.mdtrade.dialogs

import androidx.fragment.app.DialogFragment

/** The risk notice of option plays; the opportunity page keeps a slot for it and shows none yet. */
class OptionCombosRiskDialog : DialogFragment()
