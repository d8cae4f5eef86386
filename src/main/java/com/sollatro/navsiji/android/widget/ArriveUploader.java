/*
 * Sends a multipart/form-data POST to the given URL with a text part "state" set to "arrive" and,
 * when the trimmed filePath is not blank, a second part "file" carrying that file's bytes labelled
 * image/png. The whole head is built in memory first so its byte length, the file length and the
 * closing boundary can be declared as Content-Length before anything is streamed. The session
 * token goes in a Bearer Authorization header. The reply is read as JSON, and the method returns
 * true only when its "status" field equals "success"; any exception is logged and gives false.
 */
package com.sollatro.navsiji.android.widget;

import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.lib.utils.StringUtils;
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

public class ArriveUploader {
	public static boolean upload(String filePath, String url) {
		HttpURLConnection conn = null;
		try {
			String mime = "image/png";
			String end = "\r\n";
			String boundary = "0xKhTmLbOuNdArY";
			filePath = StringUtils.trimOrEmpty(filePath);
			boolean hasFile = StringUtils.isNotBlank(filePath);
			String photoHead = null;
			File photoFile = null;
			
			StringBuilder headBuilder = new StringBuilder();
			headBuilder.append("--");
			headBuilder.append(boundary);
			headBuilder.append(end);
			headBuilder.append("Content-Disposition: form-data; name=\"state\"" + end);
			headBuilder.append(end);
			headBuilder.append("arrive");
			
			// With a file, the "arrive" value is ended by a line break and the file part's headers
			// follow, ending in a blank line so the raw bytes come next; without one the head
			// stops right after "arrive" and endBytes, which starts with its own line break,
			// closes the body.
			if (hasFile) {
				headBuilder.append(end);
				photoFile = new File(filePath);
				headBuilder.append("--");
				headBuilder.append(boundary);
				headBuilder.append(end);
				headBuilder.append("Content-Disposition: form-data; name=\"file\"" + ";filename=\"" + photoFile.getName() + "\"" + end);
				headBuilder.append("Content-Type: " + mime + end + end);
			}
			
			photoHead = headBuilder.toString();
			byte[] photoHeadBytes = photoHead.getBytes();
			Logger.logDebug(photoHead);
			
			byte[] endBytes = (end + "--" + boundary + "--" + end).getBytes();
			Logger.logDebug(end + "--" + boundary + "--" + end);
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
			// The numbers are added before the empty string is appended, so this is a numeric
			// total: for example a 200-byte head, a 2000-byte file and the 23-byte tail give
			// "2223".
			conn.setRequestProperty("Content-Length", hasFile ? photoHeadBytes.length + photoFile.length() + endBytes.length + "" : photoHeadBytes.length + endBytes.length + "");  
			
			OutputStream out = new DataOutputStream(conn.getOutputStream());
			
			out.write(photoHeadBytes);
			
			if (hasFile) {
				DataInputStream in = new DataInputStream(new FileInputStream(photoFile));
				byte[] buffer = new byte[1024];
				int length = 0;
				
				try {
					// Copies the file in chunks of up to 1024 bytes; the finally closes the file
					// stream even if writing to the connection fails part way.
					while ((length = in.read(buffer)) != -1) {
						out.write(buffer, 0, length);
					}
				} finally {
					in.close();
				}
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
			
			// readLine drops line breaks, so a multi-line reply is joined into one string before
			// it is parsed.
			while ((line = resultReader.readLine()) != null) {
				result += line;
			}
			
			resultReader.close();
			reader.close();
			inStream.close();
			
			JSONObject resultJSON = new JSONObject(result);
			
			return "success".equals(JsonUtils.getString(resultJSON, "status"));
		} catch (Exception ex) {
			// A bad URL, a network failure, an HTTP error status (getInputStream throws for those)
			// or a reply that is not JSON all end here and fall through to return false.
			Logger.logException(ex);
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return false;
	}
}
