package com.melritec.search.ui.ocr

import android.os.Bundle
import android.view.View
import com.melritec.common.base.NavHostFragment

/**
 * The import's steps (a navigation graph in the first commit; old aapt can't link res/navigation):
 * the main page first, then the pages it goes on to.
 */
class OcrImportHostFragment : NavHostFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.fragments.isEmpty()) {
            childFragmentManager.beginTransaction().replace(view.id, OcrImportMainFragment()).commit()
        }
    }
}
