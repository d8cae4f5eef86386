/*
 * Opens DaoHuoActivity for the shown order from the detail screen, passing the order's id under
 * "data".
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollatro.navsiji.android.model.OrderInfo;

class YunDanDaoHuoListener implements View.OnClickListener {

    final YunDanDetailActivity activity;
    final OrderInfo order;

    YunDanDaoHuoListener(YunDanDetailActivity activity, OrderInfo order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, DaoHuoActivity.class);
        i.putExtra("data", order.id);
        // Request code 10001 lets the detail screen recognise this screen's result in its
        // onActivityResult.
        activity.startActivityForResult(i, 10001);
    }
}
