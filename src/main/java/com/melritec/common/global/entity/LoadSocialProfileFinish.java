package com.melritec.common.global.entity;

/** Event: The member's community profile was loaded and saved. */
public class LoadSocialProfileFinish {
}
