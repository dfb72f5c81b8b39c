/*
 * Runs ZNFCOcrActivity with a back camera added to ShadowCamera and a BioServiceManager request
 * registered under TAG. It then steps the main looper until the activity's TaskEngine reaches the
 * scan task. From there the test hands a parsed MRZ to the scan task's OcrProcessor, as the OCR
 * engine would. It checks that the BAC key replaces the request's config and that the NFC screen
 * opens. Answers to the caller are captured from the local broadcast the activity sends, which is
 * how the exit and unknown-request tests read their codes.
 */
package com.drabelio.zeta.zdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.api.BioAppDescription;
import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioAppManager;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.drabelio.nfc.NFCScanActivity;
import com.drabelio.nfc.api.BacData;
import com.drabelio.zeta.R;
import com.drabelio.zeta.hardware.CameraSurfaceView;
import com.drabelio.zeta.zdoc.task.core.TaskEngine;
import com.drabelio.zeta.zdoc.task.scan.MRZUtil;
import com.drabelio.zeta.zdoc.task.scan.OcrProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job I4: the document scan runs its task pipeline (screen, camera, mask, frame points, scan);
 * when the OCR reads a valid MRZ the BAC key is kept for the NFC step and the NFC screen opens;
 * leaving from the exit dialog answers the caller with ZNFC3000.
 */
@RunWith(RobolectricTestRunner.class)
public class ZNFCOcrActivityTest {
    /**
     * The same tag names the registered request and goes into each start intent, which links the
     * activity to the request set up here.
     */
    private static final String TAG = "zdoc-test";
    // TD3 MRZ line 2 of ICAO 9303's specimen: number L898902C3 (check 6), born 740812 (2), expires 120415 (9)
    private static final String MRZ_LINE_2 = "L898902C36UTO7408122F1204159ZE184226B<<<<<10";

    private Application app;
    private final List<BioResponse> responses = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Camera permission plus one back-facing camera at id 0, rotated 90 degrees, give the
        // camera task a device to open.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        BioServiceManager manager = BioServiceManager.createInstance(app);
        BioAppDescription description = new BioAppDescription();
        description.setTag(TAG);
        // This cfg is the request's config at start. The first test reads the same cfg back and
        // expects it to hold the BAC key instead.
        description.setCfg("{\"docType\":\"00000001003\",\"captureMode\":0,\"template\":\"passport_half_frame\"}");
        manager.getBioService(BioAppManager.class).putBioAppDescription(description);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each answer arrives as BioResponse JSON in an extra, and answers are kept in
                // order of arrival.
                responses.add(JSON.parseObject(intent.getStringExtra("com.drabelio.mobile.security.bio.action.intent.rev"), BioResponse.class));
            }
        }, new IntentFilter("com.drabelio.mobile.security.bio.action.callback"));
    }

    /** Opens the scan and runs its pipeline up to the running scan task; returns the scan's OCR processor. */
    private OcrProcessor startScan(ZNFCOcrActivity activity) throws Exception {
        // Lets the activity's setup work run. surfaceChanged at 1080x1920 then reports a ready
        // preview surface.
        shadowOf(Looper.getMainLooper()).idle();
        CameraSurfaceView surface = activity.findViewById(R.id.surface);
        surface.surfaceChanged(surface.getHolder(), 0, 1080, 1920);
        // Idles at most 50 times for 10 ms each, 500 ms of looper time in all, while the engine is
        // still in InitCameraTask. A camera that never opens therefore fails the ScanTask check
        // below instead of hanging.
        for (int i = 0; i < 50 && currentTask(activity).getClass().getSimpleName().equals("InitCameraTask"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        Object scanTask = currentTask(activity);
        assertEquals("ScanTask", scanTask.getClass().getSimpleName());
        // The processor is a private field of the scan task, read here by reflection.
        Field ocr = scanTask.getClass().getDeclaredField("ocrProcessor");
        ocr.setAccessible(true);
        return (OcrProcessor) ocr.get(scanTask);
    }

    private static Object currentTask(ZNFCOcrActivity activity) throws Exception {
        // currentTask is a private TaskEngine field. Reading it through the activity's mEngine
        // shows which pipeline step is running.
        Field current = TaskEngine.class.getDeclaredField("currentTask");
        current.setAccessible(true);
        return current.get(activity.mEngine);
    }

    @Test
    public void readMrzKeepsTheBacKeyAndOpensTheNfcStep() throws Exception {
        ZNFCOcrActivity activity = Robolectric.buildActivity(ZNFCOcrActivity.class,
                new Intent().putExtra("com.drabelio.mobile.security.bio.action.intent.app", TAG)).setup().get();
        OcrProcessor ocr = startScan(activity);

        // what the OCR engine recognises on the passport's MRZ
        ocr.deliverResult(MRZUtil.parsePassport("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\n" + MRZ_LINE_2));
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NFCScanActivity.class.getName(), next.getComponent().getClassName());
        // Read back from the request's cfg, which the BAC key is expected to have replaced as
        // JSON.
        BacData key = JSON.parseObject(BioServiceManager.getCurrentInstance().getBioService(BioAppManager.class)
                .getBioAppDescription(TAG).getCfg(), BacData.class);
        assertEquals("L898902C3", key.documentNumber);
        assertEquals("740812", key.dateOfBirth);
        assertEquals("120415", key.dateOfExpiry);
        // The scan screen is expected to close once it has started the NFC screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingFromTheExitDialogAnswersZnfc3000() throws Exception {
        ZNFCOcrActivity activity = Robolectric.buildActivity(ZNFCOcrActivity.class,
                new Intent().putExtra("com.drabelio.mobile.security.bio.action.intent.app", TAG)).setup().get();
        startScan(activity);
        // Back opens the exit dialog instead of leaving. Only its positive button leaves.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, responses.size());
        assertEquals("ZNFC3000", responses.get(0).subCode);
        assertEquals(202, responses.get(0).getResult());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scanWithoutARequestAnswersBioError() {
        // "unknown" matches no registered request, so setup alone should answer with subCode 2002
        // before any scan starts.
        Robolectric.buildActivity(ZNFCOcrActivity.class, new Intent().putExtra("com.drabelio.mobile.security.bio.action.intent.app", "unknown")).setup();
        assertEquals("2002", responses.get(0).subCode);
    }
}
