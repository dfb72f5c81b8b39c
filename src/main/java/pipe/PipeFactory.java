package pipe;

import android.app.Activity;

import com.drabelio.zeta.zdoc.task.core.Task2;
import com.drabelio.zeta.zdoc.task.prepare.GetScreenSizeTask;
import com.drabelio.zeta.zdoc.task.prepare.InitCameraTask;
import com.drabelio.zeta.zdoc.task.prepare.ZDocCommonTask;
import com.drabelio.zeta.zdoc.task.scan.ScanDocRenderViewTask;
import com.drabelio.zeta.zdoc.task.scan.ScanTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The document scan's task list, in the order each task needs the outputs of those before it:
 * screen size, camera, mask view, frame points, then the scan.
 */
public class PipeFactory {

    public static List<Task2> createTasks(String docType, Activity activity) {
        return new ArrayList<>(Arrays.asList(new GetScreenSizeTask(), new InitCameraTask(),
                new ScanDocRenderViewTask(), new ZDocCommonTask(), new ScanTask()));
    }
}
