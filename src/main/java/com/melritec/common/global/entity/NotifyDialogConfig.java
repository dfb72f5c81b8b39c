package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * NotifyDialogConfig as the server sends it; fields carry the JSON names.
 */
public class NotifyDialogConfig implements Serializable {

}
