/*
 * Downloads one file described by a DownloadInfo to local storage on a background thread. It
 * resumes a partial download with an HTTP Range request and keeps the DownloadDatabase row and a
 * broadcast status in step as it goes. start launches a DownloadThread whose run calls download;
 * pause and cancel, called from another thread, raise stopRequested, set status and break the live
 * connection. The copy loop checks status after every chunk. Status moves between 1 (reset), 2
 * (downloading), 3 (stopped), 4 (complete) and 6 (terminated), and bytes land in a ".rlf" file
 * that is renamed to the local path only after a full copy.
 */
package com.sollatro.lib.download;

import android.content.Intent;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.net.NetworkState;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.StorageUtils;
import com.sollatro.lib.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownloadTask {

    /**
     * Written by pause and cancel on the caller's thread and read by the worker, hence volatile;
     * the stop path in download clears it again once it has acted on a stop.
     */
    private volatile boolean stopRequested = false;
    /**
     * The copy loop reads this after each chunk, so setting it to 3 or 6 makes download return 3
     * at the next chunk boundary.
     */
    public int status = 1;
    private String tag;
    private DownloadDatabase dao;
    private DownloadThread worker;
    private DownloadInfo bean;

    public DownloadTask(String tag,DownloadInfo bean,DownloadDatabase dao) {
        this.tag = tag;
        this.dao = dao;
        // A row already stored under the same id wins over the passed bean, so its saved file size
        // and progress carry over; only an unknown id is inserted.
        this.bean = dao.queryById(bean.getId());
        if (this.bean == null) {
            this.bean = bean;
            dao.insert(this.bean);
        }
    }

    public void start() {
        Logger.logDebug("enter");
        // Busy-waits while a stop is requested but status is still 2, which is the moment between
        // pause or cancel raising stopRequested and setting their own status.
        while (stopRequested && (status == 2)) {  //等待正在停止的下载结束
        }
        stopRequested = false;
        if (bean != null) {
            // stopRequested was just cleared, so this returns whenever the task already counts as
            // downloading, which keeps a second start from launching a second worker.
            if (status == 2 && (!stopRequested))
                return;
            status = 2;
            worker = new DownloadThread();  //实例化下载线程
            worker.start();               //异步启动一个线程下载。
        }
        Logger.logDebug("out");
    }

    /**
     * Makes up to 3 GET attempts with a 10 s connect timeout, sleeping 2 s after each failure. It
     * returns -1 after three failures, and otherwise whatever getContentLength reports, which is
     * -1 when the server gives no length.
     */
    private long fetchContentLength(String urlString) {
        HttpURLConnection urlConnection = null;
        long length = -1;
        int timeOutNum = 0;
        int errorNumMax = 3;
        while(timeOutNum < errorNumMax){
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(10 * 1000);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                length = urlConnection.getContentLength();
                return length;
            }catch (Exception e){
                Logger.logException(e);
                try {
                    if(urlConnection != null)
                        urlConnection.disconnect();
                } catch (Exception e2) {
                    Logger.logException(e2);
                }
                try {
                    Thread.sleep(2000);
                } catch (Exception e2) {
                    Logger.logException(e2);
                }
                timeOutNum++;
            }finally {
                try {
                    if(urlConnection != null)
                        urlConnection.disconnect();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        return length;
    }

    /**
     * Broadcasts -100, and then pause broadcasts 3 right after; because pause sets stopRequested,
     * run records the error without scheduling a retry.
     */
    private void onError(DownloadInfo downloadBean, long complete) {
        Logger.logDebug("--2--");
        broadcastStatus(downloadBean, -100);
        pause();
    }


    public void pause() {
        stopRequested = true;
        // Closing the worker's connection makes a blocked read throw, and download treats that as
        // a stop because stopRequested is already set.
        if (worker != null)
            worker.disconnect();     //突然停止任务，需断开当前连接。
        status = 3;              //置为停止状态
        dao.updateStates(bean.getId(), 3);
        Logger.logDebug("--3--");
        broadcastStatus(bean, 3);   //广播通知
    }                              //下次被开始时继续下载不会改变是否被下载数据大小。

    public void cancel() {
        stopRequested = true;
        if (worker != null)
            worker.disconnect();    //突然停止任务，需断开当前连接。
        status = 6;                 //置为终止状态
        dao.updateStates(bean.getId(), 6);
        Logger.logDebug("--1--");
        broadcastStatus(bean, 6);//广播通知
    }

    public void reset() {
        status = 1;
    }

    public DownloadInfo getBean() {
        return bean;
    }

    private void broadcastStatus(DownloadInfo downloadBean, int status) {
        Intent updateIntent = new Intent("com.sollatro.lib.action.download");
        updateIntent.setPackage(BaseApplication.getInstance().getPackageName());
        // The bean carries the new status into the intent, so listeners reading DOWNLOADBEAN and
        // status see the same value.
        downloadBean.setStatus(status);      //开始/暂停/完成/失败之后广播前状态更新
        updateIntent.putExtra("DOWNLOADBEAN", downloadBean);
        updateIntent.putExtra("status", status);
        updateIntent.putExtra("localplayurl", downloadBean.getLocalPath());
        BaseApplication.getInstance().sendBroadcast(updateIntent);
    }

    private void renameFile(String oldName, String newName) {
        try {
            // Any file already at the target is deleted first so the rename can take its place.
            File destFile = new File(newName);
            if (destFile.exists())
                destFile.delete();
            File sourceFile = new File(oldName);
            sourceFile.renameTo(destFile);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    class DownloadThread extends Thread {
        private boolean needsRetry = false;
        private boolean failed = false;
        /**
         * Set by download and read by disconnect from the thread that calls pause or cancel.
         */
        HttpURLConnection con = null;

        public DownloadThread() {
        }

        public void disconnect() {
            try {
                if (con != null)
                    con.disconnect();
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }

        @Override
        public void run() {
            failed = false;
            String downloadId = bean.getId();
            dao.clearError(bean.getId());
            if (bean != null) {
                // 获取可用存储地址
                File destDir = new File(StorageUtils.getInstance().getDownloadPath());
                if (!destDir.exists())
                    destDir.mkdirs();
                Logger.logDebug(tag);
                setName(StringUtils.trimOrEmpty(bean.getName()));
                // A result of 3 means the stop or already-complete path has updated the database
                // and broadcast itself. Otherwise a clean run broadcasts 4 and hands the id to
                // DownloadLauncher, while a failure records an error.
                int reVal = download(downloadId);
                Logger.logDebug(reVal);
                if(reVal != 3){             //3表示下载停止
                    if (!failed) {              //下载完成
                        broadcastStatus(bean, 4);
                        status = 4;
                        Logger.logDebug("======================>" + downloadId);
                        DownloadLauncher.completeDownload(downloadId);
                    } else if (needsRetry) {      //下载失败
                        dao.markError(bean.getId());
                        // A failure that onError paused (a 404, say) ends here; a timeout is retried.
                        if (!stopRequested) DownloadLauncher.retryDownload(downloadId);
                    }
                }
            }
        }

        /**
         * Returns 3 when the file was already complete or the task was paused or cancelled, -1 when
         * the download failed, and 2 after a full download.
         */
        private int download(String downloadId) {
            long completeSize = 0;
            InputStream in = null;
            FileOutputStream out = null;
            try {
                File outFile = null;
                // A fresh length from the server is stored; when none comes back (-1 or 0), the
                // size saved by an earlier run is used instead.
                completeSize = fetchContentLength(bean.getUrl());
                if (completeSize > 0) {
                    dao.updateFileSize(completeSize, bean.getId());
                    bean.setFileSize(completeSize);
                } else {
                    completeSize = bean.getFileSize();
                }
                // Without a positive size or mounted storage, the exception thrown below reaches
                // the generic catch, which reports it through onError.
                if (completeSize > 0 && StorageUtils.getInstance().isMounted()) {
                    // 文件存在判断
                    File dest = new File(bean.getLocalPath());
                    // A file at least as long as the expected size counts as complete, and
                    // returning 3 keeps run from broadcasting 4 again or calling completeDownload.
                    // A shorter one is deleted and the download continues into the .rlf file.
                    if (dest.exists()) {
                        if (dest.length() < completeSize)
                            dest.delete();
                        else if (dest.length() >= completeSize) {
                            status = 4;
                            Logger.logDebug("--0--");
                            broadcastStatus(bean, 4);
                            dao.updateStates(bean.getId(), 4);
                            dao.updateCompleteSize(bean.getFileSize(), bean.getId());
                            return 3;
                        }
                    }
                    outFile = new File(bean.getLocalPath() + ".rlf");
                    if (!outFile.exists()) {
                        outFile.createNewFile();
                    } else if (outFile.length() >= completeSize && completeSize > 0) {
                        Logger.logDebug("------verry error-0--1-0-");
                        outFile.delete();
                        outFile.createNewFile();
                    }
                    dao.updateStates(bean.getId(), 2);
                    Logger.logDebug("--1--");
                    broadcastStatus(bean, 2);
                    out = new FileOutputStream(outFile, true);
                    // The resume point is the temp file's length: with 40000 bytes on disk the
                    // request below asks for "bytes=40000-", and new bytes are appended.
                    completeSize = outFile.length();
                    dao.updateCompleteSize(completeSize, bean.getId());
                    con = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
                    con.setConnectTimeout(30 * 1000);
                    con.setReadTimeout(30 * 1000);
                    con.setRequestMethod("GET");
                    con.setRequestProperty("Range", "bytes=" + completeSize + "-");
                    con.connect();
                    Logger.logDebug("status : " + con.getResponseCode());
                    in = con.getInputStream();
                    // A server that ignores Range answers 200 with the whole file, which then
                    // replaces the partial one instead of being appended to it.
                    if (completeSize > 0 && con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        out.close();
                        out = new FileOutputStream(outFile, false);
                        completeSize = 0;
                    }

                    int len = -1;
                    byte[] b ;
                    // 缓冲区大小取决于网络类型
                    if(NetworkState.getNetworkType()=="2")
                    {
                        b =new byte[1024];
                    }else if(NetworkState.getNetworkType()=="3"){
                        b =new byte[6*1024];
                    }else{
                        b =new byte[8*1024];
                    }
                    // Progress is saved and broadcast on the first chunk and then once at least
                    // 102400 more bytes have arrived. With full 8192-byte reads from zero, saves
                    // fall at 8192, 114688 and 221184. Chunks that reach the file size are not
                    // saved here.
                    long lastSavedSize = 0;
                    while ((len = in.read(b)) != -1) {
                        out.write(b, 0, len);
                        completeSize += len;
                        bean.setCompleteSize(completeSize);
                        Logger.logDebug("--compeleteSize---" + completeSize);
                        if (completeSize < bean.getFileSize()) {
                            if (lastSavedSize == 0 || completeSize - lastSavedSize >= 100 * 1024) {
                                broadcastStatus(bean, 2);
                                dao.updateCompleteSize(completeSize, bean.getId());
                                lastSavedSize = completeSize;
                            }
                        }
                        // A pause or cancel from another thread ends the copy here; clearing
                        // stopRequested lets a later start proceed without spinning.
                        if (status == 3) {
                            dao.updateStates(bean.getId(), 3);
                            broadcastStatus(bean, 3);
                            stopRequested = false;
                            return 3;
                        } else if (status == 6) {
                            dao.updateStates(bean.getId(), 6);
                            broadcastStatus(bean, 6);
                            stopRequested = false;
                            return 3;
                        }
                    }
                    // A stop may close the stream so that the loop ends as at the end of the file.
                    if (stopRequested) return 3;
                    // The temp file becomes the real file only after the stream ended without a
                    // stop.
                    status = 4;            //最终修改下载状态为完成
                    renameFile(outFile.getAbsolutePath(), bean.getLocalPath());
                    dao.updateCompleteSize(completeSize, bean.getId());
                    dao.updateStates(bean.getId(), 4);
                } else {
                    throw new Exception(" filesize=" + completeSize + " getMounted = " + StorageUtils.getInstance().isMounted());
                }
            } catch (SocketTimeoutException e1) {
                // A timeout fails without onError, so stopRequested stays clear and run schedules
                // a retry.
                Logger.logException(e1);
                Logger.logDebug(needsRetry);
                failed = true;
                needsRetry = true;
            } catch (SocketException e1) {
                Logger.logException(e1);
                Logger.logDebug(needsRetry);
                if (stopRequested) return 3;    // the read broken by pause or cancel: a stop
                String msg = e1.getMessage();
                // Only a message mentioning "timeout" is handled like SocketTimeoutException. Any
                // other socket error pauses the task through onError, so run records the error but
                // does not retry.
                if (msg != null && msg.contains("timeout")) {
                    failed = true;
                    needsRetry = true;
                } else {
                    failed = true;
                    onError(bean, completeSize);
                    needsRetry = true;
                }
            } catch (IOException e2) {
                Logger.logException(e2);
                Logger.logDebug(needsRetry);
                if (stopRequested) return 3;
                failed = true;
                onError(bean, completeSize);
                needsRetry = true;
            } catch (Exception e) {
                // Also receives the exception thrown for a missing size or unmounted storage.
                Logger.logException(e);
                if (stopRequested) return 3;
                failed = true;
                onError(bean, completeSize);
                needsRetry = true;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                    if (con != null) {
                        con.disconnect();
                    }
                } catch (Exception e) {
                    // A failure while closing pauses the task and makes the result -1; if
                    // needsRetry is still false here, run neither completes nor retries.
                    pause();
                    Logger.logException(e);
                    failed = true;
                }
            }
            // -1 sends run into its failure branch, and 2 lets it broadcast completion.
            if (failed) {
                Logger.logDebug("break");
                return -1;
            } else
                return 2;
        }
    }
}
