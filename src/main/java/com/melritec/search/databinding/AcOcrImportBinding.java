package com.melritec.search.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for ac_ocr_import.xml (the import's pages are fragments, no view is bound).
 */
public class AcOcrImportBinding extends ViewDataBinding {
    protected AcOcrImportBinding(@NonNull View root) {
        super(root);
    }

    @NonNull
    public static AcOcrImportBinding bind(@NonNull View root) {
        return new AcOcrImportBinding(root);
    }
}
