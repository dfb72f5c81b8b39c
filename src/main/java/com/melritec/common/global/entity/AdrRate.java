package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A stock's ADR pair, as its detail carries it (adr_rate): the other listing's counter (the ADR on a share's page,
 * the share on an ADR's page) and how many shares one ADR stands for.
 */
public class AdrRate implements Serializable {
    public String adrCounterId;
    public String adrRate;

    public String getAdrCounterId() {
        return adrCounterId;
    }

    public String getAdrRate() {
        return adrRate;
    }
}
