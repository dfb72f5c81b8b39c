/*
 * Hosts the face capture screen and checks device tilt while it is in the foreground. onCreate
 * copies the blink and continuity extras into CameraFragment's static arguments. It also fetches
 * the accelerometer and magnetic sensors, and ends the activity with result code 5 if either is
 * absent. Between onResume and onPause, sensor events are turned into pitch and roll angles,
 * averaged over the last 20 readings, and sorted into a DevicePositionStatus. That status goes to
 * CapturingStatus, and a matching code from 0 to 6 goes to the registered FragmentRefreshListener.
 * GetTempPath ends the activity with result code 1001 and a temp video path.
 */
package com.kernal.facedetection;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.kernal.facedetection.model.CapturingStatus;
import com.kernal.facedetection.model.DevicePositionStatus;
import com.kernal.facedetection.model.LivenessStatus;
import com.kernal.facedetection.utils.Logger;
import com.kernal.facedetection.view.CameraFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FaceDetection_Camera extends FragmentActivity
        implements SensorEventListener, CapturingStatus.OnlivenessStatusChangeListener {
    /** 声明手机重力感应模块 */
    public static SensorManager mSensorManager;
    private Intent intent;
    private ConstraintLayout previewBtn;
    private ConstraintLayout maskLayout, instrBg;
    private CameraFragment cameraFragment;
    private View livenessMask;
    private CapturingStatus capturingStatus;
    private FragmentRefreshListener fragmentRefreshListener;
    private Sensor accelerometer;
    private Sensor magnetic;
    public String version1 = "";
    /**
     * These hold the latest reading of each sensor and are combined on every event. Each starts as
     * three zeros until its sensor first reports.
     */
    private float[] magneticFieldValues = new float[3];
    private float[] accelerometerValues = new float[3];
    private OrientationEventListener orientationListener;
    /**
     * Rolling windows of the most recent pitch and roll readings in degrees, capped at 20 entries
     * each. Both lists grow together, so they always have equal sizes.
     */
    private List<Float> pitches;
    private List<Float> rolls;

    /**
     * Keeps noGravitySensorAndQuit from setting a result and finishing more than once.
     */
    private boolean terminateActivity = false;
    private boolean isCapturedSuccess = false;

    private Fragment cFragment;

    /**
     * These are copied from the launch intent in onCreate and then passed on to CameraFragment.
     */
    private int blinksec_value;
    private int blinktime_value;
    private boolean contin_value;

    /**
     * Sets the result before finish so the caller receives it in onActivityResult.
     */
    private void setResultAndFinish(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    String temppath_string;

    /**
     * Returns the given path under the extra "temp_video_path" with result code 1001, then closes
     * the activity.
     */
    public void GetTempPath(String string) {
        temppath_string = string;
        Intent data_room = new Intent();
        data_room.putExtra("temp_video_path", temppath_string);
        setResult(1001, data_room);
        finish();
    }

    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    /**
     * Quits with result code 5 and no data. It acts only the first time; later calls do nothing.
     */
    public void noGravitySensorAndQuit() {
        if (!terminateActivity) {
            terminateActivity = true;
            setResultAndFinish(5, null);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launch intent must carry extras, or getExtras returns null. Missing keys read as 0
        // or false.
        blinktime_value = getIntent().getExtras().getInt("blink_time");
        blinksec_value = getIntent().getExtras().getInt("blink_sec");
        contin_value = getIntent().getExtras().getBoolean("contin");

        Logger.debug(FaceDetection_Camera.class,"blink_sec  get " + blinksec_value + "blink_time  get " + blinktime_value);

        // Repackages the values under the keys time_value, sec_value and contin for
        // CameraFragment's static putArguments.
        Bundle args = new Bundle();
        args.putInt("time_value", blinktime_value);
        args.putInt("sec_value", blinksec_value);
        args.putBoolean("contin", contin_value);
        CameraFragment.putArguments(args);
        setContentView(this.getResources().getIdentifier("activity_facedetection_camera", "layout", getApplicationContext().getPackageName()));

        // The activity listens to its own CapturingStatus, which receives the position results
        // computed in onSensorChanged.
        capturingStatus = new CapturingStatus();
        capturingStatus.setOnlivenessStatusChangeListener(this);

        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientationListener == null) {
                    noGravitySensorAndQuit();
                }
            }
        };

        // The sensor manager is stored in a static field, so it is shared by every instance of
        // this activity.
        mSensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            noGravitySensorAndQuit();
        }

        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 获取重力感应器
        magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD); // 获取磁场感应器
        // Both sensors are needed, since the rotation matrix is built from the accelerometer and
        // magnetic readings together.
        if (accelerometer == null || magnetic == null) {
            noGravitySensorAndQuit();
        }

        pitches = new ArrayList<>();
        rolls = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pausing disables the orientation listener and unregisters both sensors, matching the
     * registration in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (orientationListener != null)
            orientationListener.disable();
        if (mSensorManager != null)
            mSensorManager.unregisterListener(this);
    }

    @Override
    public void onDevicePositionChanged(DevicePositionStatus status) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and only logged, so it cannot close the capture screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.debug(FaceDetection_Camera.class,"onKeyDown");
            return true;// 不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event);// 继续执行父类其他点击事件
    }

    @Override
    public void onLivenessStateChanged(LivenessStatus status) {
        if (isCapturedSuccess) {
            Logger.debug(FaceDetection_Camera.class,"onLivenessStateChanged");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraFragment = new CameraFragment();
        cFragment = getFragmentManager().findFragmentByTag("CameraFragment");
        super.onResume();
        if (orientationListener != null)
            orientationListener.enable();
        // Both sensors are registered at the game rate, and only when both exist.
        if (mSensorManager != null) {
            if (accelerometer != null && magnetic != null) {
                // 注册加速度
                mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                // 注册磁场
                mSensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    /**
     * Each event updates one stored vector, builds a rotation matrix and reads the orientation
     * angles. values[1] is pitch and values[2] is roll, both in radians.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mSensorManager == null) {
            noGravitySensorAndQuit();
        }
        if (accelerometer == null || magnetic == null) {
            noGravitySensorAndQuit();
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticFieldValues = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values;
        }

        // 根据磁场和加速度计算 俯仰角 前后摇摆 滚特 左右摇摆
        float[] values = new float[3];
        float[] R = new float[9];
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
        SensorManager.getOrientation(R, values);
        // The oldest entry is dropped before adding, so each window holds at most 20 readings.
        if (pitches.size() >= 20) {
            pitches.remove(0);
        }
        if (rolls.size() >= 20) {
            rolls.remove(0);
        }
        pitches.add((float) Math.toDegrees(values[1]));
        rolls.add((float) Math.toDegrees(values[2]));
        float sumPitch = 0, sumRoll = 0;
        for (int i = 0; i < pitches.size(); i++) {
            sumPitch += pitches.get(i);
            sumRoll += rolls.get(i);
        }
        // The division is safe because at least one reading was just added to each window.
        float avratePitch = sumPitch / pitches.size();
        float avrateRoll = sumRoll / rolls.size();
        // An average pitch in (-80, 0] degrees counts as tilted. The instantaneous roll, not the
        // averaged one, then chooses the DOWN or UP family. For example, an average of -30 with a
        // roll of 10 gives |pitch| 30, which falls in [26,52), so the result is
        // INVALID_POSITION_DOWN_2 and refresh code 1.
        if (avratePitch <= 0 && avratePitch > -80) {
            updateMask(true);
            Logger.debug(FaceDetection_Camera.class,"updateMask");
            // A roll under 120 degrees in magnitude maps to the DOWN family with codes 0, 1 and 2.
            // Otherwise the UP family is used with codes 6, 5 and 4.
            if (Math.abs(Math.toDegrees(values[2])) < 120) {
                if (Math.abs(avratePitch) >= 0 && Math.abs(avratePitch) < 26) {
                    capturingStatus.setDevicePosition(DevicePositionStatus.INVALID_POSITION_DOWN_3);
                    Logger.debug(FaceDetection_Camera.class,"INVALID_POSITION_DOWN_3");
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onRefresh(0);
                    }
                } else if (Math.abs(avratePitch) >= 26 && Math.abs(avratePitch) < 52) {
                    capturingStatus.setDevicePosition(DevicePositionStatus.INVALID_POSITION_DOWN_2);
                    Logger.debug(FaceDetection_Camera.class,"INVALID_POSITION_DOWN_2");
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onRefresh(1);
                    }
                } else if (Math.abs(avratePitch) >= 52 && Math.abs(avratePitch) < 80) {
                    capturingStatus.setDevicePosition(DevicePositionStatus.INVALID_POSITION_DOWN_1);
                    Logger.debug(FaceDetection_Camera.class,"INVALID_POSITION_DOWN_1");
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onRefresh(2);
                    }
                }
            } else {
                if (Math.abs(avratePitch) >= 0 && Math.abs(avratePitch) < 26) {
                    capturingStatus.setDevicePosition(DevicePositionStatus.INVALID_POSITION_UP_3);
                    Logger.debug(FaceDetection_Camera.class,"INVALID_POSITION_UP_3");
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onRefresh(6);
                    }
                } else if (Math.abs(avratePitch) >= 26 && Math.abs(avratePitch) < 52) {
                    capturingStatus.setDevicePosition(DevicePositionStatus.INVALID_POSITION_UP_2);
                    Logger.debug(FaceDetection_Camera.class,"INVALID_POSITION_UP_2");
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onRefresh(5);
                    }
                } else if (Math.abs(avratePitch) >= 52 && Math.abs(avratePitch) < 80) {
                    capturingStatus.setDevicePosition(DevicePositionStatus.INVALID_POSITION_UP_1);
                    Logger.debug(FaceDetection_Camera.class,"INVALID_POSITION_UP_1");
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onRefresh(4);
                    }
                }
            }
        } else if (avratePitch <= -80 && avratePitch > -90) {
            capturingStatus.setDevicePosition(DevicePositionStatus.VALID_POSITION_HORIZONTAL);
            Logger.debug(FaceDetection_Camera.class,"VALID_POSITION_HORIZONTAL");
            if (getFragmentRefreshListener() != null) {
                getFragmentRefreshListener().onRefresh(3);
            }
        }
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    /**
     * Receives the position codes 0 to 6 produced in onSensorChanged.
     */
    public interface FragmentRefreshListener {
        void onRefresh(int Position);
    }

    /**
     * Starts FaceDetection_ShowResult from the given context, passing the path under the extra
     * "FilePath".
     */
    public void start_ShowActivity(Context context,String filepath){
        intent=new Intent(context, FaceDetection_ShowResult.class);
        intent.putExtra("FilePath", filepath);
        context.startActivity(intent);
    }

    /**
     * Only logs, and only while isCapturedSuccess is false.
     */
    public void updateMask(boolean success) {
        if (!isCapturedSuccess) {
            if (success) {
                Logger.debug(FaceDetection_Camera.class,"enableenableenable");
            } else {
                Logger.debug(FaceDetection_Camera.class,"enable222");
            }
        }
    }
}
