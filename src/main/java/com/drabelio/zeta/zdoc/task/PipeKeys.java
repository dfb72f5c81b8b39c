/*
 * String keys for the pipeline's shared parameter map. The activity stores itself under
 * ACTIVITY_KEY, which PreviewTask reads back when it starts.
 */
package com.drabelio.zeta.zdoc.task;

public class PipeKeys {
    public static final String ACTIVITY_KEY = "zetaDocPipeActivity";
    public static final String DOC_CONFIG_KEY = "docConfig";
    public static final String DOC_CONFIG_POINTS_KEY = "docConfigPoints";

    public static final String DOC_PREVIEW_SIZE_KEY = "docPreviewSize";
    public static final String DOC_SURFACE_VIEW_SIZE_KEY = "docSurfaceViewSize";
    public static final String DOC_SCREEN_SIZE_KEY = "docScreenSize";
}
