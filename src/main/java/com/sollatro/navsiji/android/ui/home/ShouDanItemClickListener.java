/*
 * Routes clicks on order list rows. In confirm mode any click opens the order detail; otherwise
 * the clicked child view's id picks between the accept dialog, the detail screen and the reject
 * screen.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sollatro.lib.adapter.ItemActionListener;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.model.OrderInfo;

class ShouDanItemClickListener implements ItemActionListener {

    final ShouDanActivity activity;

    @Override
    public void onItemLongClick(View v, int pos, int childIndex, int groupIndex) {

    }

    ShouDanItemClickListener(ShouDanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int pos, int childIndex, int groupIndex) {
        // pos indexes activity.orders directly, so the adapter's items must stay in the same order
        // as that list.
        OrderInfo info = activity.orders.get(pos);
        if (activity.isConfirmMode) {
            Intent i = new Intent(activity, YunDanDetailActivity.class);
            i.putExtra("data", info);
            activity.startActivity(i);
        } else {
            if (v.getId() == R.id.actionBtn) {
                // The "orderId" and "id" keys are the ones ShouDanRejectDialogListener reads back
                // before calling updateOrderState.
                Bundle b = new Bundle();
                b.putString("orderId", info.orderNumber);
                b.putString("id", info.id);
                activity.showDialogSafely(10001, b);
            } else if (v.getId() == R.id.itemId) {
                Intent i = new Intent(activity, YunDanDetailActivity.class);
                i.putExtra("data", info);
                activity.startActivity(i);
            } else if (v.getId() == R.id.actionBtn2) {
                Intent i = new Intent(activity, RejectActivity.class);
                i.putExtra("data", info.id);
                activity.startActivity(i);
            }
        }
    }
}
