package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * KindData as the server sends it; fields carry the JSON names.
 */
public class KindData implements Serializable {

}
