/*
 * Runs the pick as a chain of activity results: showPicDialog leads to takePhoto or pickPhoto,
 * their result goes to onPhotoTaken, then to crop when cropping is enabled. handOn finally starts
 * an ImageCompressTask or calls onImagePicked. photoPath, cropPath and fromCamera carry state
 * between these steps, so each is set before the activity whose result reads it is started.
 * Subclasses choose cropping and compression and receive the final path or the cancel.
 */
package com.sollatro.navsiji.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.sollatro.lib.image.ImageSwitcherActivity;
import com.sollatro.lib.utils.StorageUtils;

import java.io.File;

/**
 * A screen that gets one photo from the camera or the album, optionally crops and compresses it,
 * and hands its path to onImagePicked.
 */
public abstract class RLPicActivity extends TopBackActivity {

    /**
     * The three codes tell onActivityResult which step returned; results with any other code go
     * only to the superclass.
     */
    static final int REQUEST_CAMERA = 20001;
    static final int REQUEST_ALBUM = 20002;
    static final int REQUEST_CROP = 20003;

    /**
     * The camera's output file.
     */
    String photoPath;
    private String cropPath;
    private boolean fromCamera;

    public abstract boolean isCompressEnabled();

    public abstract boolean isCropEnabled();

    public abstract void onPickCanceled();

    public abstract void onImagePicked(String imgPath);

    /**
     * Asks where the photo comes from: item 0 the camera, item 1 the album.
     */
    public void showPicDialog() {
        new AlertDialog.Builder(this)
                .setItems(new String[] { "拍照", "从相册选择" }, new PicDialogClickListener(this))
                .setOnCancelListener(new PicDialogCancelListener(this))
                .show();
    }

    void takePhoto() {
        // Set before the camera starts because onActivityResult reads it back for REQUEST_CAMERA.
        // The millisecond time gives each take its own file name.
        photoPath = StorageUtils.getInstance().getCachePath() + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    void pickPhoto() {
        startActivityForResult(new Intent(this, ImageSwitcherActivity.class), REQUEST_ALBUM);
    }

    void onPickCancelled() {
        onPickCanceled();
    }

    void onImageCompressed(String imgPath) {
        onImagePicked(imgPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM && requestCode != REQUEST_CROP) {
            return;
        }
        // A non-OK result from the camera, the album or the crop counts as a cancel. So backing
        // out of the crop drops the picked image too.
        if (resultCode != Activity.RESULT_OK) {
            onPickCancelled();
        } else if (requestCode == REQUEST_CAMERA) {
            onPhotoTaken(photoPath, true);
        } else if (requestCode == REQUEST_ALBUM) {
            // The album screen returns an array of paths; only the first is used.
            onPhotoTaken(data.getStringArrayExtra("extra_first")[0], false);
        } else {
            handOn(cropPath);
        }
    }

    private void onPhotoTaken(String path, boolean camera) {
        // Kept in a field because handOn may run only later, after the crop result, and the
        // compress task is told whether the image came from the camera.
        fromCamera = camera;
        if (isCropEnabled()) {
            crop(path);
        } else {
            handOn(path);
        }
    }

    private void crop(String path) {
        // The crop writes a square 300 by 300 image to this new file instead of returning bitmap
        // data, and onActivityResult passes this path on for REQUEST_CROP.
        cropPath = StorageUtils.getInstance().getCachePath() + "crop_" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropPath)));
        startActivityForResult(intent, REQUEST_CROP);
    }

    private void handOn(String path) {
        if (isCompressEnabled()) {
            new ImageCompressTask(this, fromCamera).execute(path);
        } else {
            onImagePicked(path);
        }
    }
}
