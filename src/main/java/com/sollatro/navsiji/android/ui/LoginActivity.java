/*
 * Logs the user in with a name and password, and links to registration and password recovery. The
 * name field is prefilled with the mobile number saved in AppPreferences. submitLogin validates
 * the input locally, then posts name, password and the fixed authority consignee, passing the
 * result and the entered name to LoginCallback. The back key is caught on key-up and simply
 * finishes this screen.
 */
package com.sollatro.navsiji.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.sollatro.lib.net.HttpTask;
import com.sollatro.lib.utils.StringUtils;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.activity.TopBackActivity;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.android.common.AppPreferences;

public class LoginActivity extends TopBackActivity implements View.OnClickListener {

    EditText passwordEdit;
    EditText mobileEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_login);
        setTitleText("登录");
        findViewById(R.id.loginBtn).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.password);
        mobileEdit = (EditText) findViewById(R.id.email);
        // 设置保存的默认用户名
        mobileEdit.setText(AppPreferences.getInstance(this).getUserMobile());
        findViewById(R.id.forgetBtn).setOnClickListener(this);
    }

    /**
     * Launcher that any Activity can call to open this screen.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    public void onClick(View v) {
        if (R.id.loginBtn == v.getId()) {
            submitLogin();
        } else if (R.id.register == v.getId()) {
            openRegister();
        } else if (R.id.forgetBtn == v.getId()) {// 找回密码
            startActivity(new Intent(this, FoundPwdActivity.class));
        }
    }

    public void openRegister() {
        // Registration replaces login: this screen finishes after starting RegisterActivity,
        // whereas the recover-password screen is opened on top of it.
        startActivity(new Intent(this, RegisterActivity.class));
        finish();
    }

    private void submitLogin() {
        String pwd = passwordEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();

        // The name is only checked for blankness. The password must be non-blank and pass
        // matchesAlphanumericLength with bounds 6 and 16.
        if (StringUtils.isBlank(mobile)) {
            ToastUtils.show(this, "请输入用户名");
            return;
        }
        if (StringUtils.isBlank(pwd)) {
            ToastUtils.show(this, "请输入6-16位密码");
            return;
        }
        if (!StringUtils.matchesAlphanumericLength(pwd, 6, 16)) {
            ToastUtils.show(this, "无效的密码");
            return;
        }
        ApiRequest request = new ApiRequest();
        request.setPost(true);
        // 登录接口
        request.setUrl(ApiRequest.SERVER + "/users/login");
        request.getParams().put("name", mobile);
        request.getParams().put("password", pwd);
        // 收件员端
        request.getParams().put("authority", "consignee");

        // The entered name is passed to the callback as well as being sent in the request.
        LoginCallback callback = new LoginCallback(this, mobile);
        new HttpTask(request, callback, this, true);
    }

    @Override
    protected boolean shouldFinishOnResume() {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean hasManaged = false;
        // Handled only for a tracked, uncancelled back release, meaning a press that started in
        // this window and was not aborted. Any other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            doBack(null);
            hasManaged = true;
        } else {
            hasManaged = super.onKeyUp(keyCode, event);
        }
        return hasManaged;
    }

    /**
     * 重写返回键的事件
     */
    @Override
    public void doBack(View v) {
        finish();
    }
}
