/*
 * Shows a local page. It sets the title from extra_first, loads extra_second as a file URL in the
 * RLWebView, and feeds load progress to the progress bar through a WebProgressListener.
 */
package com.sollatro.navsiji.android.activity;

import android.os.Bundle;
import android.widget.ProgressBar;

import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.lib.widget.RLWebView;
import com.sollatro.navsiji.android.R;

/**
 * Shows a page: extra_first is the title, extra_second a file path such as
 * /android_asset/xieyi.htm.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_webview);
        setTitleText(getIntent().getStringExtra("extra_first"));

        RLWebView webView = (RLWebView) findViewById(R.id.webView);
        webView.setProgressListener(new WebProgressListener(this, (ProgressBar) findViewById(R.id.progressBar)));
        // The path is used as it is, so it needs a leading slash to form a file URL with an empty
        // host.
        webView.loadUrl("file://" + getIntent().getStringExtra("extra_second"));
    }

    @Override
    protected boolean shouldFinishOnResume() {
        return false;
    }
}
