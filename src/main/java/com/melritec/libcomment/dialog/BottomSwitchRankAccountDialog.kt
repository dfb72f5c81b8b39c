/*
 * Shows the accounts from bindData as a single-choice list. On a pick it closes and asks the
 * activity's ProfileMedalViewModule to switch to that account.
 */
package com.melritec.libcomment.dialog

import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.global.entity.RankAccount
import com.melritec.libcomment.R
import com.melritec.libcomment.viewmodel.ProfileMedalViewModule

/** Lets the member pick the account ranked badges come from; the picked one is kept on the server. */
class BottomSwitchRankAccountDialog {
    private var accounts: List<RankAccount> = emptyList()

    fun bindData(accounts: List<RankAccount>) {
        this.accounts = accounts
    }

    fun show(context: Context) {
        // A context that is not a FragmentActivity shows nothing, because the view model is scoped
        // to such an activity.
        val activity = context as? FragmentActivity ?: return
        val viewModel = ViewModelProvider(activity)[ProfileMedalViewModule::class.java]
        AlertDialog.Builder(context)
            .setTitle(R.string.comment_badges_switch_account_btn)
            .setSingleChoiceItems(accounts.map { it.name ?: it.account_id }.toTypedArray(), accounts.indexOfFirst { it.selected }) { dialog, which ->
                dialog.dismiss()
                // which is a position in the same list the labels came from; each label is the
                // account's name, or its account_id when the name is null. indexOfFirst gives -1
                // when no account is selected, so the list starts with none checked.
                viewModel.switchRankAccount(accounts[which])
            }
            .show()
    }
}
