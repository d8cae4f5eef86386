/*
 * Wires each settings button to a listener object that calls back into this activity. checkVersion
 * asks the server for the consignee version, and SetVersionCheckCallback writes the answer to
 * version. Dialog 10002 is the update prompt, whose two buttons go to SetUpdateDialogListener;
 * other dialog ids fall to the superclass.
 */
package com.sollatro.navsiji.android.ui.home;

import android.app.Dialog;
import android.os.Bundle;

import com.sollatro.lib.dialog.ConfirmDialog;
import com.sollatro.lib.net.HttpTask;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.activity.TopBackActivity;
import com.sollatro.navsiji.android.common.ApiRequest;

/**
 * Settings: clear the cache, rate the app in the market, change the password, check for a new
 * version, log out.
 */
public class SetActivity extends TopBackActivity {

    /**
     * The newest version name the server knows, written by SetVersionCheckCallback.
     */
    String version = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_set);
        setTitleText("设置");

        findViewById(R.id.clearCacheBtn).setOnClickListener(new SetCacheClearListener(this));
        findViewById(R.id.marketBtn).setOnClickListener(new SetCacheClickListener(this));
        findViewById(R.id.editPwdBtn).setOnClickListener(new SetEditPwdListener(this));
        findViewById(R.id.versionBtn).setOnClickListener(new SetTaskListener(this));
        findViewById(R.id.logoutBtn).setOnClickListener(new SetLogoutListener(this));
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;

        // The platform calls onCreateDialog only the first time showDialog is used with an id and
        // reuses that dialog afterwards, so the prompt's texts are fixed when it is first built.
        if (id == 10002) {
            ConfirmDialog cd = new ConfirmDialog(this, "检测到新版本！", "", "立即更新", "忽略此版本");
            cd.setButtonClickListener(new SetUpdateDialogListener(this));
            dialog = cd;
        } else {
            dialog = super.onCreateDialog(id, args);
        }

        return dialog;
    }

    void checkVersion() {
        ApiRequest request = new ApiRequest();
        request.setPost(false);
        // A GET with no parameters; the server answers with the newest version for this path.
        request.setUrl(ApiRequest.SERVER + "/android/version/consignee");

        SetVersionCheckCallback callback = new SetVersionCheckCallback(this, true);
        new HttpTask(request, callback, this, true);
    }

    /**
     * The same comparison as the home screen's version check.
     */
    boolean isOlderVersion(String oldver, String newver) {
        return HomeActivity.isOlderVersion(oldver, newver);
    }
}
