package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A news item's derived tags (its stocks and topics), as MdNewsService.setNewsTags/setStockTags take
 * them; nothing in the app reads a member of it yet.
 */
public class Derivatives implements Serializable {
}
