package com.melritec.market.mvp.ui.fragment.market.viewmodel

import com.melritec.market.R

/**
 * The counters of the Stock Connect capital chart: the indexes, each direction's net buying (.T) and
 * net inflow (.F) in all and through the Shanghai and Shenzhen links, with their legend title and
 * colour; a mock counter is drawn from others and never asked of the server (none is yet).
 */
enum class CounterId(val code: String, val title: Int, val color: Int, val isMock: Boolean = false) {
    INDEX_HSI("IX/HK/HSI", R.string.cn_hk_index_hsi, R.color.cn_hk_index_color),
    INDEX_SH("IX/SH/000001", R.string.cn_hk_index_sh, R.color.cn_hk_index_color),
    INDEX_SZ("IX/SZ/399001", R.string.cn_hk_index_sz, R.color.cn_hk_index_sz_color),
    NORTH_NET_BUY("BK/HK/NB.T", R.string.cn_hk_net_buy, R.color.cn_hk_net_color),
    NORTH_NET_FLOW("BK/HK/NB.F", R.string.cn_hk_net_flow, R.color.cn_hk_net_color),
    SOUTH_NET_BUY("BK/HK/SB.T", R.string.cn_hk_net_buy, R.color.cn_hk_net_color),
    SOUTH_NET_FLOW("BK/HK/SB.F", R.string.cn_hk_net_flow, R.color.cn_hk_net_color),
    NORTH_BUY_SH_T("BK/SH/NBSH.T", R.string.cn_hk_via_sh, R.color.cn_hk_sh_color),
    NORTH_BUY_SZ_T("BK/SH/NBSZ.T", R.string.cn_hk_via_sz, R.color.cn_hk_sz_color),
    NORTH_FLOW_SH_F("BK/SH/NBSH.F", R.string.cn_hk_via_sh, R.color.cn_hk_sh_color),
    NORTH_FLOW_SZ_F("BK/SH/NBSZ.F", R.string.cn_hk_via_sz, R.color.cn_hk_sz_color),
    SOUTH_BUY_SH_T("BK/HK/SBSH.T", R.string.cn_hk_via_sh, R.color.cn_hk_sh_color),
    SOUTH_BUY_SZ_T("BK/HK/SBSZ.T", R.string.cn_hk_via_sz, R.color.cn_hk_sz_color),
    SOUTH_FLOW_SH_F("BK/HK/SBSH.F", R.string.cn_hk_via_sh, R.color.cn_hk_sh_color),
    SOUTH_FLOW_SZ_F("BK/HK/SBSZ.F", R.string.cn_hk_via_sz, R.color.cn_hk_sz_color)
}
