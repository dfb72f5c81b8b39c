package com.melritec.search.ui.ocr

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.melritec.common.base.NavHostFragment

/**
 * The import's steps (a navigation graph in the first commit; old aapt can't link res/navigation):
 * the main page first, then the pages it goes on to. The crop page's result reaches the step shown.
 */
class OcrImportHostFragment : NavHostFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.fragments.isEmpty()) {
            childFragmentManager.beginTransaction().replace(view.id, OcrImportMainFragment()).commit()
        }
    }

    /** A result the import page hands on (the crop page's) goes to the step shown. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        childFragmentManager.fragments.lastOrNull { it.isAdded && !it.isHidden }?.onActivityResult(requestCode, resultCode, data)
    }
}
