/*
 * Hosts the OCR import fragments. It passes activity results only to top-level fragments whose
 * userVisibleHint is true. On back, it looks up the current child of the visible NavHostFragment
 * and either leaves at once or asks for confirmation first.
 */
package com.melritec.search.ui.ocr

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.common.base.NavHostFragment
import com.melritec.common.kotlin.extends_.launch
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.search.R
import com.melritec.search.databinding.AcOcrImportBinding

@Route(path = "/search/ocr_import")
class OcrImportActivity : MBaseActivity<AcOcrImportBinding>() {

    override fun getLayoutId() = R.layout.ac_ocr_import

    override fun initDataBinding() {
    }

    override fun initViews() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach {
            // Fragments with userVisibleHint false do not receive the result.
            if (it.userVisibleHint) {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onBackPressed() {
        var currentFragment: Fragment? = null
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is NavHostFragment) {
                fragment.childFragmentManager.fragments.forEach {
                    // The check is on the host's hint, not the child's, so the last child in the
                    // list of a visible host is taken.
                    if (fragment.userVisibleHint) {
                        currentFragment = it
                    }
                }
            }
        }
        when {
            // With no current fragment, or on the main fragment, default back handling applies.
            currentFragment == null || currentFragment is OcrImportMainFragment -> {
                super.onBackPressed()
            }
            // When the recognize fragment reports status 3, the activity closes without asking.
            currentFragment is OcrStockRecognizeFragment && (currentFragment as OcrStockRecognizeFragment).getRecognizeStatus() == 3 -> {
                finish()
            }
            else -> {
                // Every other case shows a confirmation dialog; only the confirm button finishes
                // the activity.
                val dialog = CommonDialog.newInstance(R.string.market_ocr_recognize_stock_exit_dialog_title, R.string.market_ocr_recognize_stock_exit_dialog_content)
                dialog.setRightBtn(R.string.comm_confirm) {
                    dialog.dismiss()
                    finish()
                }
                dialog.setLeftBtn(R.string.comm_cancel) {
                    dialog.dismiss()
                }
                dialog.show(supportFragmentManager)
            }
        }
    }

    companion object {
        fun launch(context: Context?, groupId: String? = null) {
            // Starts with request code 99 and passes the optional group id in GroupExtras.
            launch(context, OcrImportActivity::class.java, 99, GroupExtras(groupId))
        }
    }
}
