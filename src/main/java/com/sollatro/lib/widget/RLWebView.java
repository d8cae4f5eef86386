/*
 * Extends the platform WebView so that page load progress reaches one optional listener. The
 * constructor installs a chrome client whose progress callback forwards each value to whatever
 * listener setProgressListener last stored.
 */
package com.sollatro.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView that reports the page's load progress (0..100) to a {@link ProgressListener}.
 * Setting another WebChromeClient replaces the one that forwards the progress.
 */
public class RLWebView extends WebView {

    /**
     * Read on every progress callback; while null, progress is not forwarded. It can be set or
     * replaced at any time after construction.
     */
    private ProgressListener progressListener;

    public RLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressListener != null) {
                    progressListener.onProgressChanged(newProgress);
                }
            }
        });
    }

    public RLWebView(Context context) {
        this(context, null);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface ProgressListener {
        void onProgressChanged(int newProgress);
    }
}
