/*
 * Builds a new empty ArrayList on every call, so a caller that adds items does not change what
 * other callers receive.
 */
package app.network.items;

import com.melritec.core.network.NetworkItem;

import java.util.ArrayList;
import java.util.List;

public class EmptyItemProvider implements ItemProvider {
    @Override
    public List<NetworkItem> getItems() {
        return new ArrayList<>();
    }
}
