package com.melritec.common.global.entity;

/**
 * Posted (EventBus) to switch the open web page between the page and its reading mode.
 */
public class ChangeModeEvent {
}
