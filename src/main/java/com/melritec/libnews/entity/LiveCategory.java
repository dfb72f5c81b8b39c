package com.melritec.libnews.entity;

import java.io.Serializable;

/**
 * A category of the live index (a tab and its page of lives).
 */
public class LiveCategory implements Serializable {
    public String id;
    public String title;
}
