// Stand-in for the Aliyun player SDK (native, no JVM build here): kinds of player information.
package com.aliyun.player.bean;

public enum InfoCode {
    CurrentPosition
}
