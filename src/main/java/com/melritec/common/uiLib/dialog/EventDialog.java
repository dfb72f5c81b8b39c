package com.melritec.common.uiLib.dialog;

/**
 * A server-driven popup in the middle of the screen.
 */
public class EventDialog extends PopupDialog {
}
