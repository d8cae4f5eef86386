package com.sollatro.lib.upload.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Pair;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.upload.UploadInfoDao;
import com.sollatro.lib.upload.UploadTask2;
import com.sollatro.lib.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bound service that runs uploads one at a time: one current task (currentTaskId) and a FIFO queue
 * of waiting ids; taskMap holds every known task in insertion order. Each change of a task is
 * broadcast with the task as bytes in "extra_object": its state on
 * com.sollatro.lib.action.upload.status, its progress on com.sollatro.lib.action.upload.progress.
 * When a task ends (done or failed) the queue head starts, unless auto start is off.
 */
public class UploadService extends Service {
    /**
     * Each single call is synchronized, but a contains followed by add is two steps, not one.
     */
    private Map<String, UploadTask2> taskMap = Collections.synchronizedMap(new LinkedHashMap<String, UploadTask2>());
    private List<String> queue = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Null means nothing uploading; tryStartUpload starts a task only then.
     */
    String currentTaskId;
    /**
     * Volatile: set from the binder side, read on the upload's thread in onTaskEnded.
     */
    volatile boolean autoStart = true;
    UploadInfoDao database;
    private UploadTask2.UploadListener listener = new UploadStatusListener(this);

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder for each bind; all of them wrap this one service.
        return new UploadBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Before restoreTasks, which reads from it.
        database = new UploadInfoDao(BaseApplication.getInstance());
        restoreTasks();
    }

    /**
     * Tasks not done are known again; a task stored as uploading counts as paused, and a cancelled
     * or failed one is not queued.
     */
    private void restoreTasks() {
        for (String id : database.queryPendingIds()) {
            Pair<UploadInfo, Boolean> pair = database.getInfoWithFlag(id);
            // Ids whose stored info is missing are left out.
            if (pair.first != null) {
                UploadTask2 task = new UploadTask2(database, pair.first, id);
                task.setListener(listener);
                taskMap.put(id, task);
                if (!pair.second && !queue.contains(id)) {
                    queue.add(id);
                }
            }
        }
    }

    /**
     * Stores the task (a known id keeps its stored row) and queues it; it starts through
     * tryStartUpload or startNext.
     */
    public void addTask(UploadInfo info) {
        // An id already present replaces its task object in taskMap and keeps its place in the
        // queue.
        UploadTask2 task = new UploadTask2(database, info, info.getTaskId());
        task.setListener(listener);
        taskMap.put(info.getTaskId(), task);
        if (!queue.contains(info.getTaskId())) {
            queue.add(info.getTaskId());
        }
    }

    /**
     * Starts the task when nothing is uploading; otherwise it stays queued.
     */
    public synchronized void tryStartUpload(String taskId) {
        // With a current task the call does nothing, and the id is not added to the queue.
        if (currentTaskId == null) {
            UploadTask2 task = taskMap.get(taskId);
            if (task != null) {
                currentTaskId = taskId;
                // Taken out of the queue as it becomes current, so the queue holds only waiting
                // ids.
                queue.remove(taskId);
                task.start();
            } else {
                Logger.logDebug("------upload task-----not---contain----");
            }
        }
    }

    public synchronized void startNext() {
        if (currentTaskId == null && !queue.isEmpty()) {
            tryStartUpload(queue.get(0));
        }
    }

    public void stopTask(String taskId) {
        UploadTask2 task = taskMap.get(taskId);
        if (task != null) {
            task.cancel();
        }
        // Gone from the queue, so startNext never picks a stopped task.
        queue.remove(taskId);
        if (taskId != null && taskId.equals(currentTaskId)) {
            currentTaskId = null;
        }
    }

    /**
     * A paused task stays queued, so it resumes with a later start.
     */
    public void pauseTask(String taskId) {
        UploadTask2 task = taskMap.get(taskId);
        if (task != null) {
            task.pause();
            if (!queue.contains(taskId)) {
                // Appended at the end, unlike pauseCurrent, which puts the task in front.
                queue.add(taskId);
            }
        }
        if (taskId != null && taskId.equals(currentTaskId)) {
            currentTaskId = null;
        }
    }

    public void stopCurrent() {
        if (currentTaskId != null) {
            stopTask(currentTaskId);
        }
    }

    /**
     * The current task goes to the queue's front, so it resumes first.
     */
    public void pauseCurrent() {
        if (currentTaskId != null) {
            UploadTask2 task = taskMap.get(currentTaskId);
            if (task != null) {
                task.pause();
            }
            if (!queue.contains(currentTaskId)) {
                queue.add(0, currentTaskId);
            }
            currentTaskId = null;
        }
    }

    public void removeTask(String taskId) {
        UploadTask2 task = taskMap.remove(taskId);
        if (task != null) {
            task.cancel();
        }
        // The row is deleted even when the id is not in taskMap.
        database.deleteById(taskId);
        queue.remove(taskId);
        if (taskId != null && taskId.equals(currentTaskId)) {
            currentTaskId = null;
        }
    }

    public void clearAll() {
        // Only the current task runs, so pausing it is enough before the map forgets every task.
        pauseCurrent();
        taskMap.clear();
        queue.clear();
        database.deleteAll();
    }

    /**
     * Called on the upload's thread when a task is done or failed: the task stops being current
     * before its state is broadcast, then the queue head starts if auto start is on.
     */
    synchronized void onTaskEnded(UploadInfo info) {
        if (info.getTaskId() != null && info.getTaskId().equals(currentTaskId)) {
            currentTaskId = null;
        }
        // startNext and tryStartUpload lock this service too; the lock is reentrant, so the nested
        // call below does not block.
        broadcast("com.sollatro.lib.action.upload.status", info);
        if (autoStart) {
            startNext();
        }
    }

    void broadcast(String action, UploadInfo info) {
        Intent intent = new Intent(action);
        // Limits delivery to receivers of this app.
        intent.setPackage(BaseApplication.getInstance().getPackageName());
        // Bytes, not a Serializable extra; receivers read them with UploadInfo.fromBytes.
        intent.putExtra("extra_object", info.toBytes());
        sendBroadcast(intent);
    }
}
