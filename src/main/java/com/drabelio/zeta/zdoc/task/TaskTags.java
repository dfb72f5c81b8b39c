/*
 * Holds one shared, mutable tag string, empty until set.
 */
package com.drabelio.zeta.zdoc.task;

public class TaskTags {
    public static String currentTag = "";
}
