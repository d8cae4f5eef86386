/*
 * Opens with the path or URL that start puts in the extra_first extra. It turns a bare path into a
 * file URI and hands it to the image loader to show in the preview view.
 */
package com.sollatro.navsiji.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.sollatro.lib.image.ImageUtils;
import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.navsiji.android.R;

/**
 * Shows one image full screen, from a URL or a file path.
 */
public class PreImageViewActivity extends BaseActivity {

    public static void start(Activity activity, String pathOrUrl) {
        Intent intent = new Intent(activity, PreImageViewActivity.class);
        intent.putExtra("extra_first", pathOrUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_pre_image);

        // Null when the activity was started without the extra; the null then reaches the loader
        // unchanged.
        String path = getIntent().getStringExtra("extra_first");
        // A bare file path has no scheme.
        if (path != null && !path.contains("://")) {
            path = "file://" + path;
        }
        ImageUtils.display(path, (ImageView) findViewById(R.id.previewImg));
    }
}
