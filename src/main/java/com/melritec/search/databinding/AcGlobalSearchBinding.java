/*
 * Wraps the ac_global_search layout: the constructor finds each view once and keeps it in a final
 * field, and inflate and bind are the two ways to build one. The back button is the one binding:
 * setProxy stores a BackProxy and re-runs executeBindings, which sets or clears tvBack's click
 * listener.
 */
package com.melritec.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.search.GlobalSearchActivity;
import com.melritec.search.R;
import com.melritec.search.widget.LBCoordinatorLayout;

import global.longbridge.libpierui.widget.NoticeView;

/**
 * Binding for ac_global_search.xml; the proxy variable handles the back button.
 */
public class AcGlobalSearchBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvBack;
    @NonNull
    public final EditText etSearch;
    @NonNull
    public final NoticeView noticeView;
    @NonNull
    public final TextView ivClear;
    @NonNull
    public final TextView ivPictureSearch;
    @NonNull
    public final LBCoordinatorLayout coordinatorLayout;
    @NonNull
    public final FrameLayout layoutSearchHome;
    @NonNull
    public final FrameLayout layoutSearchResult;
    @NonNull
    public final View viewMask;

    @Nullable
    private GlobalSearchActivity.BackProxy mProxy;

    /**
     * Each view is looked up by id once here, so reading a field later costs no search of the view
     * tree.
     */
    protected AcGlobalSearchBinding(@NonNull View root) {
        super(root);
        tvBack = root.findViewById(R.id.tv_back);
        etSearch = root.findViewById(R.id.et_search);
        noticeView = root.findViewById(R.id.notice_view);
        ivClear = root.findViewById(R.id.iv_clear);
        ivPictureSearch = root.findViewById(R.id.iv_picture_search);
        coordinatorLayout = root.findViewById(R.id.coordinator_layout);
        layoutSearchHome = root.findViewById(R.id.layout_search_home);
        layoutSearchResult = root.findViewById(R.id.layout_search_result);
        viewMask = root.findViewById(R.id.view_mask);
    }

    public void setProxy(@Nullable GlobalSearchActivity.BackProxy proxy) {
        mProxy = proxy;
        // Re-running the bindings at once makes the new proxy, or its removal, take effect on
        // tvBack immediately.
        executeBindings();
    }

    @Nullable
    public GlobalSearchActivity.BackProxy getProxy() {
        return mProxy;
    }

    @Override
    protected void executeBindings() {
        GlobalSearchActivity.BackProxy proxy = mProxy;
        // proxy::onBackClick is bound to this proxy object; a later setProxy installs a new
        // listener rather than changing this one, and a null proxy clears the listener.
        tvBack.setOnClickListener(proxy == null ? null : proxy::onBackClick);
    }

    @NonNull
    public static AcGlobalSearchBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so a given parent still supplies LayoutParams, then
        // added by hand only when asked and a parent exists; otherwise the root is returned
        // unattached.
        View root = inflater.inflate(R.layout.ac_global_search, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AcGlobalSearchBinding bind(@NonNull View root) {
        return new AcGlobalSearchBinding(root);
    }
}
