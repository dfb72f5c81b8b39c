package com.melritec.common.global.entity;

/** Event: The member's profile came fresh from the server. */
public class LoadMemberInfoFinish {
}
