/*
 * Base for preview-stage tasks. On start it takes the activity, DocConfig and PipeContext from the
 * engine's input snapshot, copies the docType and document size from the config, and binds the
 * camera, cover image and title bar views. Subclasses turn camera frames into FrameData with
 * buildFrame and show a still of one with showPreview.
 */
package com.drabelio.zeta.zdoc.task;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.drabelio.zeta.R;
import com.drabelio.zeta.hardware.CameraFrame;
import com.drabelio.zeta.hardware.CameraSurfaceView;
import com.drabelio.zeta.platform.ui.TitleBar;
import com.drabelio.zeta.platform.util.BitmapUtils2;
import com.drabelio.zeta.zdoc.ZNFCOcrActivity;
import com.drabelio.zeta.zdoc.task.core.BaseTask;
import com.drabelio.zeta.zdoc.task.core.TaskEngine;

import config.DocConfig;
import frame.FrameData;
import pipe.PipeContext;

import java.util.HashMap;

public class PreviewTask extends BaseTask {
    protected ZNFCOcrActivity activity;

    protected int docWidth;
    protected int docHeight;
    protected String docType;

    protected DocConfig docConfig;
    protected PipeContext pipeContext;

    protected CameraSurfaceView cameraView;
    protected ImageView coverImage;
    protected TitleBar titleBar;

    @Override
    public void start(TaskEngine engine, HashMap<String, Object> input) {
        super.start(engine, input);
        // The casts assume the activity stored these values under these keys. A missing key yields
        // null, and without an activity the findViewById calls below throw.
        this.activity = (ZNFCOcrActivity) getInput(PipeKeys.ACTIVITY_KEY);
        this.docConfig = (DocConfig) getInput(DocConfig.class.getName());
        this.pipeContext = (PipeContext) getInput(PipeContext.class.getName());

        // Without a config, docType stays null and both sizes stay 0.
        if (docConfig != null) {
            docType = docConfig.docType;
            docWidth = docConfig.docWidth;
            docHeight = docConfig.docHeight;
        }

        this.cameraView = activity.findViewById(R.id.surface);
        coverImage = activity.findViewById(R.id.cover_photo_img);
        this.titleBar = activity.findViewById(R.id.layout_titlebar);

        // Put into inputs, not outputs, so subclasses can reach the view through getInput, but it
        // is not handed on to the next task.
        inputs.put(CameraSurfaceView.class.getName(), cameraView);
    }

    /**
     * 把预览帧转换为图像数据
     * @param frame 预览buffer
     * @return 图像相关数据
     */
    protected FrameData buildFrame(CameraFrame frame) {
        FrameData framePack = new FrameData();
        // Uses the buffer's backing array directly rather than a copy.
        framePack.data = frame.getBuffer().array();
        framePack.width = frame.getWidth();
        framePack.height = frame.getHeight();
        framePack.format = 0;

        // Reduced modulo 360, e.g. a view rotation of 450 gives 90.
        int cameraRotation = CameraSurfaceView.getCameraImpl(activity).getCameraViewRotation() % 360;
        framePack.rotation = cameraRotation;
        return framePack;
    }

    protected void showPreview(FrameData frameData) {
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = BitmapUtils2.bytesToBitmap(frameData.data, frameData.width, frameData.height, frameData.format);
        bitmap = BitmapUtils2.rotateBitmap(bitmap, frameData.rotation);
        if (bitmap == null) {
            return;
        }
        // Scaled after rotation to 80% per side, e.g. a rotated 720x1280 image becomes 576x1024.
        bitmap = BitmapUtils2.scaleBitmap(bitmap, (int) (bitmap.getWidth() * 0.8f), (int) (bitmap.getHeight() * 0.8f));
        coverImage.setImageBitmap(bitmap);
        coverImage.setVisibility(View.VISIBLE);
    }
}
