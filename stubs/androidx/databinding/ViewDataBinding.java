/*
 * Stand-in for androidx.databinding's runtime (Google's Maven only; no databinding compiler here).
 * The hand-written *Binding classes extend it: they hold their views and variables and apply them
 * in executeBindings().
 */
package androidx.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {

    private final View mRoot;
    private LifecycleOwner mLifecycleOwner;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.mRoot = root;
    }

    protected ViewDataBinding(View root) {
        this.mRoot = root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return mRoot;
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner owner) {
        mLifecycleOwner = owner;
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /** Sets the layout variable with the given id; false when the layout has none. */
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    /** Applies the variables to the views. */
    protected void executeBindings() {
    }

    public void executePendingBindings() {
        executeBindings();
    }

    public void invalidateAll() {
        executeBindings();
    }

    public boolean hasPendingBindings() {
        return false;
    }

    public void unbind() {
    }
}
