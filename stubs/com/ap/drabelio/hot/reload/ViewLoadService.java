// Stand-in for the SDK's hot-reload view service (ZOLOZ, not served): it would let a downloaded
// theme override resources by name; this one resolves each resource from the app's own resources.
package com.ap.drabelio.hot.reload;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alipay.mobile.security.bio.service.BioService;
import com.alipay.mobile.security.bio.service.BioServiceManager;

public class ViewLoadService extends BioService {
    private Context context;

    @Override
    public void onCreate(BioServiceManager serviceManager) {
        super.onCreate(serviceManager);
        context = serviceManager.getBioApplicationContext();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getString(String name, int resId) {
        return context.getString(resId);
    }

    public int getColor(String name, int resId) {
        return context.getResources().getColor(resId);
    }

    public boolean getBool(String name, int resId) {
        return context.getResources().getBoolean(resId);
    }

    public int getInteger(String name, int resId) {
        return context.getResources().getInteger(resId);
    }

    public Drawable getDrawable(String name, int resId) {
        return context.getResources().getDrawable(resId);
    }
}
