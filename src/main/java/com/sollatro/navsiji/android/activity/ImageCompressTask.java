/*
 * Runs image compression off the main thread and hands the result back to the picture activity.
 * doInBackground compresses the first path given to execute(), and onPostExecute passes the new
 * path to RLPicActivity.onImageCompressed. When deleteSource is set, it then removes the
 * activity's original photo file.
 */
package com.sollatro.navsiji.android.activity;

import android.os.AsyncTask;

import com.sollatro.lib.image.ImageUtils;
import com.sollatro.lib.utils.FileUtils;

class ImageCompressTask extends AsyncTask<String, Void, String> {
    final RLPicActivity activity;
    final boolean deleteSource;

    ImageCompressTask(RLPicActivity activity, boolean deleteSource) {
        this.activity = activity;
        this.deleteSource = deleteSource;
    }

    @Override
    protected String doInBackground(String... params) {
        return compressImage(params);
    }

    @Override
    protected void onPostExecute(String fileRealPath) {
        handleCompressed(fileRealPath);
    }

    protected String compressImage(String... params) {
        // Only params[0] is read, so execute() needs at least one path; the 80 is passed straight
        // to ImageUtils.compressImage.
        return ImageUtils.compressImage(params[0], 80);
    }

    /**
     * Runs on the main thread after compression; the result must not be null, since equals is
     * called on it after the activity has been notified.
     */
    protected void handleCompressed(String fileRealPath) {
        super.onPostExecute(fileRealPath);
        activity.onImageCompressed(fileRealPath);
        // The source deleted is activity.photoPath, not the path that was compressed; it stays
        // when the compression handed it back as the result.
        if (deleteSource && !fileRealPath.equals(activity.photoPath)) {
            FileUtils.delete(activity.photoPath);
        }
    }
}
