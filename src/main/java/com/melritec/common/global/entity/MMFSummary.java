package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * MMFSummary as the server sends it; fields carry the JSON names.
 */
public class MMFSummary implements Serializable {

}
