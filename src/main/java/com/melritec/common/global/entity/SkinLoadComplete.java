package com.melritec.common.global.entity;

/**
 * The app switched its skin (day/night): open screens restyle what they draw themselves.
 */
public class SkinLoadComplete {
}
