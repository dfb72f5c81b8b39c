/*
 * Checks runtime permissions before opening FaceDetection_Camera. A caller starts it through the
 * static startActivityForResult, which keeps the camera parameters in static fields and the
 * permission list in the intent. onResume requests any denied permissions.
 * onRequestPermissionsResult then either launches the camera and finishes with PERMISSION_GRANTED,
 * or shows a message and finishes. The isrequestCheck flag decides whether a resume checks
 * permissions.
 */
package com.kernal.facedetection.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.kernal.facedetection.FaceDetection_Camera;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class PermissionActivity extends Activity {

    public static final int PERMISSION_GRANTED = 0;   
    public static final int PERMISSION_DENIEG = 1;   
    private static final int PERMISSION_REQUEST_CODE = 0;   
    private static final String EXTRA_PERMISSION = "com.kernal.permissiondemo";  
    private static final String PACKAGE_URL_SCHEME = "package:";  
    private CheckPermission checkPermission; 
    private boolean isrequestCheck; 
    /**
     * Static so that allPermissionGranted can read them when it builds the camera intent; each
     * call to startActivityForResult overwrites the previous values.
     */
    private static int is_nMainId,is_flag,VehicleLicenseflag;
    private static String is_devcode=null;

    /**
     * Required entry point, since onCreate throws when the permission extra is absent; the varargs
     * permissions travel as a string array extra.
     */
    public static void startActivityForResult(Activity context, int requestCode, int nMainId,String devcode, int flag, int VehicleLicenseflag, String... permission) {
        is_nMainId=nMainId;
        is_devcode=devcode;
        is_flag=flag;
        PermissionActivity.VehicleLicenseflag=VehicleLicenseflag;

        Intent starter = new Intent(context, PermissionActivity.class);
        starter.putExtra(EXTRA_PERMISSION, permission);
        starter.putExtra("nMainId", nMainId);
        starter.putExtra("devcode", devcode);
        starter.putExtra("VehicleLicenseflag", VehicleLicenseflag);
        starter.putExtra("flag", PERMISSION_GRANTED);

        context.startActivityForResult(starter, requestCode, null);
    }

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(getResources().getIdentifier("permission_layout", "layout", getApplication().getPackageName()));
        // Started any other way, the activity fails at once with a RuntimeException.
        if (getIntent()==null||!getIntent().hasExtra(EXTRA_PERMISSION)) { 
            throw new RuntimeException("The current Activity needs to start with a static StartActivityForResult method");
        } 
        checkPermission=new CheckPermission(this);
        isrequestCheck=true;
    }   



    @Override 
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this,intent);
    }


    @TargetApi(23)
    private void requestPermissions(String ...permission) {
        requestPermissions(permission,PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A refusal sets isrequestCheck false, so the next onResume skips the request once and
        // restores the flag.
        if (requestCode == PERMISSION_REQUEST_CODE&&hasAllPermissionGranted(grantResults)) {
            isrequestCheck=true;
            allPermissionGranted();
        }else {
            isrequestCheck=false;

            // This makeText overload takes a string resource id, here looked up by name.
            Toast.makeText(this, getResources().getIdentifier("choose_permission", "string", getPackageName()),Toast.LENGTH_SHORT).show();

            finish();
        }
    }

    private void allPermissionGranted() {   
        // The result code goes back to the activity that started this one; the camera is then
        // opened with the stored static values and this activity closes.
        setResult(PERMISSION_GRANTED);

        Intent intent = new Intent(PermissionActivity.this,FaceDetection_Camera.class);
        intent.putExtra("nMainId", is_nMainId);
        intent.putExtra("devcode", is_devcode);
        intent.putExtra("flag", is_flag);
        intent.putExtra("VehicleLicenseflag", VehicleLicenseflag);
        startActivity(intent);

        finish();
    }

    /**
     * An empty results array counts as all granted, because the loop finds nothing denied.
     */
    private boolean hasAllPermissionGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override  
    protected void onResume() {
        super.onResume();             
        // On the first resume, and on any resume after a grant, the stored permissions are
        // checked; if none is denied the camera opens without showing a dialog.
        if (isrequestCheck) {
            String[] permissions = getPermissions();
            if (checkPermission.permissionSet(permissions)) {
                requestPermissions(permissions);
            } else { 
                allPermissionGranted();
            }
        } else {
            isrequestCheck = true;
        }
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSION);
    }   



}
