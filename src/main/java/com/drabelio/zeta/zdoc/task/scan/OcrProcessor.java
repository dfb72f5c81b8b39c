/*
 * Runs OCR on camera frames on a dedicated background thread and reports the first
 * machine-readable line that passes its check digits. initialize starts the thread and queues
 * engine setup there; the running flag turns on only after setup succeeds, so offerFrame drops
 * frames until then. offerFrame fills a one-slot queue and posts recognition jobs to the same
 * thread, which keeps setup, recognition and release in order. A verified result turns running off
 * and is delivered on the main thread through ScanCallback. release stops recognition, frees the
 * engine and ends the thread.
 */
package com.drabelio.zeta.zdoc.task.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.bio.utils.BitmapHelper;
import com.ant.phone.xmedia.algorithm.OCR;
import com.ant.phone.xmedia.params.NV21Frame;
import com.drabelio.nfc.api.BacData;
import com.drabelio.zeta.platform.util.BitmapUtils2;
import com.drabelio.zeta.platform.util.FileUtil;
import result.ResultCode;
import frame.FrameData;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class OcrProcessor {

    private final String TAG = OcrProcessor.class.getName();

    private ScanCallback callback;

    /**
     * Main-looper handler used only to deliver scan results back to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    protected OCR ocr;

    protected BacData bacData;

    private float[] docPoints;

    private HandlerThread ocrThread;
    private Handler ocrHandler;
    /**
     * Gate for offering and processing frames: false until the engine initializes, and false again
     * after a result or release.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Capacity one, so at most one frame waits for recognition.
     */
    private final BlockingQueue<FrameData> frameQueue = new LinkedBlockingDeque<>(1);

    private OCR.Options ocrOptions;
    private String docType;

    /**
     * Fills the given array with absolute paths of the files in the model directory; slots stay
     * null when the directory is missing or empty.
     */
    private void fillModelPaths(Context context, String[] modelPaths, String[] modelNames) {
        File pathDir = FileUtil.getModelDir(context, modelNames);
        if (pathDir != null && pathDir.listFiles() != null) {
            for (int i = 0; i < pathDir.listFiles().length; i++) {
                modelPaths[i] = pathDir.listFiles()[i].getAbsolutePath();
            }
        }
    }

    /**
     * Runs on the OCR thread, so startThread must come first. The callback is invoked from that
     * thread with event -4 and a "subErrorCode" on failure, or event 1 with null info on success.
     */
    private void initOcr(final Context context, final String modelPaths[], final float docPoints[]) {

        ocrHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean suc = ocr.init("bizid", "", modelPaths, null);
                if (!suc) {

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("subErrorCode", ResultCode.FAILForOCRInitError.code);

                    callback.onEvent(-4, map);
                    return;
                }

                running.set(true);

                callback.onEvent(1, null);
            }
        });
    }

    private void startThread() {
        ocrThread = new HandlerThread("OCRProcessDocQueue");
        ocrThread.start();
        ocrHandler = new Handler(ocrThread.getLooper());
    }

    private String[] resolveModelPaths(Context context, String[] modelNames) {
        // Four slots, matching the four model names listed in initialize.
        String[] modelPaths = new String[4];
        fillModelPaths(context, modelPaths, modelNames);
        return modelPaths;
    }

    /**
     * The same type string also picks the passport model set in initialize; every other type is
     * parsed as an identity card.
     */
    private BacData parseBacData(String label) {

        //处理label
        if (docType.equals("00000001003")) {

            return MRZUtil.parsePassport(label);

        } else {

            return MRZUtil.parseIdCard(label);
        }
    }

    /**
     * Always returns true; whether the engine started is reported later through the callback
     * events.
     */
    public boolean initialize(Context context, ScanCallback eventCallback, float[] configPoints, String type) {

        this.callback = eventCallback;

        this.docPoints = configPoints;

        ocr = new OCR(context);

        this.docType = type;

        ocrOptions = new OCR.Options();
        ocrOptions.roiImageOutput = 1;

        startThread();

        /****************************************************** 启OCR处理 *************************************************************/
        if (type.equals("00000001003")) {
            //护照
            String[] passportModels = new String[]{
                "1_dct.xnntflite",
                "2_rec.xnntflite",
                "3_lexicon.txt",
                "4_config.json"
            };

            initOcr(context, resolveModelPaths(context, passportModels), configPoints);

        } else {
            String[] idCardModels = new String[]{
                "1_dct.xnntflite",
                "2_rec.xnntflite",
                "3_lexicon.txt",
                "4_configeep.json"
            };

            initOcr(context, resolveModelPaths(context, idCardModels), configPoints);
        }

        return true;
    }

    protected void recognizeFrame(FrameData frame, float[] docPoints) {

        if (docPoints == null) {

            return;
        }

        NV21Frame nv21Frame = new NV21Frame(frame.data, frame.width, frame.height);

        // The region uses the first point's y times 0.8 and its x times 0.7, then the fixed values
        // 0.5 and 1. For example, points starting {100, 200} give {160, 70, 0.5, 1}.
        float[] roi = new float[]{
            docPoints[1] * 0.8f,
            docPoints[0] * 0.7f,
            1.0f * 0.5f,
            1.0f * 1
        };

        OCR.Result result = ocr.run(nv21Frame, roi, frame.rotation, false, ocrOptions);

        if (result.algoResults != null) {

            for (int i = 0; i < result.algoResults.length; i++) {
                String label = result.algoResults[i].label;

                BioLog.d(TAG, "processOCRTask, label received");

                // Each label is tried in turn, and the loop stops at the first one that parses and
                // passes its checks.
                bacData = parseBacData(label);

                if (bacData != null && bacData.isCheckOk) {

                    //停止重复识别
                    running.set(false);

                    BioLog.d(TAG, "processOCRTask, read OK  ");

                    bacData.docType = docType;

                    BioLog.d(TAG, "processOCRTask, mBacData docType: " + bacData.docType);

                    // check if cardImage exists, only when BacData != null
                    if (result.extraData.get("roiImage") != null) {

                        // Must run after bacData is assigned, since the encoded image is written
                        // into it.
                        attachCardImage((Bitmap) result.extraData.get("roiImage"));
                    }

                    deliverResult(bacData);

                    return;
                }
            }

        }
    }

    public void release() {

        //停止重复识别
        running.set(false);
        // ocr.release is posted behind any queued recognition job. The wait is capped at one
        // second, after which the thread is quit whether or not release has run.
        final CountDownLatch latch = new CountDownLatch(1);
        if (null != ocrHandler) {
            ocrHandler.post(new Runnable() {
                @Override
                public void run() {
                    ocr.release();
                    latch.countDown();
                }
            });
        }

        try {
            latch.await(1, TimeUnit.SECONDS);
            if (null != ocrThread) {
                ocrThread.quitSafely();
            }
            ocrThread = null;

            if (null != ocrHandler) {
                ocrHandler.removeCallbacksAndMessages(null);
                ocrHandler = null;
            }
        } catch (InterruptedException e) {

            e.toString();
        }

        // Clearing the callback makes any result still posted to the main thread get dropped by
        // deliverResult's null check.
        callback = null;
    }

    public void resume() {
        //恢复OCR识别
        running.set(true);

        // Drops a frame left over from before the pause, so recognition restarts on fresh input.
        frameQueue.clear();
    }

    protected void attachCardImage(Bitmap cardImage) {
        if (cardImage != null) {
            // The compressed bytes become a single-line Base64 string; the bitmap is recycled
            // afterwards and must not be reused.
            bacData.cardImage = Base64.encodeToString(BitmapUtils2.compressToBytes(cardImage, 90), Base64.NO_WRAP);
            BitmapHelper.recycle(cardImage);
        } else {
            BioLog.e("OCR return null Bitmap");
        }
    }

    public void deliverResult(final BacData bacData) {

        //停止重复识别
        running.set(false);

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (callback == null) return;

                callback.onScanSuccess(bacData);
            }
        });
    }

    public void offerFrame(final FrameData frame) {

        if (!running.get()) {

            return;
        }

        if (frame == null) {
            return;
        }

        // When the slot is already taken, the new frame is discarded and the pending one is kept.
        if (frameQueue.remainingCapacity() >= 1) {
            //工作区外拷贝数据
            final FrameData frameCopy = frame.copy();
            if (null != frameCopy) {
                frameQueue.offer(frameCopy);
            }
        }

        // A job is posted whenever the slot is full, so several jobs may queue. Each waits up to
        // one second for a frame and does nothing if running has turned off.
        if (frameQueue.remainingCapacity() <= 0) {

            ocrHandler.post(new Runnable() {
                @Override
                public void run() {
                    //工作触发停止
                    if (!running.get()) return;

                    try {

                        FrameData frameToProcess = null;
                        frameToProcess = frameQueue.poll(1, TimeUnit.SECONDS);

                        //处理过程同步
                        lock.lock();

                        if (frameToProcess != null) {
                            recognizeFrame(frameToProcess, docPoints);
                        }

                    } catch (Throwable t) {
                        BioLog.e("processOCRTask failed: " + t);
                    } finally {
                        lock.unlock();
                    }
                }
            });
        }
    }
}
