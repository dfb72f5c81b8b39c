package com.melritec.common.global.entity;

/**
 * The unread-lives notice (MainPageEvent data): the lives were read, the unread marks are to be read again.
 */
public class LiveUnReadEntity {
}
