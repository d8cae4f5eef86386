/*
 * Uploads one file as the single "file" part of a multipart/form-data POST, labelled image/png and
 * named after the last segment of its path, with the session token as a Bearer Authorization
 * header. The part header is built in memory so Content-Length can be set to header, file and
 * closing-boundary sizes before the file is streamed. The reply is parsed as JSON; the method
 * returns true only when "status" is "success", and any exception is logged and returns false.
 */
package com.sollatro.navsiji.android.widget;

import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.lib.utils.Logger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class FileUploader {
	public static boolean upload(String filePath, String url) {
		HttpURLConnection conn = null;
		try {
			String mime = "image/png";
			String end = "\r\n";
			String boundary = "0xKhTmLbOuNdArY";
			StringBuilder headBuilder = new StringBuilder();
			headBuilder.append("--");
			headBuilder.append(boundary);
			headBuilder.append(end);
			// A null filePath makes this File constructor throw, which the catch turns into a
			// false result before any connection is opened.
			headBuilder.append("Content-Disposition: form-data; name=\"file\"" + ";filename=\"" + new File(filePath).getName() + "\"" + end);
			headBuilder.append("Content-Type: " + mime + end + end);
			
			String photoHead = headBuilder.toString();
			byte[] photoHeadBytes = photoHead.getBytes();
			Logger.logDebug(photoHead);
			
			byte[] endBytes = (end + "--" + boundary + "--" + end).getBytes();
			Logger.logDebug(end + "--" + boundary + "--" + end);
			File photoFile = new File(filePath);
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);  
			conn.setDoInput(true);  
			conn.setUseCaches(false);  
			conn.setRequestProperty("connection", "Keep-Alive");  
			conn.setRequestProperty("Charsert", "UTF-8");  
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setRequestProperty("Authorization", "Bearer " + SessionManager.getInstance().getToken());
			// The three lengths are summed as numbers before the empty string is appended; this
			// must match exactly the bytes written below, head, file and tail.
			conn.setRequestProperty("Content-Length", photoHeadBytes.length + photoFile.length() + endBytes.length + "");  
			
			OutputStream out = new DataOutputStream(conn.getOutputStream());
			
			out.write(photoHeadBytes);
			
			// A missing or unreadable file throws here after the head has already been written;
			// the catch then returns false.
			DataInputStream in = new DataInputStream(new FileInputStream(photoFile));
			byte[] buffer = new byte[1024];
			int length = 0;
			
			try {
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
			} finally {
				in.close();
			}
			out.write(endBytes);
			out.flush();
			out.close();
			
			// 定义BufferedReader输入流来读取URL的响应 
			InputStream inStream = conn.getInputStream();
			InputStreamReader reader = new InputStreamReader(inStream);  
			BufferedReader resultReader = new BufferedReader(reader);
			String line = "";
			String result = "";
			
			while ((line = resultReader.readLine()) != null) {
				result += line;
			}
			
			resultReader.close();
			reader.close();
			inStream.close();
			
			JSONObject resultJSON = new JSONObject(result);
			
			return "success".equals(JsonUtils.getString(resultJSON, "status"));
			
		} catch (Exception e) {
			// Covers a bad URL, I/O failure, an HTTP error status raised by getInputStream, or a
			// non-JSON reply.
			Logger.logDebug("发送POST请求出现异常！" + e);
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return false;
	}
}
