// Stand-in for the Aliyun player SDK (native, no JVM build here): a playback failure.
package com.aliyun.player.bean;

public class ErrorInfo {
}
