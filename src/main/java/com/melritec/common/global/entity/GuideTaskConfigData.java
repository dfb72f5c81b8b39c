package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * The server's settings of the guide tasks (no field is read yet).
 */
public class GuideTaskConfigData implements Serializable {
}
