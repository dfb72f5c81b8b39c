/* Stand-in for RxPermissions' result of one permission (see RxPermissions). */
package com.tbruyelle.rxpermissions2;

/**
 * Unlike the library's class, this has no equals or hashCode.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
