/*
 * Confirms an order with a photo. The order id comes from the "data" intent extra. Tapping the
 * preview goes to DaoHuoPhotoClickListener, and the picker flow inherited from RLPicActivity
 * delivers the chosen file to onImagePicked, which stores the path and shows it. The title-bar
 * label and okBtn each get their own listener. confirmArrive either asks for a photo or runs
 * DaoHuoStateUpdateTask with the stored path.
 */
package com.sollatro.navsiji.android.ui.home;

import android.os.Bundle;
import android.widget.ImageView;

import com.sollatro.lib.image.ImageUtils;
import com.sollatro.lib.utils.StringUtils;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.activity.RLPicActivity;

public class DaoHuoActivity extends RLPicActivity {
    String orderId;

    /**
     * Null until an image is picked, and replaced by each later pick.
     */
    String imagePath;
    private ImageView previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b_daohuo);

        setTitleText("确认到货");

        previewImage = (ImageView) findViewById(R.id.imgPreview);
        previewImage.setOnClickListener(new DaoHuoPhotoClickListener(this));

        orderId = getIntent().getStringExtra("data");

        setLeftBarState(true, 1);
        getLeftLabel().setText("确认");
        getLeftLabel().setOnClickListener(new DaoHuoRefreshClickListener(this));

        findViewById(R.id.okBtn).setOnClickListener(new DaoHuoConfirmClickListener(this));
    }

    /**
     * A blank path means nothing has been picked yet, so the picker dialog opens instead of
     * starting the upload.
     */
    final void confirmArrive() {
        if (StringUtils.isBlank(imagePath)) {
            showPicDialog();
        } else {
            uploadImage();
        }
    }

    final void uploadImage(){
        // The task receives only the image path; it reaches the order id through the activity it
        // is given.
        new DaoHuoStateUpdateTask(this).execute(imagePath);
    }

    @Override
    public boolean isCompressEnabled() {
        // Tells RLPicActivity to compress the photo and, below, not to crop it.
        return true;
    }

    @Override
    public boolean isCropEnabled() {
        return false;
    }

    @Override
    public void onPickCanceled() {

    }

    @Override
    public void onImagePicked(String imgPath) {
        this.imagePath = imgPath;
        ImageUtils.display("file://" + this.imagePath, previewImage);
    }
}
