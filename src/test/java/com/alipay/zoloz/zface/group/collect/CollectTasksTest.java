/*
 * Exercises the collect tasks on a CollectContext. CameraCollectTask applies one camera parameter
 * set at once and the rest through its pollTask, then counts the context's doneLatch down.
 * VideoTask buffers frames from onPreviewFrame and adds them as one blob when executed. A waiting
 * capture blocks on that latch, so each test checks that it reaches zero, even when the settings
 * can't be parsed.
 */
package com.alipay.zoloz.zface.group.collect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.zoloz.hardware.camera.CameraFrameSource;
import com.alipay.zoloz.hardware.camera.impl.CameraParam;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.zface.beans.Coll;
import com.alipay.zoloz.zface.group.CollectContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job I5: the face collection tasks: camera parameter sets applied one per interval, the video of
 * the capture, and the latches that tell the capture its collection is done.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectTasksTest {

    @Test
    public void cameraSetsAreAppliedInTurnThenCollectionEnds() {
        Coll coll = new Coll();
        // Sets are split on commas, parameters within a set on '|', and name from value on ':', as
        // the applied strings below show.
        coll.cameraParamsTypeAndroid = "iso:100|exposure:0,iso:400|exposure:2";
        coll.setFalconCollectTime(500);
        CollectContext context = new CollectContext(RuntimeEnvironment.getApplication(), coll);
        context.params.put("cameraCollect", "true");
        List<String> applied = new ArrayList<>();
        context.cameraController = params -> {
            StringBuilder set = new StringBuilder();
            for (CameraParam p : params) {
                set.append(p.name).append('=').append(p.value).append(' ');
            }
            applied.add(set.toString().trim());
        };

        CameraCollectTask task = new CameraCollectTask();
        task.execute(context);
        // With a collect time of 500 the task is expected to poll every 800 ms, and execute
        // applies the first set straight away.
        assertEquals(800, task.intervalMillis);
        assertEquals(1, applied.size());

        // pollTask is run by hand instead of on a timer. The latch stays at 1 after two runs and
        // drops to 0 on the third, by which point both sets have been applied.
        task.pollTask.run();
        task.pollTask.run();
        assertEquals(1, context.doneLatch.getCount());
        task.pollTask.run();
        assertEquals(0, context.doneLatch.getCount());
        assertEquals("[iso=100 exposure=0, iso=400 exposure=2]", applied.toString());
        // Each applied set leaves a param key built from its names and values, so
        // iso:100|exposure:0 gives camera_iso100_exposure0.
        assertTrue(context.params.containsKey("camera_iso100_exposure0"));
        assertTrue(context.params.containsKey("camera_iso400_exposure2"));
        assertEquals("true", context.params.get("cameraCollectDone"));
    }

    @Test
    public void badCameraSettingsStillReleaseTheLatch() {
        Coll coll = new Coll();
        // "iso100" has no ':' separator. execute still releases the latch at once and records a
        // collectCameraTaskError report.
        coll.cameraParamsTypeAndroid = "iso100";
        CollectContext context = new CollectContext(RuntimeEnvironment.getApplication(), coll);
        context.params.put("cameraCollect", "true");
        new CameraCollectTask().execute(context);
        assertEquals(0, context.doneLatch.getCount());
        assertTrue(context.reports.get(0).startsWith("collectCameraTaskError"));
    }

    @Test
    public void videoKeepsEveryNthFrameAndIsAddedWhenStopped() throws Exception {
        Coll coll = new Coll();
        coll.videoFrameInterval = 2;
        CollectContext context = new CollectContext(RuntimeEnvironment.getApplication(), coll);
        VideoTask video = new VideoTask(context);
        CameraFrameSource source = new CameraFrameSource() {
            @Override
            public int getWidth() {
                return 4;
            }

            @Override
            public int getHeight() {
                return 1;
            }
        };
        TGFrame tgFrame = new TGFrame();
        for (byte i = 1; i <= 4; i++) {
            // The frame bytes come from context.frame.rgbData, not from the passed TGFrame. Frame
            // i carries {i, i}, so the kept frames can be recognised in the blob.
            context.frame.rgbData = ByteBuffer.wrap(new byte[]{i, i});
            video.onPreviewFrame(source, tgFrame);
        }
        video.execute(context);
        // The latch may be released off the test thread, so the test waits up to 2 seconds for it.
        assertTrue(context.doneLatch.await(2, TimeUnit.SECONDS));
        assertEquals("SUCCESS", context.collectResult);
        assertEquals("fullVideo", context.blobElements.get(0).name);
        // With an interval of 2, only frames 2 and 4 of frames 1 to 4 are kept, giving {2, 2, 4,
        // 4}.
        assertArrayEquals(new byte[]{2, 2, 4, 4}, context.blobElements.get(0).data);
    }
}
