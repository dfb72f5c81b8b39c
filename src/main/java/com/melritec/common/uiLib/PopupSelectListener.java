package com.melritec.common.uiLib;

/** The answer of a full-screen menu popup (see {@link DropDownSelectListener}). */
public interface PopupSelectListener extends DropDownSelectListener {
}
