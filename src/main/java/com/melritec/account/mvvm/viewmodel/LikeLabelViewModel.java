/*
 * Observable row state for one label offered in the guide, copied field by field from a server
 * Label. selected starts false, so no label is chosen until the user picks it, and nothing here
 * changes it.
 */
package com.melritec.account.mvvm.viewmodel;

import androidx.databinding.ObservableField;

import com.melritec.account.mvp.model.entity.StockAndColInfo;

/** A row of the novice guide's labels step. */
public class LikeLabelViewModel {
    public final ObservableField<String> id = new ObservableField<>();
    public final ObservableField<String> name = new ObservableField<>();
    public final ObservableField<String> description = new ObservableField<>();
    public final ObservableField<String> iconUrl = new ObservableField<>();
    public final ObservableField<Boolean> selected = new ObservableField<>(false);

    public LikeLabelViewModel(StockAndColInfo.Label label) {
        id.set(label.id);
        name.set(label.name);
        description.set(label.description);
        iconUrl.set(label.icon_url);
    }
}
