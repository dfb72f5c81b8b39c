package com.melritec.common.uiLib.dialog;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Hears a {@link ChoiceDialog}: each change of the picks, and the submit button.
 */
public interface ChoiceListener {
    void onChoiceChange(@NonNull List<ChoiceGroup> groups);

    void onChoiceSubmit(@NonNull List<ChoiceGroup> groups);
}
