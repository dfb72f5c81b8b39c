package com.melritec.market.mvp.ui.widget.warrant

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The warrant rows, top to bottom; a whole page changes at once, so no predictive item animations. */
class WarrantLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
