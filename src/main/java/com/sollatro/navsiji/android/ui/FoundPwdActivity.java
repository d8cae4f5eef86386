/*
 * Resets a forgotten password in two steps. requestCode asks the server for a verification code
 * for the entered mobile number, and resetPassword posts the mobile number, the new password and
 * that code. Both steps check the mobile number the same way before anything is sent, and each
 * passes the response to its own callback class. captchaCountdown is tied to the code button's
 * TextView and is stopped in onDestroy.
 */
package com.sollatro.navsiji.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollatro.lib.net.HttpTask;
import com.sollatro.lib.utils.StringUtils;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.activity.TopBackActivity;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.android.common.ByteLimitWatcher;
import com.sollatro.navsiji.android.widget.VerifyCodeTimer;

public class FoundPwdActivity extends TopBackActivity implements View.OnClickListener {

    EditText mobileEdit;
    EditText recCodeEdit;
    EditText passwordEdit;
    VerifyCodeTimer captchaCountdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_found_pwd);
        setTitleText("找回密码");
        findViewById(R.id.actionBtn).setOnClickListener(this);
        findViewById(R.id.checkBtn).setOnClickListener(this);
        mobileEdit = (EditText) findViewById(R.id.mobileTxt);
        recCodeEdit = (EditText) findViewById(R.id.recCode);
        passwordEdit = (EditText) findViewById(R.id.password);

        // Controls the text of the same checkBtn that triggers requestCode, with 获取验证码 as its
        // label.
        captchaCountdown = new VerifyCodeTimer(this, (TextView) findViewById(R.id.checkBtn), "获取验证码");
    }

    @Override
    public void onClick(View v) {
        if (R.id.actionBtn == v.getId()) {
            resetPassword();
        } else if (R.id.checkBtn == v.getId()) {
            requestCode();
        }
    }

    private void requestCode() {
        String mobile = mobileEdit.getText().toString();
        if (StringUtils.isBlank(mobile)) {
            ToastUtils.show(this, "请输入手机号");
            return;
        }
        // The number must measure exactly 11 by ByteLimitWatcher.byteLength. For example, a
        // 10-digit entry is refused with a toast.
        if (ByteLimitWatcher.byteLength(mobile) != 11) {
            ToastUtils.show(this, "请输入11位手机号");
            return;
        }
        ApiRequest request = new ApiRequest();
        // The code request is sent as a GET, while the reset in resetPassword is a POST.
        request.setPost(false);
        // 获取验证码
        request.setUrl(ApiRequest.SERVER + "/users/captcha");
        request.getParams().put("mobile", mobile);
        // type : forget 找回密码
        request.getParams().put("type", "forget");
        FoundPwdCaptchaCallback callback = new FoundPwdCaptchaCallback(this);
        new HttpTask(request, callback, this, true);
    }

    private void resetPassword() {
        String pwd = passwordEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();
        String code = recCodeEdit.getText().toString();
        // Checks run in a fixed order (mobile, password, then code) and stop at the first failure,
        // so each tap shows at most one toast.
        if (StringUtils.isBlank(mobile)) {
            ToastUtils.show(this, "请输入手机号");
            return;
        }
        if (ByteLimitWatcher.byteLength(mobile) != 11) {
            ToastUtils.show(this, "请输入11位手机号");
            return;
        }
        if (StringUtils.isBlank(pwd)) {
            ToastUtils.show(this, "请输入6-16位密码");
            return;
        }
        // The password must pass matchesAlphanumericLength with bounds 6 and 16, the same rule
        // that LoginActivity applies.
        if (!StringUtils.matchesAlphanumericLength(pwd, 6, 16)) {
            ToastUtils.show(this, "无效的密码");
            return;
        }

        if (StringUtils.isBlank(code)) {
            ToastUtils.show(this, "请输入验证码");
            return;
        }
        ApiRequest request = new ApiRequest();
        request.setUrl(ApiRequest.SERVER + "/users/forget");
        request.setPost(true);
        request.getParams().put("mobile", mobile);
        request.getParams().put("password", pwd);
        request.getParams().put("captcha", code);
        FoundPwdResetCallback callback = new FoundPwdResetCallback(this);
        new HttpTask(request, callback, this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep running after the screen is destroyed.
        captchaCountdown.stop();
    }

    @Override
    protected boolean shouldFinishOnResume() {
        return false;
    }

}
