/*
 * Inflates the personal info layout, whose root is itself a RecyclerView, and exposes that root as
 * recycleView.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melritec.account.R;

/** Binding for layout account_activity_personal_info. */
public final class AccountActivityPersonalInfoBinding extends ViewDataBinding {
  @NonNull public final RecyclerView recycleView;

  private AccountActivityPersonalInfoBinding(@NonNull RecyclerView root) {
    super(root);
    recycleView = root;
  }

  @NonNull
  public static AccountActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // The cast requires the layout's top element to be a RecyclerView; the root comes back with no
    // parent attached.
    return new AccountActivityPersonalInfoBinding((RecyclerView) inflater.inflate(R.layout.account_activity_personal_info, null, false));
  }
}
