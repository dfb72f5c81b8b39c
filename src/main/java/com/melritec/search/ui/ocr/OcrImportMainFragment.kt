/*
 * First page of the OCR import. A tap on the choose button opens the system picker for several
 * images. The picked content URIs are copied on the IO dispatcher into files under the cache
 * folder ocr_picked, and their paths go to CropImagesActivity. The crop page's result comes back
 * here as file paths. Those become file URIs and go to a recognise page that replaces this one on
 * the back stack.
 */
package com.melritec.search.ui.ocr

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.melritec.search.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The first page of the OCR import: choose screenshots (copied to files), cut them on the crop page, then recognise
 * the pictures it gives back; back on it leaves the import without asking.
 */
class OcrImportMainFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.search_frag_ocr_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tv_choose)!!.setOnClickListener {
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            startActivityForResult(pick, REQUEST_PICTURES)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The crop result is checked first and returns, so it never falls through to the picker
        // branch; an empty or missing "imgs" array starts nothing.
        if (requestCode == CropImagesActivity.CROP_REQUEST_CODE_FROM_PICKER && resultCode == CropImagesActivity.CROP_RESPONSE_CODE) {
            val pictures = data?.getStringArrayExtra("imgs").orEmpty().mapTo(ArrayList()) { Uri.fromFile(File(it)) }
            if (pictures.isNotEmpty()) recognize(pictures)
            return
        }
        if (requestCode != REQUEST_PICTURES || resultCode != Activity.RESULT_OK || data == null) return
        val pictures = ArrayList<Uri>()
        // With EXTRA_ALLOW_MULTIPLE the picker returns several images in clipData, while a single
        // pick may come only as data, so both are read.
        val clip = data.clipData
        if (clip != null) {
            for (i in 0 until clip.itemCount) pictures.add(clip.getItemAt(i).uri)
        } else {
            data.data?.let { pictures.add(it) }
        }
        if (pictures.isEmpty()) return
        val resolver = requireContext().contentResolver
        val folder = File(requireContext().cacheDir, "ocr_picked")
        lifecycleScope.launch {
            val paths = withContext(Dispatchers.IO) {
                folder.mkdirs()
                // runCatching inside mapIndexedNotNull drops a picture that can't be opened or
                // copied and keeps the rest; three picks where the second fails give two paths.
                pictures.mapIndexedNotNull { i, uri ->
                    runCatching {
                        // The index in the name keeps apart files written in the same millisecond.
                        val file = File(folder, "${System.currentTimeMillis()}_$i.png")
                        resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                        file.absolutePath
                    }.getOrNull()
                }
            }
            // Runs back on the main thread after withContext; nothing is launched when every copy
            // failed.
            if (paths.isNotEmpty()) CropImagesActivity.launch(activity, paths)
        }
    }

    private fun recognize(pictures: ArrayList<Uri>) {
        // The group id comes from the activity intent's "groupId" extra and is passed on in the
        // recognise page's arguments.
        val groupId = activity?.intent?.getStringExtra("groupId")
        // replace(id, ...) swaps this fragment's own container, and addToBackStack lets back
        // return to this page.
        parentFragmentManager.beginTransaction()
            .replace(id, OcrStockRecognizeFragment.newInstance(pictures, groupId))
            .addToBackStack(null)
            .commit()
    }

    companion object {
        const val REQUEST_PICTURES = 1
    }
}
