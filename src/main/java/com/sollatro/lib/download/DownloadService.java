/*
 * Runs queued downloads one at a time in the background. taskMap keeps one DownloadTask per
 * download id, queue holds the ids waiting to run in order, and currentId is the running one, or
 * null when idle; each command method updates these three together. Commands arrive as action_type
 * codes through onStartCommand. Tasks are rebuilt from DownloadDatabase when the service is
 * created. New starts need a network connection and free internal space.
 */
package com.sollatro.lib.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.net.NetworkState;
import com.sollatro.lib.utils.FileUtils;
import com.sollatro.lib.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service {
    /**
     * Built from the app package name when the class loads; onCreate registers the receiver for
     * both actions.
     */
    public final static String ACTION_DOWNLOAD = BaseApplication.getAppPackageName() + ".action.Download_fdas";
    public final static String ACTION_DOWNLOAD_START = BaseApplication.getAppPackageName() + ".action.DOWNLOAD_START_fdas";
    /**
     * Both collections are synchronized wrappers, and the map keeps insertion order.
     */
    private Map<String, DownloadTask> taskMap = Collections.synchronizedMap(new LinkedHashMap<String, DownloadTask>());
    private List<String> queue = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Null whenever no download is running; it is set only after its task has been started.
     */
    private String currentId;
    private DownloadDatabase dao;
    private BroadcastReceiver receiver = new DownloadReceiver(this);
    private String serviceTag;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before restoreDownloads, which needs the tag, and the database below, for every
        // rebuilt task.
        serviceTag = this.toString();
        dao = new DownloadDatabase(BaseApplication.getInstance());
        // false leaves downloads with status 4 or 6 out of the queue while still keeping their
        // tasks.
        restoreDownloads(false);
        IntentFilter filter = new IntentFilter(ACTION_DOWNLOAD);
        filter.addAction(ACTION_DOWNLOAD_START);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * action_type picks the command: 1 enqueue, 2 start, 3 stop, 4 next, 5 requeue, 6 delete, 7
     * complete, 8 pause current, 9 clear, 10 retry. Errors are logged, and START_STICKY
     * brings the service back with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                // A missing action_type gives -1 and falls to the last branch, which only logs the
                // intent.
                int code = intent.getIntExtra("action_type", -1);
                if (code == 1) {
                    DownloadInfo data = (DownloadInfo) intent.getSerializableExtra("download_info");
                    enqueueDownload(data);

                } else if (code == 2) {
                    String downloadId = intent.getStringExtra("download_id");
                    startDownload(downloadId);

                } else if (code == 3) {
                    String downloadId = intent.getStringExtra("download_id");
                    stopDownload(downloadId);

                } else if (code == 4) {
                    startNext();
                } else if (code == 5) {
                    String downloadId = intent.getStringExtra("download_id");
                    requeueDownload(downloadId);

                } else if (code == 6) {
                    String downloadId = intent.getStringExtra("download_id");
                    deleteDownload(downloadId);

                } else if (code == 7) {
                    String downloadId = intent.getStringExtra("download_id");
                    completeDownload(downloadId);

                } else if (code == 8) {
                    pauseCurrent();
                } else if (code == 9) {
                    clearAll();
                } else if (code == 10) {
                    String downloadId = intent.getStringExtra("download_id");
                    retryDownload(downloadId);
                } else {
                    Logger.logDebug(intent);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return START_STICKY;
    }

    /**
     * Marks the bean status 1 and broadcasts it before queueing. A repeated id replaces the stored
     * task but keeps a single queue entry. Nothing is started here.
     */
    public void enqueueDownload(DownloadInfo info) {
        DownloadTask task = new DownloadTask(serviceTag, info, dao);
        Intent intent = new Intent("com.sollatro.lib.action.download");
        intent.setPackage(BaseApplication.getInstance().getPackageName());
        info.setStatus(1);
        intent.putExtra("DOWNLOADBEAN", info);
        intent.putExtra("status", 1);
        sendBroadcast(intent);
        taskMap.put(task.getBean().getId(), task);
        if (!queue.contains(info.getId())) {
            queue.add(task.getBean().getId());
        }
    }

    /**
     * Does nothing offline or without free internal space. startTask is the call that actually
     * starts the task.
     */
    public void startDownload(String downloadId) {
        //判断当前设备是否有网络连接
        if (NetworkState.isConnected() && FileUtils.hasFreeInternalSpace()) {
            // When idle, the task starts and becomes current. When busy, the running download is
            // paused and sent to the queue tail, then this method runs again. E.g. current A,
            // queue [B], start B: the queue becomes [B, A], then B starts and the queue is [A].
            if (currentId == null) {
                if (taskMap.containsKey(downloadId)) {
                    startTask(downloadId);
                    currentId = downloadId;
                    if (queue.contains(downloadId)) {
                        queue.remove(downloadId);
                    }
                } else {
                    Logger.logDebug("------downloaders-----not---contain----");
                }
            } else {
                requeueDownload(currentId);
                if (!queue.isEmpty()) {
                    startDownload(downloadId);
                }
            }
        }
    }

    /**
     * Cancels the task and clears currentId if it was running, but leaves the id in taskMap and
     * queue and starts nothing else.
     */
    public void stopDownload(String downloadId) {
        if (taskMap.containsKey(downloadId)) {
            taskMap.get(downloadId).cancel();
        }
        if (currentId != null && currentId.equals(downloadId)) {
            currentId = null;
        }
    }

    private void startTask(String downloadId) {
        DownloadTask task = getTask(downloadId);
        if (task != null) {
            task.start();
        }
    }

    public DownloadTask getTask(String downloadId) {
        if (taskMap.containsKey(downloadId)) {
            return taskMap.get(downloadId);
        }
        return null;
    }

    /**
     * True only when ids are waiting and nothing runs.
     */
    private boolean hasPending() {
        return queue.size() > 0 && currentId == null;
    }

    /**
     * Starts the queue head through startDownload, so the same network and space checks apply.
     */
    public void startNext() {
        if (NetworkState.isConnected() && FileUtils.hasFreeInternalSpace() && hasPending() && queue.size() > 0) {
            String downloadId = queue.get(0);
            startDownload(downloadId);
        }
    }

    /**
     * Only the running id is put back, at the queue tail; any other known id is just paused and
     * its queue place is unchanged.
     */
    public void requeueDownload(String downloadId) {
        if (currentId != null && currentId.equals(downloadId)) {
            currentId = null;
            if (!queue.contains(downloadId)) {
                queue.add(downloadId);
            }
        }
        if (taskMap.containsKey(downloadId)) {
            taskMap.get(downloadId).pause();
        }
    }

    /**
     * Pauses the task first so it stops before its files are removed. The row is read before
     * deleteById because the local path is derived from its URL. Afterwards the id is dropped from
     * currentId, queue and taskMap.
     */
    public void deleteDownload(String downloadId) {
        if (taskMap.containsKey(downloadId)) {
            taskMap.get(downloadId).pause();
        }
        DownloadInfo data = dao.queryById(downloadId);
        if (data != null && data.getUrl() != null) {
            String filePath = DownloadLauncher.getLocalPath(data.getUrl());
            FileUtils.clearDirectory(filePath);
            FileUtils.clearDirectory(filePath + ".rlf"); // 清空rlf文件
        }
        dao.deleteById(downloadId);
        if (currentId != null && currentId.equals(downloadId)) {
            currentId = null;
        }
        if (queue.contains(downloadId)) {
            queue.remove(downloadId);
        }
        if (taskMap.containsKey(downloadId)) {
            taskMap.remove(downloadId);
        }
    }

    /**
     * Id last passed to retryDownload while online; cleared when any download completes.
     */
    private String lastRetriedId = "";

    /**
     * Called when a task ends. An unfinished download goes back to the queue tail to resume, and a
     * finished one leaves the queue. Then the head is reset and started without the network
     * checks. E.g. A unfinished, queue [B]: the queue becomes [B, A], B starts, and the queue is
     * [A]. The finish broadcast goes out even for an unknown id.
     */
    public void completeDownload(String downloadId) {
        try {
            Logger.logDebug("completeByVideoId" + downloadId);
            lastRetriedId = "";
            if (currentId != null && currentId.equals(downloadId)) {
                currentId = null;
            }
            if (taskMap.containsKey(downloadId)) {
                if (dao.isFinished(downloadId)) {
                    if (queue.contains(downloadId)) {
                        queue.remove(downloadId);
                    }
                } else {
                    // 接着下载
                    if (!queue.contains(downloadId)) {
                        queue.add(downloadId);
                    }
                }
                if (queue.size() > 0) {
                    String next = queue.get(0);
                    if (next != null) {
                        //重置下载状态
                        taskMap.get(next).reset();
                        startTask(next);
                        currentId = next;
                        queue.remove(next);
                        Logger.logDebug("start downloading" + next);
                    }
                }
            }
            Intent intent = new Intent("com.sollatro.lib.action.download_finish");
            intent.setPackage(BaseApplication.getInstance().getPackageName());
            BaseApplication.getInstance().sendBroadcast(intent);
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Gives every stored id a task. Ids with status 4 or 6 join the queue only when clear is true,
     * since && binds tighter than ||. Queue order follows queryAllIds.
     */
    public void restoreDownloads(boolean clear) {
        List<String> ids = dao.queryAllIds();
        Logger.logDebug("-------------------" + ids);
        for (String id : ids) {
            DownloadInfo data = dao.queryById(id);
            DownloadTask task = new DownloadTask(serviceTag, data, dao);
            if (data.getStatus() != 4 && data.getStatus() != 6 || clear) {
                queue.add(id);
            }
            taskMap.put(id, task);
        }
    }

    /**
     * Puts the running id at the queue head, so startNext resumes it before anything else.
     */
    public void pauseCurrent() {
        if (currentId != null) {
            if (taskMap.containsKey(currentId)) {
                taskMap.get(currentId).pause();
            }
            if (!queue.contains(currentId)) {
                queue.add(0, currentId);
            }
            currentId = null;
        }
    }

    private void clearStorage() {
        dao.deleteAll();
    }

    /**
     * Pauses the running task before the tasks are dropped, then deletes every stored row.
     */
    public void clearAll() {
        pauseCurrent();
        taskMap.clear();
        queue.clear();
        clearStorage();
    }

    /**
     * Network code "0" puts the id at the queue head without starting it; otherwise it goes to the
     * tail (unless it is the head already) and startNext runs.
     */
    public void retryDownload(String downloadId) {
        try {
            String net = NetworkState.getNetworkTypeCode(BaseApplication.getInstance());
            if (!"0".equals(net)) {
                // Set before the queue check, so the check compares the queue head with this id.
                lastRetriedId = downloadId;
                if (taskMap.containsKey(downloadId)) {
                    taskMap.get(downloadId).pause();
                }
                if (currentId != null && currentId.equals(downloadId)) {
                    currentId = null;
                }
                // The id stays at the queue head if it is there; an empty queue takes it too.
                if (queue != null && (queue.isEmpty() || !lastRetriedId.equals(queue.get(0)))) {
                    // E.g. queue [X, Y, Z], retry Y: the queue becomes [X, Z, Y], then startNext
                    // starts X if nothing runs.
                    if (queue.contains(downloadId)) {
                        queue.remove(downloadId);
                    }
                    queue.add(downloadId);
                }
                startNext();
            } else {
                if (taskMap.containsKey(downloadId)) {
                    taskMap.get(downloadId).pause();
                }
                if (currentId != null && currentId.equals(downloadId)) {
                    currentId = null;
                }
                if (queue.contains(downloadId)) {
                    queue.remove(downloadId);
                }
                // Offline, the id is paused and moved to the head, where it waits for a later
                // startNext.
                queue.add(0, downloadId);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

}
