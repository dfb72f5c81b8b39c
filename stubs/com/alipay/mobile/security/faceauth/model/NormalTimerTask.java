// Stand-in for the ZOLOZ biometrics framework (not served by a registry; its engines are native): a countdown timer task of the face screens.
package com.alipay.mobile.security.faceauth.model;

import java.util.TimerTask;

public abstract class NormalTimerTask extends TimerTask {
}
