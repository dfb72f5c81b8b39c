package com.melritec.search.ui.ocr

import androidx.fragment.app.Fragment

/** The page that recognises stocks in the chosen pictures; status 3 means the import is done. */
class OcrStockRecognizeFragment : Fragment() {
    private var recognizeStatus = 0

    fun getRecognizeStatus(): Int = recognizeStatus
}
