/*
 * Profile tab. It binds the user and vehicle text views, wires seven entries to their own
 * listeners, and sends taps on the avatar row to MineActionClickListener. While logged in,
 * onCreate requests user details; each onResume shows the stored mobile number and requests both
 * the user details and the vehicle record, which MineInfoCallback and VehicleInfoCallback receive.
 * Picking an avatar through RLPicActivity shows the local file at once and starts
 * UploadPortraitTask with the same path. An OK result for request code 10001 reloads the user
 * details.
 */
package com.sollatro.navsiji.android.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollatro.lib.image.ImageUtils;
import com.sollatro.lib.net.HttpTask;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.activity.RLPicActivity;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.android.common.AppPreferences;

public class MineActivity extends RLPicActivity {
    private TextView mobileText;
    TextView nicknameText;
    ImageView avatarImg;

    /**
     * Package-private display views that use the same ids as the edit fields in
     * CarManagerActivity, but are held here as TextViews.
     */
    TextView plateText;
    TextView weightText;
    TextView lengthText;
    TextView typeText;

    /**
     * Holds the last picked local path. It is written in onImagePicked but not read elsewhere in
     * this file.
     */
    private String avatarPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b_mine);

        setTitleText("我的");
        setLeftBarState(false, 2);

        plateText = (TextView) findViewById(R.id.chepaiEdt);
        lengthText = (TextView) findViewById(R.id.chechangEdt);
        typeText = (TextView) findViewById(R.id.chexingTxt);
        weightText = (TextView) findViewById(R.id.zaizhongEdt);

        avatarImg = (ImageView) findViewById(R.id.avatarImg);

        findViewById(R.id.avatarImgLayout).setOnClickListener(new MineActionClickListener(this));

        View userInfoBtn = findViewById(R.id.userInfoBtn);
        userInfoBtn.setOnClickListener(new OpenUserInfoClickListener(this));

        View xieyiBtn = findViewById(R.id.xieyiBtn);
        xieyiBtn.setOnClickListener(new OpenRegisterClickListener(this));

        View feedbackBtn = findViewById(R.id.feedbackBtn);
        feedbackBtn.setOnClickListener(new OpenFeedbackClickListener(this));

        View aboutBtn = findViewById(R.id.aboutBtn);
        aboutBtn.setOnClickListener(new OpenAboutClickListener(this));

        View setBtn = findViewById(R.id.setBtn);
        setBtn.setOnClickListener(new OpenSetClickListener(this));

        View shareBtn = findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(new OpenShareClickListener(this));

        View demoBtn = findViewById(R.id.demoBtn);
        demoBtn.setOnClickListener(new OpenDemoClickListener(this));

        mobileText = (TextView) findViewById(R.id.mobileTxt);
        nicknameText = (TextView) findViewById(R.id.nicknameTxt);
        // Cleared in code, so any layout text is gone before the user details arrive.
        nicknameText.setText("");

        if (SessionManager.getInstance().isLoggedIn()) {
            // On a logged-in first start, details are requested here and again in onResume, which
            // always follows onCreate.
            loadUserInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (SessionManager.getInstance().isLoggedIn()) {
            // The mobile number comes from local preferences, not from the server response, so it
            // shows even before the requests return.
            mobileText.setText(AppPreferences.getInstance().getUserMobile());
            loadUserInfo();
            loadVehicles();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with this request code triggers a reload; any other result gets
        // nothing beyond the superclass handling.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            loadUserInfo();
        }
    }

    @Override
    protected boolean shouldFinishOnResume() {
        return false;
    }

    private void loadVehicles() {
        ApiRequest request = new ApiRequest();
        request.setUrl(ApiRequest.SERVER + "/vehicle");
        request.setPost(false);

        VehicleInfoCallback callback = new VehicleInfoCallback(this);
        // These fetches pass false as the last HttpTask argument, unlike the vehicle load in
        // CarManagerActivity.
        new HttpTask(request, callback, this, false);
    }

    private void loadUserInfo() {
        ApiRequest request = new ApiRequest();
        request.setPost(false);
        request.setUrl(ApiRequest.SERVER + "/users/detail");

        MineInfoCallback callback = new MineInfoCallback(this);
        new HttpTask(request, callback, this, false);
    }

    @Override
    public boolean isCompressEnabled() {
        // Tells RLPicActivity to compress and crop avatar images; DaoHuoActivity turns cropping
        // off.
        return true;
    }

    @Override
    public boolean isCropEnabled() {
        return true;
    }

    @Override
    public void onPickCanceled() {
    }

    @Override
    public void onImagePicked(String imgPath) {
        this.avatarPath = imgPath;
        // The preview updates from the local file before the upload starts, so it does not wait on
        // the network.
        ImageUtils.display("file://" + this.avatarPath, avatarImg);

        // Uploads imgPath directly; avatarPath holds the same value.
        new UploadPortraitTask(this).execute(imgPath);
    }
}
