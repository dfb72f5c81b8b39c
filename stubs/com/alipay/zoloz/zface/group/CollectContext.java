// Stand-in for the ZOLOZ face SDK (toyger engine; native, not served): the state that the
// collection tasks of one face capture share. It keeps what they collect and report.
package com.alipay.zoloz.zface.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.alipay.zoloz.hardware.camera.CameraController;
import com.alipay.zoloz.hardware.camera.widget.CameraViewHost;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.toyger.blob.model.BlobElement;
import com.alipay.zoloz.toyger.blob.model.BlobElementImpl;
import com.alipay.zoloz.zface.beans.Coll;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class CollectContext {

    /** The face configuration; only its collection section is used. */
    public static class Config {
        private final Coll coll;

        public Config(Coll coll) {
            this.coll = coll;
        }

        public Coll getColl() {
            return coll;
        }
    }

    /** The native camera (camera2) path. */
    public interface NdkCamera {
        void releaseCameraView();

        void switchToCamera1(boolean keepPreview);
    }

    /** Makes blob elements from images. */
    public static class BlobManager {
        public BlobElementImpl generateFaceElem(Bitmap bitmap, String name) {
            BlobElementImpl element = new BlobElementImpl();
            element.type = "face";
            element.name = name;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            element.data = out.toByteArray();
            return element;
        }
    }

    public static class ToygerEngine {
        private final BlobManager blobManager = new BlobManager();

        public BlobManager getBlobManager() {
            return blobManager;
        }
    }

    public final Context appContext;
    public final Map<String, Object> params = new HashMap<>();
    public final List<BlobElement> blobElements = new ArrayList<>();
    public final List<String> reports = new ArrayList<>();
    public final ToygerEngine toygerEngine = new ToygerEngine();
    public CountDownLatch doneLatch = new CountDownLatch(1);
    public CountDownLatch ndkLatch = new CountDownLatch(1);
    public CameraController cameraController;
    public CameraViewHost viewHost;
    public NdkCamera ndkCamera;
    public TGFrame frame = new TGFrame();
    public int width;
    public int height;
    public String[] stepNames = {"init", "collect", "upload"};
    public String step;
    public String collectResult;
    private final Config config;

    public CollectContext(Context appContext, Coll coll) {
        this.appContext = appContext;
        this.config = new Config(coll);
    }

    public Config getCollectConfig() {
        return config;
    }

    public Config getSettings() {
        return config;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void report(String event, Map<String, String> args) {
        reports.add(event + (args == null || args.isEmpty() ? "" : args.toString()));
    }

    public void collectDeviceInfo() {
        params.put("deviceModel", Build.MODEL);
        params.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
    }

    public void collectCameraData(String subType, Map<String, Object> params) {
        params.put("camera_" + subType, String.valueOf(System.currentTimeMillis()));
    }

    public void finishCameraCollect() {
        params.put("cameraCollectDone", "true");
    }

    public void applyNdkParams(Map<String, Object> params) {
        params.put("ndkCollectDone", "true");
    }
}
