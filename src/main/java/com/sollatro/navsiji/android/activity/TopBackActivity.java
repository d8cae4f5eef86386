package com.sollatro.navsiji.android.activity;

import android.content.IntentFilter;

import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.lib.utils.StringUtils;
import com.sollatro.lib.widget.ToastUtils;

/**
 * A screen with the title bar and its back button. While it is in front it listens for pushed
 * notices and shows their text.
 */
public class TopBackActivity extends BaseActivity {

    /**
     * Registered only while the screen is in front, so notices that arrive in the background are
     * not shown.
     */
    private RefreshReceiver refreshReceiver = new RefreshReceiver(this);

    @Override
    protected void onResume() {
        super.onResume();
        // The same action that PushReceiver sends, together with the notice text.
        registerReceiver(refreshReceiver, new IntentFilter("com.tthickend.ask.android.action.refresh.task.list"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(refreshReceiver);
    }

    /**
     * Shows the text of a pushed notice; a notice without text shows nothing.
     */
    public void refresh(String text) {
        // Whitespace-only text counts as no text too.
        if (StringUtils.isNotBlank(text)) {
            ToastUtils.show(this, text);
        }
    }
}
