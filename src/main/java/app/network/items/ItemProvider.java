/*
 * Supplies a list of NetworkItem entries to whoever needs them.
 */
package app.network.items;

import com.melritec.core.network.NetworkItem;

import java.util.List;

public interface ItemProvider {
    List<NetworkItem> getItems();
}
