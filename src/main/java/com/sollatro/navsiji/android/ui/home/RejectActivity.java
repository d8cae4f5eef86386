/*
 * Screen for refusing an order, drawn over a transparent window. The order id comes from the
 * "data" extra. Six reason views share one RejectItemToggleListener, and submitRefuse counts a
 * view as selected whenever its tag is non-null. It posts state "refuse", the selected reason
 * codes and the free-text description to the order's state endpoint, and RejectResultCallback
 * handles the reply. With nothing selected it only shows a toast. The submit and cancel buttons
 * have their own listeners.
 */
package com.sollatro.navsiji.android.ui.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.lib.net.HttpTask;

public class RejectActivity extends BaseActivity {
    private TextView reasonView1;
    private TextView reasonView2;
    private TextView reasonView3;
    private TextView reasonView4;
    private TextView reasonView5;
    private TextView reasonView6;
    private EditText descEdit;

    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent window background leaves the previous screen visible around this layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.b_reject);

        setTitleText("");

        orderId = getIntent().getStringExtra("data");

        descEdit = (EditText) findViewById(R.id.descEdt);
        // One listener serves all six reasons. submitRefuse reads selection only from getTag, so
        // any non-null tag the listener leaves counts as selected.
        RejectItemToggleListener listener = new RejectItemToggleListener(this);

        reasonView1 = (TextView) findViewById(R.id.liyou1);
        reasonView2 = (TextView) findViewById(R.id.liyou2);
        reasonView3 = (TextView) findViewById(R.id.liyou3);
        reasonView4 = (TextView) findViewById(R.id.liyou4);
        reasonView5 = (TextView) findViewById(R.id.liyou5);
        reasonView6 = (TextView) findViewById(R.id.liyou6);

        reasonView1.setOnClickListener(listener);
        reasonView2.setOnClickListener(listener);
        reasonView3.setOnClickListener(listener);
        reasonView4.setOnClickListener(listener);
        reasonView5.setOnClickListener(listener);
        reasonView6.setOnClickListener(listener);

        findViewById(R.id.actionBtn).setOnClickListener(new RejectSubmitListener(this));
        findViewById(R.id.cancelBtn).setOnClickListener(new RejectCloseListener(this));
    }

    /**
     * The URL uses the orderId argument, not the field read in onCreate.
     */
    void submitRefuse(String orderId) {
        // Selected reasons are sent as comma-separated letter codes.
        boolean hasReason = false;
        String strReason = "";

        if (reasonView1.getTag() != null) {
            strReason += "a";
            hasReason = true;
        }

        if (reasonView2.getTag() != null) {
            // hasReason also decides the separator, so a comma goes only between codes. Example:
            // with reasons 2 and 5 selected the string is "b,e"; with only reason 1 it is "a".
            if (hasReason) strReason += ",";
            strReason += "b";
            hasReason = true;
        }

        if (reasonView3.getTag() != null) {
            if (hasReason) strReason += ",";
            strReason += "c";
            hasReason = true;
        }

        if (reasonView4.getTag() != null) {
            if (hasReason) strReason += ",";
            strReason += "d";
            hasReason = true;
        }

        if (reasonView5.getTag() != null) {
            if (hasReason) strReason += ",";
            strReason += "e";
            hasReason = true;
        }

        // The views are checked in a fixed order, so the codes always come out in alphabetical
        // order whatever order they were tapped in.
        if (reasonView6.getTag() != null) {
            if (hasReason) strReason += ",";
            strReason += "f";
            hasReason = true;
        }

        if (!hasReason) {
            ToastUtils.show(this, "请选择拒绝理由");
        } else {
            ApiRequest request = new ApiRequest();
            // Example: for order id 42 the request goes to SERVER + "/orders/42/state".
            request.setUrl(ApiRequest.SERVER + "/orders/" + orderId + "/state");
            request.setPost(true);

            request.getParams().put("state", "refuse");
            request.getParams().put("reason", strReason);
            // The description is optional; it is sent even when empty, as an empty string.
            request.getParams().put("desc", descEdit.getText().toString());

            RejectResultCallback callback = new RejectResultCallback(this);
            new HttpTask(request, callback, this, true);
        }
    }
}
