/*
 * Hosts the document capture flow. onCreate finds the app description for the intent's bizType,
 * parses its cfg JSON into a DocConfig, applies an optional locale, and builds a TaskEngine whose
 * tasks are chosen by the configured docType. The engine is started only from
 * onCameraWithPermission, and its result is turned into a response subcode. Lifecycle callbacks
 * and the back key are passed to the running task as engine events, and device and entry info are
 * recorded for logging.
 */
package com.drabelio.zeta.zdoc;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.service.BioAppManager;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.ap.drabelio.hot.reload.ViewLoadService;
import com.drabelio.zeta.R;
import com.drabelio.zeta.bio.utils.ReflectionJsonUtils;
import com.drabelio.zeta.bio.workspace.BaseActivity;
import com.drabelio.zeta.platform.util.SystemUtils;
import com.drabelio.zeta.zdoc.task.PipeKeys;
import com.drabelio.zeta.zdoc.task.core.TaskCallback;
import com.drabelio.zeta.zdoc.task.core.TaskEngine;
import com.drabelio.zeta.zdoc.task.core.TaskResult;

import behavior.BehaviorLogService;
import config.DocConfig;
import app.config.ConfigCenter2;
import pipe.PipeContext;
import pipe.PipeFactory;
import result.ResultCode;

import java.util.HashMap;
import java.util.Locale;

public class ZNFCOcrActivity extends BaseActivity {

    /**
     * Created in onCreate before the early return, so the lifecycle overrides that call
     * notifyEvent have an engine even when setup fails.
     */
    protected TaskEngine mEngine;

    private static final String TAG2 = "ZetaDoc";

    /**
     * Accepts a bare language or a language-region pair. For example, "zh-CN" splits into two
     * parts and gives Locale("zh","CN"), while "zh-" splits into one part and gives Locale("zh").
     * Three or more parts, or a lone "-" that yields zero parts, keep the current first locale. A
     * null template leaves the resources untouched, and any exception is only logged.
     */
    private void updateLocale(String template) {
        if (template == null){
            return;
        }
        try {
            Configuration config = getResources().getConfiguration();
            Locale locale;
            if (template.contains("-")) {
                String[] split = template.split("-");
                if (split.length == 2) {
                    locale = new Locale(split[0], split[1]);
                } else if (split.length == 1) {
                    locale = new Locale(split[0]);
                } else {
                    locale = getResources().getConfiguration().getLocales().get(0);
                }
            } else {
                locale = new Locale(template);
            }
            config.setLocale(locale);
            getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } catch (Exception e) {
            BioLog.e(e);
        }
    }

    private void updateViewLoadServiceContext() {
        BioServiceManager.getCurrentInstance().getBioService(ViewLoadService.class).setContext(this);
    }

    /**
     * 记录设备的各种元数据。
     */
    private void recordDeviceInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appName", getPackageName());
        map.put("appVersion", ReflectionJsonUtils.getVersionName(ZNFCOcrActivity.this));
        map.put("deviceModel", Build.MODEL);
        map.put("deviceType", "android");
        map.put("osVersion", SystemUtils.getOsVersion());
        record("deviceInfo", map);
    }

    /**
     * Called from onRestart with true and then from onResume with false, so a restart records two
     * entries in that order.
     */
    private void recordEnter(boolean isRestart) {
        HashMap<String, String> params = new HashMap<>();
        params.put("module", "zdoc");
        if (isRestart) {
            params.put("isRestart", "true");
        }
        record("ztechEnter", params);
    }

    /**
     * Does not call super. The back key becomes a cancel event for the current task, which decides
     * how the flow ends.
     */
    @Override
    public void onBackPressed() {
        mEngine.notifyEvent(TaskEngine.CANCEL_EVENT);
    }

    @Override
    protected void onCameraWithPermission() {
        // A timeout of -1 disables the per-task timer, because startTimeout returns for any value
        // of zero or less.
        mEngine.start(-1, new TaskCallback() {
            @Override
            public void onResult(TaskResult result) {
                if (result.resultType == TaskResult.ResultType.TASK_RESULT_SUCCESS) {
                    sendResponseWithSubcode(ResultCode.Success.code);
                } else if (result.resultType == TaskResult.ResultType.TASK_RESULT_FAILURE) {
                    sendResponseWithSubcode(Integer.parseInt(result.code));
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zeta_activity_zdoc);

        // Key used to look up the BioAppDescription. If no description is found, setup ends with
        // FAILForBioError.
        final String bizType = this.getIntent().getStringExtra("com.drabelio.mobile.security.bio.action.intent.app");
        final BioServiceManager instance = BioServiceManager.getCurrentInstance();
        instance.putBioService(BehaviorLogService.class.getName(), BehaviorLogService.class);

        this.mBioAppDescription = instance
                .getBioService(BioAppManager.class)
                .getBioAppDescription(bizType);
        mEngine = new TaskEngine();

        if (null == this.mBioAppDescription) {
            sendResponseWithSubcode(ResultCode.FAILForBioError.code);
            return;
        }
        DocConfig docConfig = JSON.parseObject(this.mBioAppDescription.getCfg(), DocConfig.class);
        // A null "locale" entry leaves the current locale in place, because updateLocale returns
        // early.
        updateLocale((String) mBioAppDescription.getExtProperty().get("locale"));
        updateViewLoadServiceContext();

        // The config is stored before createTasks runs, because both the docType and the tasks'
        // DocConfig input are read back through ConfigCenter2.
        ConfigCenter2.getInstance().setConfig(docConfig);
        mEngine
                .setTasks(PipeFactory.createTasks(
                        ConfigCenter2.getInstance().getConfigInterface().docType,
                        this
                ))
                .setInitialParams(
                        new HashMap<String, Object>() {
                            {
                                // These keys must match what the tasks read. PreviewTask looks up
                                // the activity under ACTIVITY_KEY and the config and context under
                                // their class names.
                                put(PipeKeys.ACTIVITY_KEY, ZNFCOcrActivity.this);
                                put(DocConfig.class.getName(), ConfigCenter2.getInstance().getConfigInterface());
                                put(PipeContext.class.getName(), new PipeContext());
                            }
                        });

        // Setup only configures the engine; it is started later, in onCameraWithPermission.
        checkCameraPermission();
        recordDeviceInfo();
    }

    @Override
    protected void onDestroy() {
        // notifyEvent drops the event when no task has started yet, as happens when setup failed.
        mEngine.notifyEvent(TaskEngine.DESTROY_EVENT);
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        mEngine.notifyEvent(TaskEngine.PAUSE_EVENT);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Unlike onCreate, the permission check is repeated here only when permission is missing.
        // The entry is logged as a restart either way.
        if (!hasPermission()) {
            checkCameraPermission();
        }
        recordEnter(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEngine.notifyEvent(TaskEngine.RESUME_EVENT);
        recordEnter(false);
    }
}
