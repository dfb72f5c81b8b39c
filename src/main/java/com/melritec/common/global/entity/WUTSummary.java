package com.melritec.common.global.entity;

import java.util.List;

/**
 * The unit-trust holdings of one kind for one account channel.
 */
public class WUTSummary {
    public String account_channel;
    public List<WUTHold> list;
}
