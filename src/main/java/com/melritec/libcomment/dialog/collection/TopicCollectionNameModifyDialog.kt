/*
 * Shows an alert dialog with the old name filled in; confirm passes the trimmed text to
 * onNameModified only when it is non-empty and differs from oldName.
 */
package com.melritec.libcomment.dialog.collection

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import com.melritec.libcomment.R

/** Asks for a new name for the collection [collectionId] (shown: [oldName]); [onNameModified] gets a changed, non-blank name. */
class TopicCollectionNameModifyDialog(
    private val collectionId: String,
    private val oldName: String,
    private val onNameModified: (String) -> Unit
) {
    fun show(context: Context) {
        val input = EditText(context)
        input.setText(oldName)
        // Puts the cursor after the last character, ready to append.
        input.setSelection(oldName.length)
        AlertDialog.Builder(context)
            .setTitle(R.string.comment_modify_collection_name)
            .setView(input)
            .setNegativeButton(R.string.comm_cancel, null)
            .setPositiveButton(R.string.comm_confirm) { _, _ ->
                val name = input.text.toString().trim()
                // The comparison is made after trimming, so "Tech " against an old name of "Tech"
                // counts as unchanged and makes no call.
                if (name.isNotEmpty() && name != oldName) onNameModified(name)
            }
            .show()
    }
}
