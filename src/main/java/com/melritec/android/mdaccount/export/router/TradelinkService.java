package com.melritec.android.mdaccount.export.router;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Marks that the identity check through the passport reader (Tradelink) is available; web pages
 * then get the Tradelink JS bridge.
 */
public interface TradelinkService extends IProvider {
}
