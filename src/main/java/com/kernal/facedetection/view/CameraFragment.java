/*
 * Runs a front-camera liveness capture screen. It builds its overlay views in code, receives NV21
 * preview frames, encodes them as H.264 into a temporary MP4 through MediaCodec and MediaMuxer,
 * and hands that file's path back to the hosting activity. Each frame goes to encode once
 * start_reg is set, and to recogFace on a new thread whenever no check is running (sum is 0).
 * recogFace reads map and resultMessage and posts codes 0 to 5 to mHandler, which updates the
 * prompts on the handler's thread. After countblink successes, code 2 schedules a timer that
 * releases the camera and posts 3, which closes the video, sets the activity result and finishes;
 * putArguments must fill the static settings first.
 */
package com.kernal.facedetection.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.kernal.facedetection.FaceDetection_Camera;
import com.kernal.facedetection.R;
import com.kernal.facedetection.utils.Logger;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

//camera
@SuppressLint("NewApi")
public class CameraFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String PATH = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/";
    public static final String LOGTAG = "MJPEG_FFMPEG";
    private FaceDetection_Camera cameraActivity;
    public Activity mActivity;
    private Camera camera;
    private CameraPreview mPreview;
    /**
     * Preview size picked by selectPreviewSize; initCamera copies its width and height into
     * preWidth and preHeight.
     */
    private Camera.Size mSelectSize;
    /**
     * Preview size in sensor orientation: selectPreviewSize matches a size's height to the screen
     * width, so preWidth lines up with the screen height. recogFace derives the ROI from these.
     */
    private int preWidth;
    private int preHeight;
    /**
     * Screen size in pixels, read in InitView. The test srcWidth * 4 == srcHeight * 3 picks the
     * 3:4 layout, e.g. 1200x1600 passes (4800 = 4800) while 1080x1920 does not (4320 vs 5760).
     */
    private int srcWidth, srcHeight;
    private Point prePoint;
    private Point srcPoint;
    private Boolean isPortrait;
    private SurfaceHolder surfaceHolder;
    /**
     * Count of detection passes in progress. onPreviewFrame starts a new detection thread only
     * while it is 0, and recogFace raises it on entry and lowers it on exit.
     */
    private int sum = 0;
    /**
     * x, y, width and height of the region that recogFace sets up on its first pass.
     */
    private int[] roi_reg = {0, 0, 0, 0};
    /**
     * Detection result code. recogFace runs the liveness checks only for 0 or -10090, and shows
     * any other value except the initial -1 through message 4.
     */
    private int resultMessage = -1;
    private ImageView position, secIcon, face_OutLine;
    private TextView state_TextView;
    private Button clicktostart;
    /**
     * is_first gates the one-time setup in recogFace and is reset by onPause. first_info stays
     * true until onPause, so only a resume makes startCamera set up the preview itself.
     */
    private boolean is_first = true, first_info = true;
    /**
     * LDmode picks the prompt that mHandler shows for message 1; recogFace copies detectMode into
     * it, so with 2 the blink flow runs.
     */
    private int detectMode = 2;
    private int LDmode = 1;
    /**
     * Set through putArguments and shared by all instances. secdone sets the length of each
     * countdown.
     */
    public static int secdone, countblink;
    public static boolean contin;
    /**
     * Set to 1 by the stop task before it posts 3; message 3 finishes the capture only when it is
     * nonzero.
     */
    private int whileCount = 0;
    /**
     * Makes recogFace send the prompt (message 1) once after a failed liveness result, until a
     * lost face sets it again.
     */
    private Boolean firstMode = true;
    private Message msg;
    private Timer timer = new Timer();
    /**
     * Set by message 2 so recogFace does not schedule a second stop while one is pending; onResume
     * clears it.
     */
    private boolean directCamera = false;
    private boolean startreg = false;
    private boolean savePicName = true;
    private String timeTag = "";
    public interface OnCallbackReceived{
        void Update();
    }
    OnCallbackReceived mCallback;
    private MyGifView gifView;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Set by message 5, which onCreateView posts; recogFace's one-time setup waits for it.
     */
    private boolean soundDone = false;
    /**
     * data is the last frame handed to detection; inputdata is the converted frame fed to the
     * encoder.
     */
    private byte[] data,inputdata;
    /**
     * Number of successful liveness results so far, compared with countblink in recogFace.
     */
    public int done = 0;
    private int regWidth, regHeight, regX, regY;
    /**
     * recogFace reads the keys "is_Face" and "LDresult"; the map is created empty in its one-time
     * setup.
     */
    private Map<String, Boolean> map;
    private String locale;
    private static Context context;
    private MediaRecorder mediaRecorder;
    byte[] mPreBuffer = new byte[400];
    /**
     * save media video
     * */
    MediaFormat mediaFormat;
    /**
     * Set by the Start button. recogFace runs its checks only while this is true, and onRefresh
     * clears it for any value other than 3.
     */
    boolean clicked = false;
    /**
     * Set when the first blink prompt is shown; from then on onPreviewFrame passes every frame to
     * encode.
     */
    boolean start_reg = false;
    /**
     * Writes encoder output into video_temp. encode adds the track and starts it on the first
     * format change, and message 3 stops and releases it.
     */
    MediaMuxer mediaMuxer;
    MediaMuxer muxer;

    /**
     * gpxfile and gpxfile1 point at test mp4 files in the downloads folder
     * */
    File gpxfile,gpxfile1;
    /**
     * Temporary MP4 in the cache directory, created by initCodec; message 3 returns its absolute
     * path to the activity.
     */
    File video_temp;
    int fileCount = 0;
    /**
     * nanoTime is set in initCodec, and encode uses the time elapsed since then as each frame's
     * presentation time. prevOutputPTSUs is the lower bound applied by getPTSUs.
     */
    private long nanoTime,prevOutputPTSUs;
    MediaCodec encoder;

    ByteBuffer[] inputBuffers;
    ByteBuffer[] outputBuffers;
    MediaCodec mMediaCodec;
    FileOutputStream fos,fos1;
    Camera.Parameters parameters;
    /**
     * Holds at most 10 frames; putData drops the oldest one when it is full.
     */
    public ArrayBlockingQueue<byte[]> yuv420Queue = new ArrayBlockingQueue<byte[]>(10);
    /**
     * Muxer track index; it stays -1 until the encoder reports its output format, and samples are
     * written only when it is 0 or more.
     */
    int mVideoTrack = -1;
    Thread thread;
    Boolean outputDone = false;
    BufferedOutputStream bos;
    private Handler handler = new Handler();

    /**
     * Places secIcon near the top, using the same 3:4 margins as the status text, hides the text
     * and shows the wait image for secdone.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (srcWidth * 4 == srcHeight * 3) {
                layoutParams.topMargin = (int)(srcHeight * 0.005);
            } else {
                layoutParams.topMargin = (int)(srcHeight * 0.05);
            }
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            state_TextView.setVisibility(View.GONE);
            secIcon.setVisibility(View.VISIBLE);
            secIcon.setLayoutParams(layoutParams);
            // The drawable name is built from secdone, e.g. 3 gives "selfiepleasewait3e";
            // getIdentifier returns 0 when no drawable has that name.
            secIcon.setImageResource(getResources().getIdentifier("selfiepleasewait" + secdone + "e", "drawable", getActivity().getPackageName()));
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 0: no face found.
                case 0:
                    state_TextView.setText(getResources().getIdentifier("no_face", "string", getActivity().getPackageName()));
                    break;
                // Code 1: show the prompt for the current LDmode step.
                case 1:
                    if (LDmode == 1) {
                        state_TextView.setText(getResources().getIdentifier("open_mouth", "string", getActivity().getPackageName()));
                        break;
                    } else if(LDmode == 2){
                        // startreg is set only once, from a short-lived thread, on the first blink
                        // prompt.
                        if(!startreg){
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    startreg = true;
                                }
                            });
                            thread.start();
                        }

                        // After at least one success, a countdown of secdone seconds ticks once
                        // per second. Its images run from secdone downward, and clockImageSelector
                        // returns 0 for any number outside 1 to 4.
                        if(done != 0) {

                            long ms = secdone* 1000;
                            new CountDownTimer(ms, 1000) { // adjust the milli seconds here
                                int left = secdone;
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    Logger.debug(CameraFragment.class,"1000 sec");
                                    state_TextView.setVisibility(View.GONE);
                                    secIcon.setVisibility(View.VISIBLE);
                                    secIcon.setImageResource(clockImageSelector(left));
                                    // Each countdown counts its own copy, so secdone keeps the
                                    // value set through putArguments.
                                    left--;
                                }

                                public void onFinish() {
                                    Logger.debug(CameraFragment.class,"3000 sec fin");
                                    state_TextView.setVisibility(View.VISIBLE);
                                    secIcon.setVisibility(View.GONE);
                                }
                            }.start();
                        }

                        // The first prompt (done 0) also sets start_reg, so recording starts as
                        // the blink instructions appear.
                        if(done==0){
                            state_TextView.setText(getResources().getIdentifier("blinks", "string", getActivity().getPackageName()));
                            start_reg = true;
                        } else {
                            state_TextView.setText(getResources().getIdentifier("reblinks", "string", getActivity().getPackageName()));
                        }
                        break;
                    } else if (LDmode == 3) {
                        gifView.setMovieResource(getResources().getIdentifier("shakehead", "drawable", getActivity().getPackageName()));
                        state_TextView.setText(getResources().getIdentifier("shakehead", "string", getActivity().getPackageName()));
                        break;
                    } else if (LDmode == 4) {
                        gifView.setMovieResource(getResources().getIdentifier("nod_down", "drawable", getActivity().getPackageName()));
                        state_TextView.setText(getResources().getIdentifier("nod_down", "string", getActivity().getPackageName()));
                        break;
                    } else if (LDmode == 5) {
                        gifView.setMovieResource(getResources().getIdentifier("nod_up", "drawable", getActivity().getPackageName()));
                        state_TextView.setText(getResources().getIdentifier("nod_up", "string", getActivity().getPackageName()));
                        break;
                    } else if (LDmode == 6) {
                        gifView.setMovieResource(getResources().getIdentifier("right_shakehead", "drawable", getActivity().getPackageName()));
                        state_TextView.setText(getResources().getIdentifier("right_shakehead", "string", getActivity().getPackageName()));
                        break;
                    } else if (LDmode == 7) {
                        gifView.setMovieResource(getResources().getIdentifier("left_shakehead", "drawable", getActivity().getPackageName()));
                        state_TextView.setText(getResources().getIdentifier("left_shakehead", "string", getActivity().getPackageName()));
                        break;
                    }
                    // any other mode stops the capture like case 2
                case 2:
                    // Blocks recogFace from sending code 2 again while the stop task is pending.
                    directCamera = true;
                    // stop the camera after one second and finish the capture
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Marks that the stop task ran, so code 3 goes on to finish instead of
                            // only resetting flags.
                            if (whileCount == 0) {
                                whileCount++;
                            }
                            sum--;
                            // The callback is cleared before stopPreview and release, so no
                            // further frames reach onPreviewFrame or the encoder.
                            camera.lock();
                            camera.setPreviewCallback(null);
                            camera.stopPreview();
                            camera.release();
                            // The timer runs on its own thread, so the finishing UI work is posted
                            // back to the handler.
                            sendMsg(3);
                        }
                    }, 1000);
                    break;
                case 3:
                    // Code 3 without a completed stop task only resets the flags.
                    if (whileCount == 0) {
                        directCamera = false;
                        savePicName = false;
                        break;
                    }
                    state_TextView.setText(getResources().getIdentifier("done", "string", getActivity().getPackageName()));
                    whileCount = 0;
                    savePicName = true;
                    outputDone = true;

                    // Stopping the muxer writes out the MP4 file; it is stopped before the codec
                    // that feeds it.
                    mediaMuxer.stop();
                    mediaMuxer.release();
                    mMediaCodec.stop();
                    mMediaCodec.release();
                    contin = false;
                    // The temp video path goes into the activity's own intent, which is returned
                    // with result code 1002 before the activity finishes.
                    getActivity().getFragmentManager().popBackStackImmediate();
                    final Intent intent = getActivity().getIntent();
                    final File sendFile_p = video_temp;
                    intent.putExtra("temp_video_path", sendFile_p.getAbsolutePath());

                    FaceDetection_Camera _fd2 = new FaceDetection_Camera();
                    _fd2.GetTempPath(sendFile_p.getAbsolutePath());

                    getActivity().setResult(1002 ,intent);
                    getActivity().finish();
                    // The cast requires the hosting activity to implement SensorEventListener.
                    FaceDetection_Camera.mSensorManager.unregisterListener((SensorEventListener) getActivity());
                    break;
                case 4:
                    // Code 4 shows the raw detection result code as text.
                    state_TextView.setText(String.valueOf(resultMessage));
                    break;
                case 5:
                    // Code 5 unlocks recogFace's one-time setup.
                    soundDone = true;
                    break;
            }
        };
    };

    // finding the optimal camera preview size
    private Camera.Size selectPreviewSize(Camera.Parameters params) {
        // Returns null when the camera lists no preview sizes.
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes.size() == 0) {
            return null;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        Camera.Size optimal_size = null;
        // The tolerance widens from 5 to 200 px. A size qualifies when its height is within the
        // tolerance of the screen width, and the one whose width is nearest the screen height
        // wins. Every pass runs, so a wider pass can still replace the pick. E.g. with a 1080x1920
        // screen, 1920x1080 qualifies at 5 px and 1280x720 never does.
        for (int i = 1; i < 41; i++) {
            for (Camera.Size s : sizes) {
                int tolerance = i * 5;
                if (s.height > w - tolerance && s.height < tolerance + w) {
                    if ((optimal_size == null)
                            || Math.abs(h - s.width) < Math.abs(h
                            - optimal_size.width)) {
                        optimal_size = s;
                    }
                }
            }
        }
        // Falls back to the camera's current preview size when nothing qualifies.
        if (optimal_size == null) {
            optimal_size = params.getPreviewSize();
        }
        int width = optimal_size.width;
        return optimal_size;
    }

    private void startCamera() {
        // Opens the front camera only when none is held. Each open also runs initCodec, which
        // makes a new encoder, muxer and temp file.
        if (camera == null) {
            try {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                initCodec();
                Logger.debug(CameraFragment.class,"initCodec:");
                // Insert all customized camera settings there
                if (!first_info) {
                    initCamera();
                    mSelectSize = selectPreviewSize(camera.getParameters());
                    mPreview = new CameraPreview(getActivity(), camera);
                    Logger.debug(CameraFragment.class,"camera open mPreview");
                }
            } catch (Exception e) {
                Logger.debug(CameraFragment.class,"camera fail");
                Toast.makeText(
                        getActivity(),
                        getResources().getIdentifier("OpenCamera_catch", "string", getActivity().getPackageName()),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * YV12 stores Y, then V, then U; I420 stores Y, U, V. The luma is copied and the two
     * quarter-size chroma planes are swapped. For 640x480 that is 307200 luma bytes and 76800
     * bytes per chroma plane.
     */
    private void swapYV12toI420(byte[] yv12bytes, byte[] i420bytes, int width,
                                int height) {
        System.arraycopy(yv12bytes, 0, i420bytes, 0, width * height);
        System.arraycopy(yv12bytes, width * height + (width * height / 4),
                i420bytes, width * height, width * height / 4);
        System.arraycopy(yv12bytes, width * height, i420bytes, width * height
                + (width * height / 4), width * height / 4);
    }

    public void createPreviewPicture(byte[] _data, String photoPath,
                                     String fileSavePath, int _srcWidth, int _srcHeight, int regX,
                                     int regY, int regWidth, int regHeight) {
        byte[] rawImage;

        // Rotating by 270 degrees swaps the dimensions, so the YuvImage below takes _srcHeight as
        // its width.
        rawImage = rotateYUV420Degree270(_data, _srcWidth, _srcHeight);


        FileOutputStream outSteam = null;
        File file = new File(fileSavePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        YuvImage image = new YuvImage(rawImage, ImageFormat.NV21, _srcHeight,
                _srcWidth, null);

        ByteArrayOutputStream outstr1 = new ByteArrayOutputStream();
        // Rect takes left, top, right and bottom, so regWidth and regHeight act as the right and
        // bottom edges of the crop. JPEG quality is 90.
        image.compressToJpeg(new Rect(regX, regY, regWidth, regHeight), 90,
                outstr1);
        try {
            // The name is a plain string join, so fileSavePath must end with a separator.
            outSteam = new FileOutputStream(fileSavePath + photoPath);
            outSteam.write(outstr1.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outSteam.close();
                outstr1.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    protected void initCamera() throws IOException {
        // Does nothing when no camera is open. It applies NV21 preview, JPEG pictures, exposure
        // +1, 30 fps, the chosen preview size, and continuous-video focus when supported.
        if (null != camera) {
            mSelectSize = selectPreviewSize(camera.getParameters());
            prePoint = new Point(mSelectSize.width, mSelectSize.height);
            preWidth = prePoint.x;
            preHeight = prePoint.y;
            parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPictureFormat(PixelFormat.JPEG);
            parameters.setExposureCompensation(1);
            parameters.setJpegQuality(80);
            parameters.setPreviewFrameRate(30);
            Logger.debug(CameraFragment.class, "preWidth:" + preWidth
                    + ";preHeight:" + preHeight);
            parameters.setPreviewSize(preWidth, preHeight);
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            // connect the display and the camera, and rotate the preview by 90 degrees

            try {
                // surfaceHolder must already be set; surfaceCreated sets it before calling here. A
                // failure is printed and setup continues.
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Rotates only the on-screen preview; frames passed to onPreviewFrame keep sensor
            // orientation.
            camera.setDisplayOrientation(90);

            camera.setPreviewCallback(this);
            camera.addCallbackBuffer(mPreBuffer);
            // Parameters are applied before startPreview so the size and format take effect for
            // the first frame.
            camera.setParameters(parameters);
            camera.startPreview();
            Logger.debug(CameraFragment.class,"startPreview");
        }
    }

    /**
     * Runs one recogFace pass off the camera callback thread.
     */
    class MyThread extends Thread{
        public MyThread() {
            Logger.debug(CameraFragment.class,"MyThread");
        }

        @Override
        public void run() {
            Logger.debug(CameraFragment.class,"recogFace");
            recogFace();
        }
    }
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Logger.debug(CameraFragment.class,"onPreviewFrame");

        try{
            // Frames go to the encoder only after the first blink prompt; encoder I/O errors are
            // printed and the frame is still considered for detection.
            if (start_reg){
                encode(data);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only one detection pass runs at a time. Frames that arrive while one is busy skip
        // detection but are still encoded.
        if (sum == 0) {
            this.data = data;
            new MyThread().start();
        }
    }


    public synchronized void recogFace() {
        // Raised first so frames arriving during this pass see a nonzero count.
        sum++;

        if (is_first && soundDone)
        {
            if (resultMessage == 0
                    || resultMessage == -10090) {
                Logger.debug(CameraFragment.class,
                        "Setting ROI identification area");
                // ROI from the preview size. E.g. preview 1920x1080 on a non-3:4 screen gives regX
                // 108, regY 192, regWidth 972 and regHeight 1728.
                if (srcWidth * 4 == srcHeight * 3) {
                    regX = (int) (preHeight * 0.10);
                    regY = (int) (preWidth * 0.02);
                    regWidth = (int) (preHeight * 0.8);
                    regHeight = (int) (preWidth * 0.7);
                } else {
                    regX = (int) (preHeight * 0.10);
                    regY = (int) (preWidth * 0.10);
                    regWidth = (int) (preHeight * 0.9);
                    regHeight = (int) (preWidth * 0.9);
                }

                roi_reg[0] = regX;
                roi_reg[1] = regY;
                roi_reg[2] = regWidth;
                roi_reg[3] = regHeight;

                map = new HashMap<String, Boolean>();
            }
            LDmode = detectMode;
            is_first = false;
        }

        if (((resultMessage == 0) || (resultMessage == -10090))) {
            if(clicked){
                Logger.debug(CameraFragment.class,"Call detection function");
                // No face: prompt again, and reset firstMode and LDmode so the next failure shows
                // the step prompt once more.
                if (!map.get("is_Face")) {
                    Logger.debug(CameraFragment.class,"Call detection function 0 ");
                    sendMsg(0);
                    firstMode = true;
                    LDmode = detectMode;
                } else {
                    if (map.get("LDresult")) {
                        // Counts successes up to countblink, sending a prompt for each. E.g.
                        // countblink 2: the first two successes take done to 1 and 2, and the
                        // third sends code 2.
                        if (done < countblink) {
                            done++;
                            sendMsg(1);
                        } else if (!directCamera) {
                            Logger.debug(CameraFragment.class,"Call detection function 2 ");
                            sendMsg(2);
                        }
                    } else {
                        // A failed result prompts only once until the face is lost.
                        if (firstMode) {
                            Logger.debug(CameraFragment.class,"Call detection function 1 ");
                            firstMode = false;
                            sendMsg(1);
                        }
                    }
                }
            }else{
                Logger.debug(CameraFragment.class,"Call detection function 22");
            }

        } else if (resultMessage!=-1)  {
            Logger.debug(CameraFragment.class, "Call detection function fail");
            sendMsg(4);
        }
        sum--;
    }

    private void sendMsg(int i) {
        // A new Message each call lets worker and timer threads hand UI work to mHandler.
        msg = new Message();
        msg.what = i;
        mHandler.sendMessage(msg);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // This is the first-run preview path: the holder is stored and the camera is configured
        // once the surface exists.
        this.surfaceHolder = surfaceHolder;
        try {
            initCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height){}
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder){}

    @Override
    public void onStart() {
        // onCreateView has already built the SurfaceView, so surfaceHolder is set here. setType is
        // deprecated and has no effect on current Android versions.
        super.onStart();
        cameraActivity = new FaceDetection_Camera();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        startCamera();
    }

    // builds the whole overlay layout in code
    private View InitView() {
        // Screen size comes from the deprecated Display getters. isPortrait is true when the width
        // is smaller than the height.
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        isPortrait = defaultDisplay.getWidth() < defaultDisplay.getHeight();
        srcWidth = defaultDisplay.getWidth();
        srcHeight = defaultDisplay.getHeight();
        srcPoint = new Point(srcWidth, srcHeight);
        Logger.debug(CameraFragment.class, "srcWidth:" + srcWidth + ";srcHeight:" + srcHeight);
        FrameLayout layout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP;
        layout.setLayoutParams(params);
        // The preview surface sits under the overlay; onStart registers on its holder.
        SurfaceView surfaceView = new SurfaceView(getActivity());
        layout.addView(surfaceView, params);
        surfaceHolder = surfaceView.getHolder();
        state_TextView = new TextView(getActivity());
        face_OutLine = new ImageView(getActivity());
        secIcon = new ImageView(getActivity());
        position = new ImageView(getActivity());
        clicktostart = new Button(getActivity());
        RelativeLayout group = new RelativeLayout(getActivity());
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if (srcWidth * 4 == srcHeight * 3) {
            face_OutLine.setBackgroundResource(getResources().getIdentifier("background_face4_3", "mipmap", getActivity().getPackageName()));
        }
        face_OutLine.setLayoutParams(layoutParams);
        face_OutLine.setBackgroundColor(getContext().getResources().getColor(R.color.header_bg_common));
        group.addView(face_OutLine, layoutParams);

        if (srcWidth * 4 == srcHeight * 3) {
            layoutParams = new RelativeLayout.LayoutParams((int) (srcWidth * 0.2), (int) (srcWidth * 0.2));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = (int) (srcHeight * 0.01);
        } else {
            layoutParams = new RelativeLayout.LayoutParams((int) (srcWidth * 0.3), (int) (srcWidth * 0.3));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = (int) (srcHeight * 0.06);
        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (srcWidth * 4 == srcHeight * 3) {
            layoutParams.topMargin = (int) (srcHeight * 0.005);
        } else {
            layoutParams.topMargin = (int) (srcHeight * 0.05);
        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Initial prompt asks the user to position their face.
        state_TextView.setText(getResources().getIdentifier("position", "string", getActivity().getPackageName()));
        state_TextView.setTextSize(20.0F);
        state_TextView.setLayoutParams(layoutParams);
        group.addView(state_TextView, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The countdown icon is 700 px wide and hidden until message 1 shows it.
        secIcon.setImageResource(getResources().getIdentifier("selfiepleasewait1e", "drawable", getActivity().getPackageName()));
        secIcon.setLayoutParams(layoutParams);
        secIcon.getLayoutParams().width = 700;
        group.addView(secIcon, layoutParams);
        secIcon.setVisibility(View.GONE);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The Start button is hidden until onRefresh receives 3.
        clicktostart.setText("Start");
        clicktostart.setLayoutParams(layoutParams);
        clicktostart.getLayoutParams().width = 900;
        group.addView(clicktostart, layoutParams);
        clicktostart.setVisibility(View.GONE);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Face mask image. onRefresh swaps it for "tlk_liveness_mask_" plus the value it receives;
        // it is fixed at 900x900 px.
        position.setImageResource(getResources().getIdentifier("tlk_liveness_mask_6", "drawable", getActivity().getPackageName()));
        position.setId(R.id.position);
        position.setLayoutParams(layoutParams);
        position.getLayoutParams().width = 900;
        position.getLayoutParams().height = 900;
        group.addView(position, layoutParams);
        layout.addView(group);
        return layout;
    }

    @SuppressLint("NewApi")
    private View createViewFromCode(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return InitView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createViewFromCode(inflater, container, savedInstanceState);
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // clockImageSelector compares against this value.
        locale = "EN";

        ((FaceDetection_Camera)getActivity()).setFragmentRefreshListener(new FaceDetection_Camera.FragmentRefreshListener() {
            @Override
            public void onRefresh(int tt) {
                position.setImageResource(getResources().getIdentifier("tlk_liveness_mask_" + tt, "drawable", getActivity().getPackageName()));
                if(tt == 3 && !clicked) {
                    state_TextView.setText(getResources().getIdentifier("clickstart", "string", getActivity().getPackageName()));
                    clicktostart.setVisibility(View.VISIBLE);
                }else if(tt != 3) {
                    clicked = false;
                    clicktostart.setVisibility(View.GONE);
                    position.setVisibility(View.VISIBLE);
                    face_OutLine.setBackgroundColor(getContext().getResources().getColor(R.color.header_bg_common));
                    state_TextView.setText(getResources().getIdentifier("position", "string", getActivity().getPackageName()));
                }
            }
        });
        clicktostart.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Starts the checks in recogFace, hides the mask and button, and posts code 0 to
                // show the no-face prompt until detection reports a face.
                clicked = true;
                clicktostart.setVisibility(View.GONE);
                face_OutLine.setBackgroundResource(getResources().getIdentifier("background_face", "mipmap", getActivity().getPackageName()));
                position.setVisibility(View.GONE);
                sendMsg(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Posts code 5 so recogFace's one-time setup can run.
        sendMsg(5);

        return view;
    }
    public void onBackPressed() {
    }

    @SensorsDataInstrumented
    @Override
    public void onPause() {
        super.onPause();
        // is_first repeats recogFace's setup, and first_info lets startCamera configure the
        // preview on resume. The cancelled Timer cannot schedule again, so onResume makes a new
        // one. Codec and muxer release errors are printed.
        is_first = true;
        first_info = false;
        releaseCamera();
        timer.cancel();
        try {
            mMediaCodec.release();
            mediaMuxer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mVideoTrack = -1;
        FragmentTrackHelper.trackFragmentPause(this);
    }
    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        // A cancelled Timer throws on schedule, so a new one is needed for the stop task.
        timer = new Timer();
        // A stop task cancelled in onPause is scheduled again by the next success.
        directCamera = false;
        // With first_info false after a pause, this reopens the camera, builds a new encoder and
        // temp file, and restarts the preview.
        startCamera();
        FragmentTrackHelper.trackFragmentResume(this);
    }
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This override and the two below forward to the analytics tracking helper after the
        // framework call.
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public static void putArguments(Bundle bundle) {
        // Static, so it applies to every instance and must run before capture. E.g. time_value 3
        // gives countblink 2, so three successes are needed in total. Missing keys read as 0 or
        // false, giving countblink -1, so the first success stops the capture.
        countblink = bundle.getInt("time_value") - 1;
        secdone = bundle.getInt("sec_value");
        contin = bundle.getBoolean("contin");
        Logger.debug(CameraFragment.class,"countblink:"+countblink+"sec_value:"+secdone+"contin? = "+contin);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public int clockImageSelector(int number) {
        // Maps 1 to 4 to the wait images; each locale gets the same drawable. Any other number, or
        // a locale other than EN, TC or SC, returns 0.
        if (number == 1) {
            if (locale.equals("EN")) {
                return R.drawable.selfiepleasewait1;
            } else if (locale.equals("TC")) {
                return R.drawable.selfiepleasewait1;
            } else if (locale.equals("SC")) {
                return R.drawable.selfiepleasewait1;
            }
        } else if (number == 2) {
            if (locale.equals("EN")) {
                return R.drawable.selfiepleasewait2;
            } else if (locale.equals("TC")) {
                return R.drawable.selfiepleasewait2;
            } else if (locale.equals("SC")) {
                return R.drawable.selfiepleasewait2;
            }
        } else if (number == 3) {
            if (locale.equals("EN")) {
                return R.drawable.selfiepleasewait3;
            } else if (locale.equals("TC")) {
                return R.drawable.selfiepleasewait3;
            } else if (locale.equals("SC")) {
                return R.drawable.selfiepleasewait3;
            }
        } else if (number == 4) {
            if (locale.equals("EN")) {
                return R.drawable.selfiepleasewait4;
            } else if (locale.equals("TC")) {
                return R.drawable.selfiepleasewait4;
            } else if (locale.equals("SC")) {
                return R.drawable.selfiepleasewait4;
            }
        }
        return 0;
    }



    private void releaseMediaRecorder() {
        // reset then release, then the field is nulled so later calls do nothing.
        if (mediaRecorder != null) {
            // clear recorder configuration
            mediaRecorder.reset();
            // release the recorder object
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void releaseCamera() {
        // Nulling the field lets startCamera open the camera again.
        if (camera != null) {
            // release the camera for other applications
            camera.release();
            camera = null;
        }
    }

    private void initCodec() throws IOException{
        // The format is created as 480 wide by 640 high, but the "height" and "width" keys below
        // overwrite it to 640x480. The bit rate is 480*640*3 = 921600.
        int w = 640;
        int h = 480;
        try {
            // Only FileNotFoundException is caught here; other IOExceptions, such as from
            // createTempFile, reach startCamera's catch.
            nanoTime = System.nanoTime();
            File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            gpxfile = new File(externalStoragePublicDirectory, "test1280x720.mp4");
            gpxfile1 = new File(externalStoragePublicDirectory, "test2480x640.mp4");
            video_temp =  File.createTempFile("test3", ".mp4", getContext().getCacheDir());
            // Opening in append mode and closing creates the file if it is missing and leaves its
            // contents unchanged.
            fos1 = new FileOutputStream(gpxfile,true);
            fos1.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        mMediaCodec = MediaCodec.createEncoderByType("video/avc");
        mediaFormat = MediaFormat.createVideoFormat("video/avc",h,w);

        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE,h*w*3);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // The encoder takes semi-planar input (NV12), so encode converts each NV21 frame first.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mediaFormat.setLong(MediaFormat.KEY_DURATION, 1*1000);
        mediaFormat.setInteger(MediaFormat.KEY_CAPTURE_RATE, 30);
        mediaFormat.setString(MediaFormat.KEY_MIME, "video/avc");
        mediaFormat.setInteger("height",h);
        mediaFormat.setInteger("width",w);//video width is 640
        try {
            mMediaCodec.release();
            mMediaCodec = MediaCodec.createEncoderByType("video/avc");
        } catch (IOException e) {
            e.printStackTrace();
        }

        mMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
        // The muxer writes to video_temp; it is started later, in encode, once a track exists.
        mediaMuxer =new MediaMuxer(String.valueOf(video_temp), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }


    private long getPTSUs() {
        // Microsecond clock, raised to at least prevOutputPTSUs. E.g. result 900 and prev 1000
        // give (1000-900)+900 = 1000.
        long result = System.nanoTime() / 1000L;
        // presentationTimeUs should be monotonic
        // otherwise muxer fail to write
        if (result < prevOutputPTSUs)
            result = (prevOutputPTSUs - result) + result;
        return result;
    }

    private void stopEncoder() {
        // Stops and then releases encoder; failures are printed.
        try {
            encoder.stop();

            encoder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void encode(byte[] data) throws IOException {
        // Each call adds one frame and then polls one, so the queue normally holds only the frame
        // just added.
        putData(data);
        if(yuv420Queue.size() >0){
            inputdata= yuv420Queue.poll();

            // Sized for 640x480 NV12, which is 460800 bytes, to match the encoder format.
            byte[] yuv420sp = new byte[640*480*3/2];
            NV21ToNV12(inputdata, yuv420sp, 480, 640);
            inputdata = yuv420sp;

        }else{
            inputdata = null;
        }

        inputBuffers = mMediaCodec.getInputBuffers();
        outputBuffers = mMediaCodec.getOutputBuffers();

        // Timeout 0 does not wait, so a frame is dropped when no input buffer is free.
        int inputBufferIndex = mMediaCodec.dequeueInputBuffer(0);

        if(inputBufferIndex >=0){
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.put(inputdata);
            // Presentation time is microseconds since initCodec, e.g. 2.5 s later gives 2500000.
            mMediaCodec.queueInputBuffer(inputBufferIndex, 0, inputdata.length, (System.nanoTime() - nanoTime) / 1000, 0);
            MediaCodec.BufferInfo bufferInfo1 = new MediaCodec.BufferInfo();
            int index = mMediaCodec.dequeueOutputBuffer(bufferInfo1,0);


            // The first format change adds the track and starts the muxer. The orientation hint
            // must be set before start.
            if(index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
                mVideoTrack = -1;
                mVideoTrack = mediaMuxer.addTrack(mMediaCodec.getOutputFormat());
                if (mVideoTrack >= 0) {
                    mediaMuxer.setOrientationHint(270);
                    mediaMuxer.start();
                }

            }
            // Drains every ready output buffer, writing samples only once a track exists, and
            // releases each one for reuse. When the first index was a format change, draining
            // waits for the next call.
            while(index>=0){
                ByteBuffer outputBuffer = outputBuffers[index];
                if ( mVideoTrack >=0) {
                    mediaMuxer.writeSampleData( mVideoTrack, outputBuffer, bufferInfo1);
                }

                mMediaCodec.releaseOutputBuffer(index,false);
                index = mMediaCodec.dequeueOutputBuffer(bufferInfo1,0);
            }
        }


    }
    private void NV21ToNV12(byte[] nv21, byte[] nv12, int width, int height) {
        // On null input it returns and leaves nv12 unchanged.
        if(nv21 == null || nv12 == null){
            return;
        }
        // NV21 interleaves V then U, and NV12 interleaves U then V. The luma is copied, then each
        // chroma pair is swapped, e.g. [V0, U0] becomes [U0, V0]. The loops cover len/2 chroma
        // bytes.
        int len = width * height;
        System.arraycopy(nv21, 0, nv12, 0, len);
        for(int i=0; i<len; i++){
            nv12[i] = nv21[i];
        }
        for(int i=0; i < len/2; i+=2){
            nv12[i+len+1] = nv21[i+len];
        }
        for(int i=0; i < len/2; i+=2){
            nv12[i+len] = nv21[i+len+1];
        }
    }


    private byte[] rotateYUV420Degree90(byte[] data, int imageWidth, int imageHeight)
    {
        byte [] yuv = new byte[imageWidth*imageHeight*3/2];
        int i = 0;
        // Each source column, read bottom to top, becomes an output row, which rotates the image
        // clockwise; the output width is imageHeight.
        for (int x = 0; x < imageWidth; x++) {
            for (int y = imageHeight-1; y >=0; y--) {
                yuv[i] = data[y*imageWidth+x];
                i++;
            }
        }
        // the UV plane is filled from the end backwards
        i = imageWidth*imageHeight*3/2-1;
        // Chroma is taken two columns at a time from the right, keeping each V/U pair in order.
        for (int x = imageWidth-1; x > 0; x-=2) {
            for (int y = 0; y < imageHeight/2; y++) {
                int nPos = (y*imageWidth) + imageWidth*imageHeight;
                yuv[i] = data[nPos + x];
                yuv[i-1] = data[nPos + (x-1)];
                i -= 2;
            }
        }
        return yuv;
    }

    private static byte[] rotateYUV420Degree180(byte[] data, int imageWidth, int imageHeight)
    {
        byte [] yuv = new byte[imageWidth*imageHeight*3/2];
        int i = 0;
        int count = 0;
        // Reversing the luma bytes turns the image by 180 degrees.
        for (i = imageWidth*imageHeight-1; i >= 0; i--) {
            yuv[count] = data[i];
            count++;
        }
        // Chroma pairs are taken in reverse order, while the two bytes inside each pair keep their
        // order.
        for (i = imageWidth * imageHeight*3/2-1; i >= imageWidth*imageHeight; i-=2) {
            yuv[count++] = data[i-1];
            yuv[count++] = data[i];
        }
        return yuv;
    }


    private byte[] rotateYUV420Degree270(byte[] data, int imageWidth, int imageHeight)
    {
        byte [] yuv = new byte[imageWidth*imageHeight*3/2];
        int wh = imageWidth * imageHeight;

        // Y plane, columns from right to left
        int k = 0;
        // Columns read right to left, each top to bottom, rotate counterclockwise. E.g. 3x2 rows
        // [a b c] and [d e f] become rows [c f], [b e] and [a d].
        for(int i = imageWidth-1; i >= 0; i--) {
            for(int j = 0; j < imageHeight; j++) {
                yuv[k] = data[j*imageWidth + i];
                k++;
            }
        }
        // interleaved UV plane
        for (int i = imageWidth-1; i > 0; i-=2) {
            // The chroma columns go in the same right-to-left order, each pair copied as (i-1, i)
            // so the V/U byte order is kept.
            for (int j = 0; j < imageHeight/2; j++) {
                int nPos = j*imageWidth + wh;
                yuv[k] = data[nPos + i - 1];
                yuv[k+1] = data[nPos + i];
                k += 2;
            }
        }
        return yuv;
    }

    public void putData(byte[] buffer) {
        // ArrayBlockingQueue.add throws when full, so the oldest frame is dropped first.
        if (yuv420Queue.size() >= 10) {
            yuv420Queue.poll();
        }
        yuv420Queue.add(buffer);
    }


}
