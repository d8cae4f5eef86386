/*
 * Uploads one local file in chunks as a Runnable, resuming from the offset the server reports.
 * upload first fetches the upload and position URLs from the init URL, skipping this when
 * UploadInfo already holds them. It then asks the position URL for the start offset and loops:
 * seek, read a chunk, POST it with startPos and endPos parameters, until the server confirms
 * completion or returns an error. Progress, completion and errors go to the listener. The volatile
 * stopped and paused flags, set from another thread, end the loop between chunks, and cancel also
 * disconnects the connection in use.
 */
package com.sollatro.lib.upload;

import android.util.Pair;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.net.HttpUtil;
import com.sollatro.lib.net.NetworkState;
import com.sollatro.lib.upload.aidl.UploadInfo;
import com.sollatro.lib.utils.FileUtils;
import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.lib.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UploadTask implements Runnable {

	/**
	 * Both flags are checked before each chunk; stopped also silences reportError.
	 */
	public volatile boolean stopped = false;
	public volatile boolean paused = false;

	/**
	 * Chunk size in bytes, reset inside upload before the loop.
	 */
	private int bufferSize = 200 * 1024;
	private UploadInfo uploadInfo;
	private UploadTask2 listener;
	/**
	 * Volatile so that cancel, running on another thread, sees the in-flight chunk connection and
	 * can disconnect it.
	 */
	private volatile HttpURLConnection connection = null;

	public UploadTask(UploadTask2 listener, UploadInfo uploadInfo) {
		this.listener = listener;
		this.uploadInfo = uploadInfo;
	}

	private HttpURLConnection openConnection(String url) throws Exception {

		Logger.logDebug(url);
		URL u = new URL(url);

		HttpURLConnection c = (HttpURLConnection) u.openConnection();
		// Used for both the position query and each chunk POST, with raw-byte content, 60-second
		// timeouts and no keep-alive.
		c.setDoOutput(true);
		c.setUseCaches(false);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/octet-stream");
		c.setRequestProperty("User-Agent", "android");
		c.setRequestProperty("Connection", "Close");
		c.setReadTimeout(60 * 1000);
		c.setConnectTimeout(60 * 1000);
		c.setDoInput(true);

		return c;
	}

	private boolean requestUploadUrl() {

		try {
			Logger.log("----getUploadUrl----init--");
			// When both URLs are already set, an earlier run finished init, so the task resumes
			// without a new init request.
			if (StringUtils.isNotBlank(uploadInfo.getCurUploadUrl())
					&& StringUtils.isNotBlank(uploadInfo.getCurPosUrl())) {
				Logger.logDebug("init is finish...");
				return true;
			}

			File file = new File(uploadInfo.getLocalPath());
			HttpRequest request = new HttpRequest();
			request.setUrl(uploadInfo.getInitUrl());
			request.setPost(false);
			request.getParams().put("fileTitle", uploadInfo.getTitle());
			request.getParams().put("fileDesc", uploadInfo.getFileDesc());
			request.getParams().put("fileName", file.getName());
			request.getParams().put("fileCreateTime", uploadInfo.getFileCreateTime());

			// The MD5 is computed over the whole file on each init request.
			request.getParams().put("fileMd5", FileUtils.getFileMd5(file));
			request.getParams().put("fileSize", uploadInfo.getFileSize());

			request.getParams().put("userId",
					SessionManager.getInstance().getUserId());
			request.getParams().put("clientType", "2");

			request.getParams().put("fileType", uploadInfo.getFileType());
			Logger.logDebug("--------------- mItem.getFileType()------------------------"
					+ uploadInfo.getFileType());

			HttpUtil.sendRequest(request);
			JSONObject json = request.getJsonResult();
			if (json != null) {
				Logger.logDebug(json.toString());
				String status = JsonUtils.getString(json,
						"code");
				Logger.logDebug("-----getDownloadUrl--code:---" + status);
				// Only "UP-00000" counts as success. With base B and PARAM P, the upload URL
				// becomes B + "fileUpload.msp?" + P + "&clientType=2", and the position URL is
				// built the same way.
				if ("UP-00000".equals(status)) {

					String urlBase = JsonUtils.getString(json, "URL");
					String param = JsonUtils.getString(json, "PARAM");
					String id = JsonUtils.getString(json, "ID");
					uploadInfo.setTargetId(id);

					String curPosUrl = urlBase + "getLastUploadPos.msp?" + param
							+ "&clientType=2";
					String curUploadUrl = urlBase + "fileUpload.msp?" + param
							+ "&clientType=2";

					uploadInfo.setCurPosUrl(curPosUrl);
					uploadInfo.setCurUploadUrl(curUploadUrl);
					// The size is taken from the file on disk, replacing the stored value, and
					// passed to the listener with the target id.
					uploadInfo.setFileSize(file.length());
					this.listener.setTarget(uploadInfo.getTargetId(),
							uploadInfo.getFileSize());
					return true;
				}
			}

		} catch (Exception e) {
			Logger.logException(e);
		}
		return false;
	}

	/**
	 * Returns the server's START and END as a pair, or null on any failure. It also stores the
	 * reply code in uploadInfo, which upload checks before chunking.
	 */
	private Pair<Long, Long> queryUploadPos() {
		HttpURLConnection c = null;
		try {
			Logger.log("----getCurPos----init--");
			c = openConnection(uploadInfo.getCurPosUrl());
			InputStream is = c.getInputStream();

			String json = readStream(is);
			Logger.logDebug(json);
			JSONObject jo = new JSONObject(json);
			uploadInfo.setResultCode(JsonUtils.getString(jo,
					"code"));

			long start = JsonUtils.getLong(jo, "START");
			long end = JsonUtils.getLong(jo, "END");

			Logger.logDebug(start);
			Logger.logDebug(end);
			Logger.logDebug(uploadInfo.getResultCode());
			return new Pair<Long, Long>(start, end);

		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (c != null)
				c.disconnect();
		}
		return null;
	}

	private void upload() throws Exception {
		RandomAccessFile rAccessFile = null;
		OutputStream os = null;
		try {
			File file = new File(uploadInfo.getLocalPath());
			if (file.exists()) {

				if (listener != null)
					listener.handlePause();

				if (requestUploadUrl()) {

					Pair<Long, Long> uploadRange = queryUploadPos();
					long startPos = uploadRange.first;
					long endPos = uploadRange.second;
				
					Logger.logDebug("start uploading");

					if ("UP-00000".equals(uploadInfo
							.getResultCode())) {

						rAccessFile = new RandomAccessFile(file, "rw");

						// 根据网络类型调整每次上传的分块大小
						if (NetworkState.getNetworkType() == "2") {
							bufferSize = 30 * 1024;
						} else if (NetworkState.getNetworkType() == "3") {
							bufferSize = 100 * 1024;
						} else {
							bufferSize = 200 * 1024;
						}

						byte[] b = new byte[bufferSize];


						// Each pass seeks to startPos, so the offset advanced at the end of a pass
						// drives the next read. With 200 KB chunks from 0, the first request
						// carries startPos=0&endPos=204800 and the next starts at 204800.
						while (!stopped && !paused) {

							Logger.logDebug(startPos);
							rAccessFile.seek(startPos);

							int len = rAccessFile.read(b);
							// A result of -1 means startPos is at or past the end of the file,
							// which is reported as an error.
							if (len == -1) {
								reportError();
								break;
							}

							long newEndPos = startPos + len;

							connection = openConnection(uploadInfo.getCurUploadUrl()
									+ "&startPos=" + startPos + "&endPos="
									+ newEndPos);

							connection.connect();

							try {

								Logger.log("----write----");
								os = connection.getOutputStream();
								os.write(b, 0, len);
								os.flush();
								Logger.log("----write---end-");
								Logger.log("----read----");
								String result = readStream(connection.getInputStream());
								Logger.log("----read----end-");
								JSONObject jo2 = new JSONObject(result);
								uploadInfo.setResultCode(JsonUtils.getString(jo2,
										"code"));

								Logger.log("---status----"
										+ uploadInfo.getResultCode());

								// The chunk was accepted. The upload completes once newEndPos
								// reaches fileSize; for example, a 512000-byte file in 204800-byte
								// chunks ends on the third chunk at 512000.
								if ("UP-00000".equals(uploadInfo
										.getResultCode())) {

									if (listener != null)
										listener.handleProgress(newEndPos);

									if (newEndPos >= uploadInfo.getFileSize()) {
										if (listener != null)
											listener.handleComplete();
										break;
									}

								} else if ("UP-00013"
										.equals(uploadInfo.getResultCode())) {

									String newId = JsonUtils.getString(jo2,
											"ID");
									uploadInfo.setSourceId(newId);
									if (listener != null)
										listener.handleComplete();
									break;
								} else {

									reportError();
									break;
								}

							} catch (Exception e) {
								Logger.logException(e);
								throw new IOException();
							} finally {
								// Stream and connection are closed after each chunk, so every
								// chunk uses a fresh connection.
								if (os != null)
									os.close();
								if (connection != null)
									connection.disconnect();
							}

							// The offset advances only after a chunk the server accepted without
							// ending the upload.
							startPos = newEndPos;
						}

					} else if ("UP-00013"
							.equals(uploadInfo.getResultCode())) {
						if (listener != null)
							listener.handleComplete();
					} else {
						reportError();
					}

				} else {
					reportError();
				}

			} else {
				reportError();
			}

		} finally { 
			if (rAccessFile != null) {
				try {
					rAccessFile.close();
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}
	}

	/**
	 * Joins lines with no separators and closes the stream. A read error is logged, and whatever
	 * was read so far is returned.
	 */
	public String readStream(InputStream is) {

		String line = null;
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try {
			while ((line = br.readLine()) != null)
				sb.append(line);
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return sb.toString();
	}

	/**
	 * A task stopped by pause or cancel reports no error, whatever fails after the stop.
	 */
	private void reportError() {
		if (listener != null && !stopped)
			listener.handleError();
	}

	/**
	 * Setting stopped before disconnecting means a write or read that then fails does not notify
	 * the listener of an error.
	 */
	public void cancel() {
		this.stopped = true;

		try {

			if (connection != null) {
				connection.disconnect();
				connection = null;
			}

		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@Override
	public void run() {
		// Every exception thrown by upload, including one after a null position reply, ends here
		// and goes to reportError.
		try {
			upload();
		} catch (Exception e) {
			Logger.logException(e);
			reportError();
		}
	}
}
