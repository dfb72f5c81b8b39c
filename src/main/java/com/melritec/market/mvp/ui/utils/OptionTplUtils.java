package com.melritec.market.mvp.ui.utils;

import lb.quote.gateway.StockTemplateOuterClass.StockTemplate;

/** The option templates the option detail page can show. */
public final class OptionTplUtils {

    private OptionTplUtils() {
    }

    /** An option contract: the tab template 20 (TabUtils) or the protocol's TPL_OPTION. */
    public static boolean isSupportedTpl(int tpl) {
        return tpl == 20 || tpl == StockTemplate.TPL_OPTION_VALUE;
    }
}
