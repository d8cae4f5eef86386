/*
 * Mirrors web page loading progress onto a ProgressBar and hides the bar once loading reaches 100;
 * nothing here makes it visible again.
 */
package com.sollatro.navsiji.android.activity;

import android.view.View;
import android.widget.ProgressBar;

import com.sollatro.lib.widget.RLWebView;

class WebProgressListener implements RLWebView.ProgressListener {

    final WebViewActivity activity;
    final ProgressBar progressBar;

    WebProgressListener(WebViewActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(int newProgress) {
        progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
