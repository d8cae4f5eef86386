/*
 * Loads the profile from users/detail on create and posts the edited fields back to the same path.
 * UserInfoLoadCallback and UserInfoUpdateCallback, each given this activity, receive the answers.
 * Gender is kept in a field rather than in a view, and refreshGenderButtons mirrors it onto the
 * two labels; UserInfoGenderListener handles taps on the gender row.
 */
package com.sollatro.navsiji.android.ui.home;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.sollatro.lib.net.HttpTask;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.activity.TopBackActivity;
import com.sollatro.navsiji.android.common.ApiRequest;

/**
 * The profile editor: name, identity number, gender and up to three companies. Opened from the
 * mine tab for a result; RESULT_OK tells it to reload.
 */
public class UserInfoActivity extends TopBackActivity {

    EditText nicknameEdit;
    EditText identityEdit;
    EditText company1Edit;
    EditText company2Edit;
    EditText company3Edit;

    TextView maleTxt;
    TextView femaleTxt;

    /**
     * "m" or "f".
     */
    String gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_user_info);
        setTitleText("个人资料");

        nicknameEdit = (EditText) findViewById(R.id.nicknameEdit);
        identityEdit = (EditText) findViewById(R.id.identityEdit);
        company1Edit = (EditText) findViewById(R.id.company1Edit);
        company2Edit = (EditText) findViewById(R.id.company2Edit);
        company3Edit = (EditText) findViewById(R.id.company3Edit);

        maleTxt = (TextView) findViewById(R.id.maleTxt);
        femaleTxt = (TextView) findViewById(R.id.femaleTxt);
        // The whole gender row is one click target, not each label.
        findViewById(R.id.genderLayout).setOnClickListener(new UserInfoGenderListener(this));

        findViewById(R.id.saveBtn).setOnClickListener(new UserInfoSaveListener(this));

        // Called last in onCreate, once every view field is assigned.
        loadUserInfo();
    }

    void refreshGenderButtons() {
        // For m or f exactly one label is selected; any other value, null included, leaves both
        // unselected.
        maleTxt.setSelected("m".equals(gender));
        femaleTxt.setSelected("f".equals(gender));
    }

    private void loadUserInfo() {
        ApiRequest request = new ApiRequest();
        request.setPost(false);
        request.setUrl(ApiRequest.SERVER + "/users/detail");

        UserInfoLoadCallback callback = new UserInfoLoadCallback(this);
        new HttpTask(request, callback, this, true);
    }

    void saveUserInfo() {
        ApiRequest request = new ApiRequest();
        request.setPost(true);
        request.setUrl(ApiRequest.SERVER + "/users/detail");

        // The text of each box is sent as typed, without trimming; an empty box goes as an empty
        // string.
        request.getParams().put("detailName", nicknameEdit.getText().toString());
        request.getParams().put("identifiedNumber", identityEdit.getText().toString());
        // gender may still be null here if none was loaded or chosen; it is put as it is.
        request.getParams().put("gender", gender);
        request.getParams().put("companyName1", company1Edit.getText().toString());
        request.getParams().put("companyName2", company2Edit.getText().toString());
        request.getParams().put("companyName3", company3Edit.getText().toString());

        UserInfoUpdateCallback callback = new UserInfoUpdateCallback(this);
        new HttpTask(request, callback, this, true);
    }
}
