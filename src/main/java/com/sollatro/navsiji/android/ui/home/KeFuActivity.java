/*
 * Static menu screen. onCreate sets the layout and title, then attaches a separate listener, each
 * built with this activity, to three rows and five more views. The screen holds no state of its
 * own and sends no network requests.
 */
package com.sollatro.navsiji.android.ui.home;

import android.os.Bundle;

import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.navsiji.android.R;

public class KeFuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b_kefu);
        setTitleText("客服中心");

        // Each listener gets this activity as its only argument.
        findViewById(R.id.feedbackBtn).setOnClickListener(new FeedbackClickListener(this));
        findViewById(R.id.rexianLayout).setOnClickListener(new ReXianClickListener(this));
        findViewById(R.id.xieyiLayout).setOnClickListener(new RegisterClickListener(this));

        findViewById(R.id.che).setOnClickListener(new VehicleFaqClickListener(this));
        findViewById(R.id.ge).setOnClickListener(new PersonalFaqClickListener(this));
        findViewById(R.id.que).setOnClickListener(new ConfirmDeliveryFaqClickListener(this));
        findViewById(R.id.shou).setOnClickListener(new OrderShipFaqClickListener(this));
        findViewById(R.id.yun).setOnClickListener(new KeFuHelpClickListener(this));
    }
}
