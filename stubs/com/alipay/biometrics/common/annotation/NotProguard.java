// Stand-in for the ZOLOZ biometrics framework (not served by a registry; its engines are native): keep-marker annotation.
package com.alipay.biometrics.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NotProguard {
}
