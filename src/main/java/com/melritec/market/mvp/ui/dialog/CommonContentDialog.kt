package com.melritec.market.mvp.ui.dialog

import androidx.fragment.app.DialogFragment

/** A stock page card's dialog of its full text; the cards keep one and show it with show(manager, tag). */
class CommonContentDialog : DialogFragment()
