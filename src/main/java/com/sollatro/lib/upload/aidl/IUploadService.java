package com.sollatro.lib.upload.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The upload service's interface, as an AIDL compiler would give it, for binding inside the app's
 * own process: Stub.asInterface hands back the service's binder itself.
 */
public interface IUploadService extends IInterface {

    void startNext() throws RemoteException;

    boolean isCurrentTask(String taskId) throws RemoteException;

    List<UploadInfo> getTasks() throws RemoteException;

    void setTaskOption(String taskId, boolean stop) throws RemoteException;

    void setAutoStart(boolean auto) throws RemoteException;

    void startTask(String taskId) throws RemoteException;

    void stopCurrent() throws RemoteException;

    void addTask(UploadInfo task) throws RemoteException;

    void removeTask(String taskId) throws RemoteException;

    UploadInfo getTask(String taskId) throws RemoteException;

    boolean isUploading() throws RemoteException;

    /**
     * The service's binder implements the interface itself; there is no proxy for another process.
     */
    abstract class Stub extends Binder implements IUploadService {

        /**
         * Must stay equal for the binder and the caller, since asInterface looks the interface up
         * under this string.
         */
        private static final String DESCRIPTOR = "com.sollatro.lib.upload.aidl.IUploadService";

        public Stub() {
            // Registers this object so that queryLocalInterface on it finds it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder or one of another interface.
         */
        public static IUploadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process answers null here, so asInterface gives null for it
            // too.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUploadService) {
                return (IUploadService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
