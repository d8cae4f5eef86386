/*
 * Shows one message passed in the intent as a Serializable extra under extra_first. Its title goes
 * to the title bar, and its content and time go to the two text views.
 */
package com.sollatro.navsiji.android.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.model.Message2;
import com.sollatro.navsiji.android.activity.TopBackActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公告消息详情
 *
 */
public class MessageDetailActivity extends TopBackActivity {

    private Message2 message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail);

        message = (Message2) getIntent().getSerializableExtra("extra_first");
        // Without the extra, the layout is left as inflated, with no title or text set.
        if (message != null) {
            setTitleText(message.title);
            TextView textView = (TextView) findViewById(R.id.content);
            TextView timeView = (TextView) findViewById(R.id.msg_time);
            textView.setText(message.content);
            // time is read as epoch milliseconds and formatted in the device's time zone as
            // month/day hour:minute.
            timeView.setText(new SimpleDateFormat("MM/dd HH:mm").format(new Date(message.time)));
        }
    }

}
