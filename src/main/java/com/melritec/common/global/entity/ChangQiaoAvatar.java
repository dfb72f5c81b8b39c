package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * One of the default avatars a member may pick (value: the avatar's address); posted when the
 * avatar changes.
 */
public class ChangQiaoAvatar implements Serializable {
    public String value;
}
