/*
 * Lets the signed-in user change the password. The send button triggers submit, which checks that
 * both fields are non-blank and then posts oldPwd and newPwd to the changePwd endpoint, leaving
 * the outcome to EditPwdCallback.
 */
package com.sollatro.navsiji.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sollatro.lib.utils.StringUtils;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.lib.net.HttpTask;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.activity.TopBackActivity;
import com.sollatro.navsiji.android.common.ApiRequest;

public class EditPwdActivity extends TopBackActivity implements View.OnClickListener {

    EditText oldPwdEdit;
    EditText newPwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_modify_pwd);
        setTitleText("修改密码");
        findViewById(R.id.sendBtn).setOnClickListener(this);
        oldPwdEdit = (EditText) findViewById(R.id.oldPwdTxt);
        newPwdEdit = (EditText) findViewById(R.id.newPwdTxt);
    }

    @Override
    public void onClick(View v) {
        if (R.id.sendBtn == v.getId()) {
            submit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void submit() {
        String oldPwd = oldPwdEdit.getText().toString();
        // Blank checks run in order, old password first. The first failure shows a warning toast
        // and nothing is sent.
        if (StringUtils.isBlank(oldPwd)) {
            ToastUtils.show(this, "请输旧密码！", R.drawable.waring);
            return;
        }

        String newPwd = newPwdEdit.getText().toString();
        if (StringUtils.isBlank(newPwd)) {
            ToastUtils.show(this, "请输入新密码！", R.drawable.waring);
            return;
         }

        // The passwords go as POST parameters. Unlike FoundPwdActivity and LoginActivity, no
        // length or character rule is applied to the new password here.
        ApiRequest request = new ApiRequest();
        request.setPost(true);
        // 修改密码的url
        request.setUrl(ApiRequest.SERVER + "/users/changePwd");
        // 修改密码的参数
        request.getParams().put("oldPwd", oldPwd);
        request.getParams().put("newPwd", newPwd);

        EditPwdCallback callback = new EditPwdCallback(this);

        new HttpTask(request, callback, this, true);
    }

    @Override
    protected boolean shouldFinishOnResume() {
        return false;
    }
}
