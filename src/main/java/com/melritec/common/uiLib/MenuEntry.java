package com.melritec.common.uiLib;

import java.io.Serializable;

/**
 * One entry of a menu of shortcuts (an icon and a link), as the server lists them.
 */
public class MenuEntry implements Serializable {
}
