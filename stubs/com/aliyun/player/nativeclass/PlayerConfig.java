// Stand-in for the Aliyun player SDK (native, no JVM build here): buffering settings, in ms.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public int mMaxDelayTime = 5000;
    public int mStartBufferDuration = 500;
}
