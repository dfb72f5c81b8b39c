/*
 * Delivers the selected CapitalAccountItem on an account switch; the external-switch and list-size
 * hooks default to no-ops, so implementers override only what they need.
 */
package listeners;

import com.melritec.common.global.entity.CapitalAccountItem;

/**
 * @desc：资金账户切换
 */
public interface CapitalAccountListener {

    void onCapitalAccountSwitch(CapitalAccountItem capitalAccountItem);

    default void onExternalAccountSwitch() {

    }

    default void onCapitalAccountListSizeChange() {

    }
}
