/*
 * Collects per-task startup timing and reports it to AppMonitor as stat records. Callers fill a
 * TaskModel with its fluent setters. They either store it under a task name with addTaskModel for
 * a later batch commit, or send it at once with commitSingleTask. Both commit paths register the
 * module's dimension set the first time either is called. They then hand each name and model to
 * commitMonitor, which turns them into dimension values, commits them and logs them.
 */
package com.alibaba.cg.ott.helper.application.tasks.base;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.quatero.cloudgame.widget.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 埋点辅助类
 */
public class TaskMonitor {

    public static final String TAG = "TaskMonitor";

    public static final String TASK_LOGIN = "Login";
    public static final String TASK_TLOG = "TLog";
    public static final String TASK_UT = "UT";
    public static final String TASK_ORANGE = "Orange";
    /**
     * Activity导航预处理
     */
    public static final String TASK_NAV_PROCESSOR = "NavPreprocessor";
    public static final String TASK_APP_INIT = "AppInit";
    public static final String TASK_ACCS = "Accs";
    public static final String TASK_PHENIX = "Phenix";
    public static final String TASK_SECURITY = "Security";
    public static final String TASK_FLUTTER = "Flutter";
    public static final String TASK_BUSINESS = "Business";
    public static final String TASK_CRASH_REPORTER = "CrashReporter";
    public static final String TASK_ONLINE_MONITOR = "OnlineMonitor";
    public static final String TASK_MTOP = "MTOP";
    public static final String TASK_PROTOCOL = "Protocol";
    public static final String TASK_WINDVANE = "WindVane";
    public static final String TASK_CHANNEL_ID = "ChannelId";
    public static final String TASK_UPDATE = "Update";
    public static final String TASK_UPLOAD = "Upload";

    /**
     * Keyed by task name, so adding a second model under the same name replaces the first; entries
     * are never removed, so calling commit again resends them all.
     */
    private static final Map<String, TaskModel> sTaskMode = new ConcurrentHashMap<>();
    private static final String MONITOR_POINT = "task_load";
    private static final String MODULE = "cloudgame_ott_task";
    private static final String KEY_TASK_MONITOR_ID = "monitor_id";
    private static final String KEY_TASK_NAME = "task_name";
    private static final String KEY_TASK_TIME = "task_time";
    private static final String KEY_TASK_PROCESS = "task_process";
    private static final String KEY_TASK_THREAD = "task_thread";
    private static final String KEY_CURRENT_TIME = "current_time";
    private static final String KEY_EXTRA_INFO = "extra_info";

    private static final String PROCESS_MAIN = "main";
    private static final String PROCESS_CHANNEL = "channel";
    private static final String THREAD_MAIN = "main_thread";
    private static final String THREAD_WORK = "work_thread";

    /**
     * Set once registerMonitor has run, so later commits skip re-registering.
     */
    private static boolean mRegistered;

    public static void addTaskModel(@NonNull String taskName, @NonNull TaskModel model) {
        sTaskMode.put(taskName, model);
    }

    /**
     * Iterates a concurrent map, so models added while this loop runs may or may not be included.
     */
    public static void commit() {
        if (!mRegistered) {
            registerMonitor();
            mRegistered = true;
        }

        for (Map.Entry<String, TaskModel> entry : sTaskMode.entrySet()) {
            if (entry != null) {
                commitMonitor(entry.getKey(), entry.getValue());
            }
        }
    }

    public static void commitSingleTask(String taskName, TaskModel model) {
        if (!mRegistered) {
            registerMonitor();
            mRegistered = true;
        }
        commitMonitor(taskName, model);
    }

    private static void commitMonitor(String task, TaskModel model) {
        try {
            // A null or empty task name, or a null model, is dropped silently; so is any Exception
            // thrown below, so a reporting failure does not reach the startup task that called in.
            if (TextUtils.isEmpty(task) || model == null) {
                return;
            }
            DimensionValueSet dSet = DimensionValueSet.create();
            dSet.setValue(KEY_TASK_NAME, task);
            // Times go in as strings because they are dimension values, not measures; for example
            // a model with task time 120 reports task_time "120".
            dSet.setValue(KEY_TASK_TIME, String.valueOf(model.getTaskTime()));
            // A model marked not main process reports "channel", and one marked not main thread
            // reports "work_thread".
            dSet.setValue(KEY_TASK_PROCESS, model.isMainProcess() ? PROCESS_MAIN : PROCESS_CHANNEL);
            dSet.setValue(KEY_TASK_THREAD, model.isMainThread() ? THREAD_MAIN : THREAD_WORK);
            dSet.setValue(KEY_CURRENT_TIME, String.valueOf(model.getTaskStartTime()));
            dSet.setValue(KEY_EXTRA_INFO, model.getExtraInfo());

            // 提交性能数据。
            AppMonitor.Stat.commit(MODULE, MONITOR_POINT, dSet, null);

            // Reached only after the stat commit returned without throwing.
            showLog(task, model);
        } catch (Exception e) {
            // Ignore
        }
    }

    private static void showLog(String task, TaskModel model) {
        LogUtil.loge(TAG, "task begin=" + task + ",taskTime=" + model.mTaskTime + ",taskStartTime=" + model.mTaskStartTime + ",isMainProcess=" + model.mIsMainProcess + ",isMainThread=" + model.mIsMainThread + ",extraInfo=" + model.mExtraInfo);
    }
    /**
     * Declares the dimensions for the module and monitor point; it lists each key commitMonitor
     * fills, so a key added there should be added here too.
     */
    private synchronized static void registerMonitor() {
        DimensionSet dSet = DimensionSet.create();
        dSet.addDimension(KEY_TASK_NAME);
        dSet.addDimension(KEY_TASK_TIME);
        dSet.addDimension(KEY_TASK_PROCESS);
        dSet.addDimension(KEY_TASK_THREAD);
        dSet.addDimension(KEY_TASK_MONITOR_ID);
        dSet.addDimension(KEY_CURRENT_TIME);
        dSet.addDimension(KEY_EXTRA_INFO);
        // 注册性能数据。
        AppMonitor.register(MODULE, MONITOR_POINT,null, dSet);
    }

    /**
     * Plain holder for one task's record. It defaults to main process, main thread, zero times and
     * empty extra info. So new TaskModel().setTaskTime(120).setMainThread(false) reports process
     * "main" and thread "work_thread".
     */
    public static class TaskModel {
        private boolean mIsMainProcess = true;
        private long mTaskStartTime;
        private long mTaskTime;
        private boolean mIsMainThread = true;
        private String mExtraInfo = "";

        /**
         * Each setter returns this so calls can be chained.
         */
        public TaskModel setTaskTime(long taskTime) {
            this.mTaskTime = taskTime;
            return this;
        }

        public TaskModel setTaskStartTime(long startTime) {
            this.mTaskStartTime = startTime;
            return this;
        }

        public TaskModel setExtraInfo(String info) {
            this.mExtraInfo = info;
            return this;
        }

        public TaskModel setMainProcess(boolean mainProcess) {
            this.mIsMainProcess = mainProcess;
            return this;
        }

        public TaskModel setMainThread(boolean mainThread) {
            this.mIsMainThread = mainThread;
            return this;
        }

        public boolean isMainThread() {
            return mIsMainThread;
        }

        public long getTaskTime() {
            return mTaskTime;
        }

        public long getTaskStartTime() {
            return mTaskStartTime;
        }

        public String getExtraInfo() {
            return mExtraInfo;
        }

        public boolean isMainProcess() {
            return mIsMainProcess;
        }
    }

}
