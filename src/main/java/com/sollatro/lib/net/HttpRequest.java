/*
 * Holds one HTTP call for HttpUtil: the URL, method flags, parameters, headers, extras and an
 * optional file, and after sending, the parsed JSON object or the raw response text. Headers are
 * filled once, in the constructor, from the session, device info and application, so a token that
 * SessionManager only holds later does not reach requests already built. Callers add parameters
 * through the live map returned by getParams.
 */
package com.sollatro.lib.net;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.utils.DeviceUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.SessionManager;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequest implements Serializable {

	private JSONObject jsonResult;
	private String responseText;

	private Map<String, Object> params = new HashMap<String, Object>();
	private Map<String, Object> headers = new HashMap<String, Object>();
	private Map<String, Object> extras = new HashMap<String, Object>();
	private String url;
	private String apiName;
	private String path;
	
	/**
	 * A new request is a POST unless setPost(false) is called; HttpUtil checks put before post and
	 * sends anything else as GET.
	 */
	private boolean post = true;
	private boolean put = false;			//if put, just post json data
	private boolean multipart = false;
	private int requestType;
	private int responseType = 1;	//1=json response,0=normal response
		
	private File file;
	private String fileFieldName;
	
	public String getFileFieldName() {
		return fileFieldName;
	}

	public File getFile() {
		return file;
	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getResponseType() {
		return responseType;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	/**
	 * Builds a JSON object from the params map; HttpUtil uses it as the body of a
	 * multipart-flagged POST that has no file.
	 */
	public String getParamsJson() throws Exception {
		JSONObject json = new JSONObject( getParams() );
		return json.toString();
	}
	
	public Map<String, Object> getHeaders() {
		return headers;
	}

	public Map<String, Object> getExtras() {
		return extras;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public JSONObject getJsonResult() {
		return jsonResult;
	}

	public void setJsonResult(JSONObject jsonResult) {
		this.jsonResult = jsonResult;
	}
	
	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isPost() {
		return post;
	}

	public void setPost(boolean post) {
		this.post = post;
	}

	public boolean isPut() {
		return put;
	}

	public boolean isMultipart() {
		return multipart;
	}

	public HttpRequest() {
		addCommonHeaders( headers );
	}
	
	
	/**
	 * Values are stored as returned and HttpUtil later turns each into a string, so a null token
	 * is sent as the text "null". An exception keeps whatever headers were added before it.
	 */
	protected void addCommonHeaders(Map<String, Object> headers) {
		try {
			headers.put( "X-TOKEN", SessionManager.getInstance().getToken() );			//TOKEN
			headers.put( "X-UUID", DeviceUtils.getUuid() );
			headers.put( "X-RESOLUTION", SessionManager.getInstance().getResolution() );		//Resolution
			headers.put( "X-UA", DeviceUtils.getUserAgent() );
			headers.put( "X-SYSTEM", DeviceUtils.getSystemInfo() );				
			headers.put( "X-CHANNEL", BaseApplication.getInstance().getChannel() );
			// "4" for tablets, "3" otherwise.
			if( DeviceUtils.isTablet( BaseApplication.getInstance()) ) {
				headers.put("X-CLIENT-TYPE","4");
			} else {headers.put("X-CLIENT-TYPE","3");}
			headers.put( "X-VERSION-NAME", DeviceUtils.getVersionName() );
			headers.put( "X-VERSION-CODE", DeviceUtils.getVersionCode() );
		} catch (Exception e) {
			Logger.logException( e );
		}
	}
}
