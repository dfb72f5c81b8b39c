package com.melritec.search.ui.ocr

import androidx.fragment.app.Fragment

/** The first page of the OCR import: back on it leaves the import without asking. */
class OcrImportMainFragment : Fragment()
