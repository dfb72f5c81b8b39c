/*
 * Inflates the permissions settings layout and keeps typed references to its children: one list
 * row for each of phone, microphone, calendar, location, camera and media file, a media file
 * placeholder view, and an all text view. inflate creates the view tree with no parent, and the
 * private constructor looks each child up once.
 */
package com.melritec.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;

/** Binding for layout account_activity_permissions_setting. */
public final class AccountActivityPermissionsSettingBinding extends ViewDataBinding {
  @NonNull public final CommonListItemView itemPhone;
  @NonNull public final CommonListItemView itemMicrophone;
  @NonNull public final CommonListItemView itemCalendar;
  @NonNull public final CommonListItemView itemLocation;
  @NonNull public final CommonListItemView itemCamera;
  @NonNull public final CommonListItemView itemMediaFile;
  @NonNull public final View mediaFilePlaceholder;
  @NonNull public final TextView tvAll;

  private AccountActivityPermissionsSettingBinding(@NonNull View root) {
    super(root);
    itemPhone = root.findViewById(R.id.item_phone);
    itemMicrophone = root.findViewById(R.id.item_microphone);
    itemCalendar = root.findViewById(R.id.item_calendar);
    itemLocation = root.findViewById(R.id.item_location);
    itemCamera = root.findViewById(R.id.item_camera);
    itemMediaFile = root.findViewById(R.id.item_media_file);
    mediaFilePlaceholder = root.findViewById(R.id.media_file_placeholder);
    tvAll = root.findViewById(R.id.tv_all);
  }

  @NonNull
  public static AccountActivityPermissionsSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attach set to false, the root comes back detached, and the layout
    // attributes on its top element get no LayoutParams until a caller adds it to a container.
    return new AccountActivityPermissionsSettingBinding(inflater.inflate(R.layout.account_activity_permissions_setting, null, false));
  }
}
