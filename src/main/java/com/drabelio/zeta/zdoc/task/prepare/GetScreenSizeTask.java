/*
 * Measures the mask root view and publishes its width and height as the "docScreenSize" output and
 * on the pipeline context, finishing only once that measurement is done.
 */
package com.drabelio.zeta.zdoc.task.prepare;

import android.graphics.Point;
import android.view.View;

import com.drabelio.zeta.R;
import com.drabelio.zeta.zdoc.task.PreviewTask;
import com.drabelio.zeta.zdoc.task.core.TaskEngine;

import java.util.HashMap;

public class GetScreenSizeTask extends PreviewTask {

    @Override
    public void start(final TaskEngine manager, HashMap<String, Object> inputs) {
        super.start(manager, inputs);

        pipeContext.traceStart("GetScreenSizeTask", null, null);

        final View rootView = activity.findViewById(R.id.maskViewRoot);

        // Reading inside post defers it to the UI queue, after pending layout, since getWidth and
        // getHeight return 0 before the view is laid out.
        rootView.post(new Runnable() {
            @Override
            public void run() {

                Point screenSize = new Point(rootView.getWidth(), rootView.getHeight());

                putOutput("docScreenSize", screenSize);

                pipeContext.setScreenSize(screenSize);

                finishWithSuccess();
            }
        });

    }
}
