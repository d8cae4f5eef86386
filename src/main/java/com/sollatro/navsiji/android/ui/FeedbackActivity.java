/*
 * Collects a free-text suggestion and posts it to the suggestions endpoint. Input passes through a
 * ByteLimitWatcher created with 140, whose length listener is a FeedbackLengthListener. The OK
 * button sends the trimmed text through the shared submitCallback.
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
import com.sollatro.navsiji.android.common.ResponseHandler;

public class FeedbackActivity extends TopBackActivity implements View.OnClickListener {

    private EditText feedbackEdit = null;
    TextView countText = null;

    /**
     * Created once per activity and reused for every submission.
     */
    private ResponseHandler submitCallback = new FeedbackSubmitCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_feedback);
        setTitleText("建议反馈");
        countText = (TextView) findViewById(R.id.count);
        feedbackEdit = (EditText) findViewById(R.id.feedback);

        ByteLimitWatcher watcher = new ByteLimitWatcher(feedbackEdit, 140);
        watcher.setLengthListener(new FeedbackLengthListener(this));
        feedbackEdit.addTextChangedListener(watcher);
        findViewById(R.id.okBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.okBtn == v.getId()) {
            // The text is trimmed before both the blank check and the send, so input of only
            // spaces is rejected and surrounding spaces never reach the server.
            String content = feedbackEdit.getText().toString().trim();
            if (!StringUtils.isBlank(content)) {
                ApiRequest request = new ApiRequest();
                request.setPost(true);
                request.setUrl(ApiRequest.SERVER + "/suggestions");
                request.getParams().put("desc", content);
                new HttpTask(request, submitCallback, this, true);
            } else {
                ToastUtils.show(this, "请输入内容！");
            }
        }
    }

}
