// Stand-in for the xMedia OCR engine (native models, not served). init succeeds when every model
// file is there; the engine itself can't be had, so run recognises no text.
package com.ant.phone.xmedia.algorithm;

import android.content.Context;

import com.ant.phone.xmedia.params.NV21Frame;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OCR {

    public static class Options {
        public int roiImageOutput;
    }

    public static class AlgoResult {
        public String label;
    }

    public static class Result {
        public AlgoResult[] algoResults;
        public Map<String, Object> extraData = new HashMap<>();
    }

    public OCR(Context context) {
    }

    public boolean init(String bizId, String config, String[] modelPaths, Map<String, Object> extra) {
        for (String path : modelPaths) {
            if (path == null || !new File(path).isFile()) {
                return false;
            }
        }
        return true;
    }

    public Result run(NV21Frame frame, float[] roi, int rotation, boolean mirror, Options options) {
        Result result = new Result();
        result.algoResults = new AlgoResult[0];
        return result;
    }

    public void release() {
    }
}
