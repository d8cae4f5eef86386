/*
 * Request type for the app's API. Every call is sent as multipart and carries a Bearer token from
 * SessionManager. Switching to POST adds a JSON content type. When ResponseHandler has left the
 * path blank, which it fills with the server's message, getPath falls back to "成功" or "失败", chosen
 * by the apiName it stored from the response status.
 */
package com.sollatro.navsiji.android.common;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.lib.utils.StringUtils;

import java.util.Map;

/**
 * 业务请求
 */
public class ApiRequest extends HttpRequest {

    /**
     * The app's server; a run or a test points it elsewhere with -Dnavsiji.server=….
     */
    public static final String SERVER = System.getProperty("navsiji.server", "http://203.0.113.10:3000");

    @Override
    public boolean isMultipart() {
        return true;
    }

    @Override
    protected void addCommonHeaders(Map<String, Object> headers) {
        // If reading the token throws, the error is logged and the request goes out without an
        // Authorization header.
        try {
            headers.put("Authorization",
                    "Bearer " + SessionManager.getInstance().getToken());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void setPost(boolean isPost) {
        if (isPost) {
            // The header is added before super.setPost runs; turning POST off does not remove it.
            getHeaders().put("Content-Type", "application/json");
        }
        super.setPost(isPost);
    }

    @Override
    public String getPath() {
        String path = super.getPath();
        // For example, status "error" with an empty message yields "失败", so callers of getPath on
        // this class never see a blank value.
        if (!StringUtils.isNotBlank(path)) {
            if ("success".equals(getApiName())) {
                path = "成功";
            } else {
                path = "失败";
            }
        }
        return path;
    }
}
