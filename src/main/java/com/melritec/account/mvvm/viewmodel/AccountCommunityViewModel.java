/*
 * Copies one community member from the server into observable fields that a data-bound row reads
 * and updates. The copy is made once, in the constructor.
 */
package com.melritec.account.mvvm.viewmodel;

import androidx.databinding.ObservableField;

import com.melritec.account.mvp.model.entity.StockAndColInfo;

/** A row of the novice guide's community step: a member to follow, chosen at first. */
public class AccountCommunityViewModel {
    public final ObservableField<String> userId = new ObservableField<>();
    public final ObservableField<String> userName = new ObservableField<>();
    public final ObservableField<String> avatar = new ObservableField<>();
    public final ObservableField<String> description = new ObservableField<>();
    /**
     * This starts as true, so every member is chosen until the row clears it.
     */
    public final ObservableField<Boolean> selected = new ObservableField<>(true);

    public AccountCommunityViewModel(StockAndColInfo.Community community) {
        userId.set(community.member_id);
        userName.set(community.name);
        avatar.set(community.avatar);
        description.set(community.description);
    }
}
