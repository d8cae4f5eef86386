/*
 * Default HTTP callback for API calls. executeRequest reads the JSON result's "status" and
 * "message" and stores the message as the request's path and the status as its apiName. It reports
 * success only for status "success". On failure, showError turns that stored message into a
 * failure toast, unless the handler was built with showErrors false. The other callbacks do
 * nothing.
 */
package com.sollatro.navsiji.android.common;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.net.HttpCallback;
import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.StringUtils;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.R;

import org.json.JSONObject;

public class ResponseHandler implements HttpCallback {

    /**
     * True by default; the one-argument constructor lets a caller silence failure toasts.
     */
    private boolean showErrors = true;

    public ResponseHandler() {
    }

    public ResponseHandler(boolean showErrors) {
        this.showErrors = showErrors;
    }

    @Override
    public void onStart(HttpRequest request, Object originObject) {

    }

    @Override
    public boolean executeRequest(HttpRequest request, Object originObject) {
        try {
            JSONObject jsonObject = request.getJsonResult();
            if (jsonObject != null) {
                String status = JsonUtils.getString(jsonObject, "status");
                // Path and apiName are written before the status check, so on a failed request
                // they carry the server's message and status for showError and ApiRequest.getPath.
                request.setPath(JsonUtils.getString(jsonObject, "message"));
                request.setApiName(status);

                if ("success".equals(status)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // A missing JSON result, a non-"success" status and a parse exception all yield false.
        return false;
    }

    @Override
    public void onSuccess(HttpRequest request, Object originObject) {

    }

    public void showError(HttpRequest request, Object originObject) {
        // For an ApiRequest the path is never blank, because getPath substitutes "成功" or "失败", so
        // this default text appears only for other request types.
        if (StringUtils.isBlank(request.getPath())) {
            ToastUtils.show(BaseApplication.getInstance(), "请求失败！", R.drawable.failed);
        } else {
            ToastUtils.show(BaseApplication.getInstance(), request.getPath(), R.drawable.failed);
        }
    }

    @Override
    public void onFailure(HttpRequest request, Object originObject) {
        if (showErrors) {
            showError(request, originObject);
        }
    }

    @Override
    public void onCancel(HttpRequest request, Object originObject) {

    }
}
