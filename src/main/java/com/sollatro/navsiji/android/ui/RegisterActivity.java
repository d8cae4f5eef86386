/*
 * Registration screen: the user enters a mobile number, a password limited to 20 bytes and a
 * captcha, and ticks the agreement box. The captcha button sends a GET to /users/captcha with type
 * "signup", and RegisterCaptchaCallback starts the countdown on that button when it succeeds. The
 * register button validates the fields and POSTs to /users/signup, where RegisterSignupCallback
 * saves the session and closes this screen. Links open the agreement page or switch to the login
 * screen.
 */
package com.sollatro.navsiji.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sollatro.lib.net.HttpTask;
import com.sollatro.lib.utils.StringUtils;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.activity.TopBackActivity;
import com.sollatro.navsiji.android.activity.WebViewActivity;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.android.common.ByteLimitWatcher;
import com.sollatro.navsiji.android.widget.VerifyCodeTimer;

public class RegisterActivity extends TopBackActivity implements View.OnClickListener {

	EditText passwordEdit;
	EditText mobileEdit;
	VerifyCodeTimer captchaCountdown;

	/**
	 * Opens the bundled agreement page in WebViewActivity, passing the title as "extra_first" and
	 * the asset path as "extra_second".
	 */
	public static final void openAgreement(Activity context) {
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("extra_first", "软件许可及服务协议");
		i.putExtra("extra_second", "/android_asset/xieyi.htm");
		context.startActivity(i);
	}

	/**
	 * Uses the same two extras as openAgreement, with a caller-chosen title and path.
	 */
	public static final void openWebPage(Activity context, String title, String path) {
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("extra_first", title);
		i.putExtra("extra_second", path);
		context.startActivity(i);
	}

	View userRuleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_register);
		setTitleText("注册");

		userRuleView = findViewById(R.id.userRuleTxt);
		userRuleView.setOnClickListener(new RegisterAgreementClickListener(this));

		passwordEdit = (EditText) this.findViewById(R.id.password);
		// Password input is capped at 20 bytes while typing; submitRegister enforces the 6-byte
		// minimum.
		passwordEdit.addTextChangedListener(new ByteLimitWatcher(passwordEdit, 20));

		mobileEdit = (EditText) this.findViewById(R.id.mobileTxt);

		findViewById(R.id.registerBtn).setOnClickListener(this);
		findViewById(R.id.checkBtn).setOnClickListener(this);

		// The countdown is bound to the captcha button's own text view and given that button's
		// label text.
		captchaCountdown = new VerifyCodeTimer(this, (TextView) findViewById(R.id.checkBtn), "获取验证码");

		findViewById(R.id.loginBtn).setOnClickListener(new RegisterLoginClickListener(this));

	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener and are told apart by view id.
		if (R.id.registerBtn == v.getId()) {
			submitRegister();
		} else if (R.id.checkBtn == v.getId()) {
			requestCaptcha();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown, which RegisterCaptchaCallback may have started.
		captchaCountdown.stop();
	}

	private void requestCaptcha() {
		String mobile = mobileEdit.getText().toString();

		if (StringUtils.isBlank(mobile)) {
			ToastUtils.show(this, "请输入手机号");
			return;
		}

		// Length is counted in bytes by ByteLimitWatcher, so a ten-digit entry such as
		// "1234567890" is refused here.
		if (ByteLimitWatcher.byteLength(mobile) != 11) {
			ToastUtils.show(this, "请输入11位手机号");
			return;
		}
		
		ApiRequest request = new ApiRequest();

		request.setPost(false);
		request.setUrl(ApiRequest.SERVER + "/users/captcha");

		request.getParams().put("mobile", mobile);
		request.getParams().put("type", "signup");
		RegisterCaptchaCallback callback = new RegisterCaptchaCallback(this);

		// The request runs through HttpTask with RegisterCaptchaCallback handling the reply.
		new HttpTask(request, callback, this, true);

	}

	private void submitRegister() {
		String password = passwordEdit.getText().toString();
		String mobile = mobileEdit.getText().toString();
		// The captcha field is looked up on each submit rather than kept in a field.
		String recCode = ((EditText) this.findViewById(R.id.recCode)).getText().toString();

		// Checks run in order and the first failure toasts and returns, so only one message is
		// shown per tap.
		if (StringUtils.isBlank(mobile)) {
			ToastUtils.show(this, "请输入手机号");
			return;
		}

		if (ByteLimitWatcher.byteLength(mobile) != 11) {
			ToastUtils.show(this, "请输入11位手机号");
			return;
		}

		// Together with the 20-byte watcher this keeps passwords within 6 to 20 bytes; "abc12" at
		// 5 bytes is refused.
		if (StringUtils.isBlank(password) || ByteLimitWatcher.byteLength(password) < 6) {
			ToastUtils.show(this, "请输入6-20位密码");
			return;
		}

		if (StringUtils.isBlank(recCode)) {
			ToastUtils.show(this, "请输入验证码");
			return;
		}

		CheckBox checkBox = (CheckBox) this.findViewById(R.id.checkBox);

		if (!checkBox.isChecked()) {
			ToastUtils.show(this, "请阅读并同意协议");
			return;
		}
		ApiRequest request = new ApiRequest();

		request.setUrl(ApiRequest.SERVER + "/users/signup");
		request.setPost(true);

		request.getParams().put("name", mobile);
		request.getParams().put("password", password);
		request.getParams().put("captcha", recCode);
		// Signup type "consignee" matches the account suffix RegisterSignupCallback writes.
		request.getParams().put("type", "consignee");
		// The mobile is also given to the callback, which stores it in the session once the reply
		// reports success.
		RegisterSignupCallback callback = new RegisterSignupCallback(this, mobile);

		new HttpTask(request, callback, this, true);
	}

	@Override
	protected boolean shouldFinishOnResume() {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only a tracked, uncancelled back-key release goes to doBack and is consumed; any other
		// key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			// doBack ignores its view, so null is passed.
			doBack(null);
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	public void doBack(View view) {
		// Back simply finishes this screen.
		finish();
	}

}
