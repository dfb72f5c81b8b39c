/*
 * Shows an alert dialog with one text field; confirm passes the trimmed text to onCreate, while
 * cancel or a blank entry closes it with no call.
 */
package com.melritec.libcomment.dialog.collection

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import com.melritec.libcomment.R

/** Asks for a new collection's name; [onCreate] gets it when not blank. */
class TopicCollectionCreateDialog(private val onCreate: (String) -> Unit) {
    fun show(context: Context) {
        val input = EditText(context)
        input.setHint(R.string.comment_collection_name_hint)
        AlertDialog.Builder(context)
            .setTitle(R.string.comment_create_collection)
            .setView(input)
            .setNegativeButton(R.string.comm_cancel, null)
            .setPositiveButton(R.string.comm_confirm) { _, _ ->
                val name = input.text.toString().trim()
                // Trimming comes first, so "  Tech " arrives as "Tech" and "   " makes no call.
                if (name.isNotEmpty()) onCreate(name)
            }
            .show()
    }
}
