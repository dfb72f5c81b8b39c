package com.melritec.common.global.entity;

/** Posted on EventBus to open the open article's reading settings (text size) panel. */
public class ShowNewsDetailSettingPanelEvent {
}
