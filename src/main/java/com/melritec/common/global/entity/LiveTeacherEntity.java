package com.melritec.common.global.entity;

/**
 * The host of a live (a member: name, avatar...).
 */
public class LiveTeacherEntity extends User {
}
