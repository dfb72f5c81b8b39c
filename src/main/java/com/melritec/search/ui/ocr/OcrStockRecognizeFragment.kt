/*
 * Runs ML Kit text recognition over each chosen picture and collects every recognised line.
 * OcrStockMatcher filters these to candidate lines, which are then searched one at a time. Each
 * search's match is kept once by counter_id. When all lines are done, the found stocks appear as
 * ticked check boxes. The add button sends the ticked stocks' counter ids to the group from the
 * arguments and, on success, finishes the activity with RESULT_OK; getRecognizeStatus exposes
 * which stage has been reached.
 */
package com.melritec.search.ui.ocr

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.melritec.common.global.entity.Stock
import com.melritec.core.rust.RustApi
import com.melritec.search.R
import com.melritec.search.export.api.SearchApi
import com.melritec.search.export.entity.SearchStock
import com.melritec.watchlist.utils.WatchListRequests
import callback.RequestCallback

/**
 * The page that recognises stocks in the chosen pictures and adds the ticked ones to the watchlist
 * group the import was started for. Status: 1 recognising, 2 stocks shown, 3 added (back leaves at once).
 */
class OcrStockRecognizeFragment : Fragment() {
    /**
     * 0 until recognition starts; set to 1 in recognize, 2 in showStocks and 3 after a successful
     * add.
     */
    private var recognizeStatus = 0
    /**
     * found and checks stay index-aligned: showStocks adds one check box per found stock in the
     * same order, and addChecked relies on that.
     */
    private val found = mutableListOf<Stock>()
    private val checks = mutableListOf<CheckBox>()

    fun getRecognizeStatus(): Int = recognizeStatus

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.search_frag_ocr_recognize, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tv_add)!!.setOnClickListener { addChecked() }
        recognize(requireArguments().getParcelableArrayList<Uri>(KEY_PICTURES).orEmpty())
    }

    private fun recognize(pictures: List<Uri>) {
        recognizeStatus = 1
        showStatus(getString(R.string.market_ocr_recognizing))
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        val lines = mutableListOf<String>()
        // Counts the pictures still pending. Each picture's completion listener decrements it, and
        // only the last to finish closes the recognizer and starts matching. Task listeners added
        // without an executor run on the main thread, so the counter and the lines list are
        // touched from one thread.
        var left = pictures.size
        for (picture in pictures) {
            recognizer.process(InputImage.fromFilePath(requireContext(), picture)).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    task.result.textBlocks.forEach { block -> block.lines.forEach { lines.add(it.text) } }
                }
                if (--left == 0) {
                    recognizer.close()
                    match(OcrStockMatcher.candidates(lines), 0)
                }
            }
        }
    }

    /** Searches the lines one after another; each line adds the stock it names once. */
    private fun match(lines: List<String>, index: Int) {
        // Reaching the end, including an empty candidate list where index 0 equals size 0, shows
        // whatever was found.
        if (index == lines.size) {
            showStocks()
            return
        }
        val line = lines[index]
        // Searches page 1 with need_quote 0 and no member, paging or product filters, under the
        // source "ocr_import".
        SearchApi.get().searchStock(OcrStockMatcher.keyword(line), "ocr_import", null, null, null, 1, 0, null)
            .enqueue(object : RequestCallback<SearchStock>() {
                override fun onReqSuccess(result: SearchStock?) {
                    val stock = OcrStockMatcher.pick(line, result?.product_list?.toList().orEmpty())
                    // Duplicates are checked by counter_id, so two lines naming the same stock,
                    // such as its code and its name, add it once.
                    if (stock != null && found.none { it.counter_id == stock.counter_id }) found.add(stock)
                    // The chain stops once the fragment is no longer added, so no further requests
                    // or view work follow after leaving; a failed search skips only that line.
                    if (isAdded) match(lines, index + 1)
                }

                override fun onReqFailed(code: Int, message: String?) {
                    if (isAdded) match(lines, index + 1)
                }
            })
    }

    private fun showStocks() {
        recognizeStatus = 2
        val list = requireView().findViewById<LinearLayout>(R.id.ll_stocks)!!
        for (stock in found) {
            val check = CheckBox(requireContext())
            check.text = "${stock.name} ${stock.code}"
            check.isChecked = true
            list.addView(check)
            checks.add(check)
        }
        showStatus(if (found.isEmpty()) getString(R.string.market_ocr_none_found) else getString(R.string.market_ocr_found_d, found.size))
        requireView().findViewById<View>(R.id.tv_add)!!.visibility = if (found.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun addChecked() {
        // Keeps the stocks whose check box at the same index is ticked; nothing is sent when none
        // is ticked.
        val counterIds = found.filterIndexed { i, _ -> checks[i].isChecked }.map { it.counter_id }
        if (counterIds.isEmpty()) return
        // The group argument is parsed as a Long; a null or non-numeric value gives an empty group
        // list.
        val groups = arguments?.getString(KEY_GROUP)?.toLongOrNull()?.let { listOf(it) } ?: emptyList()
        WatchListRequests.addCountersToGroups(counterIds, groups, object : RustApi.RustCallback {
            override fun onSuccess() {
                recognizeStatus = 3
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }

            override fun onError(code: Long, message: String) {
                // On error the page stays and the message replaces the status text.
                if (isAdded) showStatus(message)
            }
        })
    }

    private fun showStatus(text: String) {
        // Uses the nullable view, so a call after the view is gone does nothing.
        view?.findViewById<TextView>(R.id.tv_status)?.text = text
    }

    companion object {
        private const val KEY_PICTURES = "pictures"
        private const val KEY_GROUP = "groupId"

        fun newInstance(pictures: ArrayList<Uri>, groupId: String?) = OcrStockRecognizeFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(KEY_PICTURES, pictures)
                putString(KEY_GROUP, groupId)
            }
        }
    }
}
