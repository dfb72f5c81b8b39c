/*
 * Loads repos for a list of codes and shows one MicroconnectREPOCardView for each run of
 * consecutive repos that share an SPV code. The codes are joined with commas into a single query.
 * A successful response replaces the repos list and rebuilds every child of the container.
 * container is set in onAttachedToWindow, so the callback needs this view to have been attached.
 */
package com.ralberio.pandalib.widgets.microconnect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model2.PageResult;
import app.order.RepoInfo;

import api.BondApi;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.utils.AppUtils;

import network.api.ApiClient;
import network.api.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class MicroconnectREPOListCardView extends FrameLayout {

    public LinearLayout container;
    public List<RepoInfo> repos = new ArrayList<>();

    public MicroconnectREPOListCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroconnectREPOListCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_jf_microconnect_repo_card_list, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        container = findViewById(R.id.jf_ly_repo_card_list_root);
    }

    public void loadRepoCards(List<String> codeList, MicroconnectREPOCardView.RepoClickListener listener) {
        String codes = AppUtils.joinList(codeList, ",");
        // An empty join sends no request, and the cards already shown stay in place.
        if (codes.isEmpty()) return;

        ApiClient.createService(BondApi.class)
                .queryRepos("", codes, 1)
                .enqueue(new ResultCallback<PageResult<RepoInfo>>() {
                    @Override
                    public void onSuccess(PageResult<RepoInfo> repoInfoPageResult) {
                        super.onSuccess(repoInfoPageResult);
                        repos.clear();
                        repos.addAll(repoInfoPageResult.getDataList());
                        // group consecutive repos that share the same SPV code
                        ArrayList<List<RepoInfo>> groups = new ArrayList<>();
                        // Only neighbours are merged: SPV codes A, A, B, A give the groups [A, A],
                        // [B], [A]. The add after the loop stores the final run.
                        if (!repos.isEmpty()) {
                            String lastCode = repos.get(0).getSpvCode();
                            List<RepoInfo> info12 = new ArrayList<>();
                            for (RepoInfo info : repos) {
                                if (!lastCode.equals(info.getSpvCode())) {
                                    groups.add(info12);
                                    info12 = new ArrayList<>();
                                    lastCode = info.getSpvCode();
                                }
                                info12.add(info);
                            }
                            groups.add(info12);
                        }

                        container.removeAllViews();
                        // Each card is added to the container before bindRepos, so it is attached
                        // along with the container and has its adapter and title view set when
                        // bindRepos uses them.
                        for (List<RepoInfo> repoInfoList : groups) {
                            if (!repoInfoList.isEmpty()) {
                                MicroconnectREPOCardView cardView = new MicroconnectREPOCardView(getContext(), null);
                                container.addView(cardView);
                                cardView.bindRepos(repoInfoList, listener);
                            }
                        }
                    }

                });
    }
}
