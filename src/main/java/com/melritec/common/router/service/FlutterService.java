/*
 * ARouter provider that opens a Flutter route by path from a context; the second method adds a
 * singleInstance flag.
 */
package com.melritec.common.router.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface FlutterService  extends IProvider {
    void openFlutterRoute(Context context, String path, boolean b);
    void openFlutterRouteWithFlag(Context context, String path, boolean b, boolean singleInstance);
}
