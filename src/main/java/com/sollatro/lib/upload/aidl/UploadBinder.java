/*
 * Forwards each call on the remote upload interface to the UploadService it wraps, keeping no
 * state of its own. It reads and writes the service's fields directly (currentTaskId, autoStart,
 * database), so its answers reflect whatever the service holds at the moment of the call. Task
 * control, adding, removing and starting all go to the matching service methods.
 */
package com.sollatro.lib.upload.aidl;

import android.os.RemoteException;

import com.sollatro.lib.utils.Logger;

import java.util.List;

/**
 * 远程调用
 */
class UploadBinder extends IUploadService.Stub {

    final UploadService service;

    UploadBinder(UploadService service) {
        this.service = service;
    }

    @Override
    public void startNext() throws RemoteException {
        service.startNext();
    }

    @Override
    public boolean isCurrentTask(String taskId) throws RemoteException {
        Logger.logDebug("---------------------www--------------------------------------" + service.currentTaskId);
        // True only when a task is running and its id equals the given id. A null current id
        // gives false.
        return service.currentTaskId != null && service.currentTaskId.equals(taskId);
    }

    @Override
    public List<UploadInfo> getTasks() throws RemoteException {
        return null;
    }

    @Override
    public void setTaskOption(String taskId, boolean stop) throws RemoteException {
        // The flag picks the action: true stops the task, false only pauses it.
        if (stop) {
            service.stopTask(taskId);
        } else {
            service.pauseTask(taskId);
        }
    }

    @Override
    public void setAutoStart(boolean auto) throws RemoteException {
        // Sets the service's field directly, so the new value is seen the next time the service
        // checks it.
        service.autoStart = auto;
    }

    @Override
    public void startTask(String taskId) throws RemoteException {
        service.tryStartUpload(taskId);
    }

    @Override
    public void stopCurrent() throws RemoteException {
        service.stopCurrent();
    }

    @Override
    public void addTask(UploadInfo task) throws RemoteException {
        service.addTask(task);
    }

    @Override
    public void removeTask(String taskId) throws RemoteException {
        service.removeTask(taskId);
    }

    @Override
    public UploadInfo getTask(String taskId) throws RemoteException {
        // Starts as null so that a failed lookup falls through to the same result as a missing
        // task.
        UploadInfo task = null;
        try {
            // A failure in the lookup is logged, and the caller gets null, the same as when no task
            // matches.
            task = service.database.queryById(taskId);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return task;
    }

    @Override
    public boolean isUploading() throws RemoteException {
        // A set current task id is the only sign of an upload in progress; isCurrentTask compares
        // against the same field.
        return service.currentTaskId != null;
    }
}
