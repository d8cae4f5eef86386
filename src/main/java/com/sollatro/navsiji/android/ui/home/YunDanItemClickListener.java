/*
 * Handles taps in the order list. A tap on the action button opens DaoHuoActivity with request
 * code 10001, but only for an order whose state code is "transport". A tap on the item view opens
 * the detail page with the whole OrderInfo.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollatro.lib.adapter.ItemActionListener;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.model.OrderInfo;

class YunDanItemClickListener implements ItemActionListener {

    final YunDanFragment fragment;

    YunDanItemClickListener(YunDanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemLongClick(View view, int rootPosition, int childIndex, int groupIndex) {

    }

    @Override
    public void onItemClick(View view, int rootPosition, int childIndex, int groupIndex) {
        // rootPosition indexes fragment.orders directly, so it must be within the list's current
        // size.
        OrderInfo orderInfo = fragment.orders.get(rootPosition);
        if(view.getId() == R.id.actionBtn) {
            if ("transport".equals(orderInfo.currentStateCode)) {
                Intent intent = new Intent(fragment.getHostActivity(), DaoHuoActivity.class);
                intent.putExtra("data", orderInfo.id);
                // The result returns to the host activity, not the fragment, because the host
                // starts it.
                fragment.getHostActivity().startActivityForResult(intent, 10001);
            }
        } else if(view.getId() == R.id.itemId) {
            Intent intent = new Intent(fragment.getHostActivity(), YunDanDetailActivity.class);
            intent.putExtra("data", orderInfo);
            fragment.startActivity(intent);
        }
    }
}
