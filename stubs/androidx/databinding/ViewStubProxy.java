// Stand-in for androidx.databinding.ViewStubProxy (the data-binding runtime is on Google's Maven only):
// a ViewStub of a binding, and the view it became once inflated.
package androidx.databinding;

import android.view.View;
import android.view.ViewStub;

public class ViewStubProxy {
    private ViewStub viewStub;
    private View root;

    public ViewStubProxy(ViewStub viewStub) {
        this.viewStub = viewStub;
        viewStub.setOnInflateListener((stub, inflated) -> {
            root = inflated;
            this.viewStub = null;
        });
    }

    public boolean isInflated() {
        return root != null;
    }

    public View getRoot() {
        return root;
    }

    public ViewStub getViewStub() {
        return viewStub;
    }
}
