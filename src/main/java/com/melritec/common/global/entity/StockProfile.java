package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A stock's profile; a DLC's carries its product block.
 */
public class StockProfile implements Serializable {
    private StockDlc dlc;

    public StockDlc getDlc() {
        return dlc;
    }
}
