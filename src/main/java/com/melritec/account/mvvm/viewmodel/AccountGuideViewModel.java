/*
 * Holds the novice guide's data across its steps. loadLabels fills labelList, submitLabels sends
 * the chosen label ids and fills communityList from the answer, and submitPeople sends
 * submitPeopleIds. The steps fill the public id and name lists themselves; of those lists, this
 * class reads only submitPeopleIds. Both LiveData values are set on success and on failure, so an
 * observer gets a list either way.
 */
package com.melritec.account.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melritec.account.mvp.model.entity.StockAndColInfo;

import java.util.ArrayList;
import java.util.List;

import api.AccountApi;
import callback.RequestCallback;

/**
 * The novice guide's state, shared by its steps: the labels offered and chosen, then the community
 * members the server picks for those labels and the ones chosen to follow.
 */
public class AccountGuideViewModel extends ViewModel {
    public List<String> selectedLabelIds = new ArrayList<>();
    public List<String> selectedLabelNames = new ArrayList<>();
    public List<String> selectedPeopleIds = new ArrayList<>();
    public List<String> submitPeopleIds = new ArrayList<>();

    private final MutableLiveData<List<LikeLabelViewModel>> labelList = new MutableLiveData<>();
    private final MutableLiveData<List<AccountCommunityViewModel>> communityList = new MutableLiveData<>();

    public MutableLiveData<List<LikeLabelViewModel>> getLabelList() {
        return labelList;
    }

    public MutableLiveData<List<AccountCommunityViewModel>> getCommunityList() {
        return communityList;
    }

    /** A failed load gives an empty list (the step shows its empty view). */
    public void loadLabels() {
        AccountApi.INSTANCE.getNoviceLabels().enqueue(new RequestCallback<List<StockAndColInfo.Label>>() {
            @Override
            public void onReqSuccess(List<StockAndColInfo.Label> result) {
                // Each label becomes one row model, in the server's order. A null result gives an
                // empty list, the same as a failure.
                List<LikeLabelViewModel> models = new ArrayList<>();
                if (result != null) {
                    for (StockAndColInfo.Label label : result) {
                        models.add(new LikeLabelViewModel(label));
                    }
                }
                labelList.setValue(models);
            }

            @Override
            public void onReqFailed(int code, String message) {
                labelList.setValue(new ArrayList<>());
            }
        });
    }

    /** Saves the chosen labels; the members in the answer fill the community step. */
    public void submitLabels(List<String> labelIds, RequestCallback<StockAndColInfo> callback) {
        // The id list is copied into an array for the request, so an empty list is sent as an
        // empty array.
        AccountApi.INSTANCE.submitNoviceLabels(labelIds.toArray(new String[0])).enqueue(new RequestCallback<StockAndColInfo>() {
            @Override
            public void onReqSuccess(StockAndColInfo result) {
                List<AccountCommunityViewModel> models = new ArrayList<>();
                if (result != null && result.cols != null) {
                    for (StockAndColInfo.Community community : result.cols) {
                        models.add(new AccountCommunityViewModel(community));
                    }
                }
                // The list is published before the caller's onReqSuccess runs, so observers
                // already hold the new rows when the caller goes on.
                communityList.setValue(models);
                callback.onReqSuccess(result);
            }

            @Override
            public void onReqFailed(int code, String message) {
                // On failure the community rows are cleared to an empty list before the caller
                // hears of the error.
                communityList.setValue(new ArrayList<>());
                callback.onReqFailed(code, message);
            }
        });
    }

    /** Follows the chosen members (submitPeopleIds). */
    public void submitPeople(RequestCallback<Object> callback) {
        // The caller's callback goes straight to the request, so the result and any error reach it
        // unchanged. submitPeopleIds must be filled before this call.
        AccountApi.INSTANCE.followNoviceCommunities(submitPeopleIds.toArray(new String[0])).enqueue(callback);
    }
}
