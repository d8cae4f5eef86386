/*
 * Finds the driver's order that is currently in transport. executeRequest reads only id and
 * order_number from each element of the data array into the request extras. onSuccess saves the
 * first order's id as the running-order id, or clears that id when none came back. When
 * startDaoHuo is set, it also opens DaoHuoActivity for that order with request code 10001 on the
 * given activity, or shows a toast saying no order is in transport.
 */
package com.sollatro.navsiji.android.ui.home;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.model.OrderInfo;
import com.sollatro.navsiji.android.common.AppPreferences;
import com.sollatro.navsiji.android.common.ResponseHandler;

class YunDanListLoadCallback extends ResponseHandler {

    final HomeActivity homeActivity;

    /**
     * When true, a found order opens the arrival page and an empty result shows a toast; when
     * false, only the stored id changes.
     */
    final boolean startDaoHuo;

    /**
     * This activity starts the arrival page and receives its result, and it may differ from
     * homeActivity.
     */
    final Activity activity;

    YunDanListLoadCallback(HomeActivity homeActivity, boolean startDaoHuo, Activity activity) {
        this.homeActivity = homeActivity;
        this.startDaoHuo = startDaoHuo;
        this.activity = activity;
    }

    @Override
    public boolean executeRequest(HttpRequest request, Object context) {
        boolean success = super.executeRequest(request, context);
        if(success) {
            try {
                JSONArray array = request.getJsonResult().optJSONArray("data");
                List<OrderInfo> orders = new ArrayList<OrderInfo>();
                if(array != null) {
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.id = JsonUtils.getString(object, "id");
                        orderInfo.orderNumber = JsonUtils.getString(object, "order_number");
                        orders.add(orderInfo);
                    }
                    // Unlike the list callback, nothing is stored when the array is missing, and
                    // onSuccess then treats that as no order.
                    request.getExtras().put("data", orders);
                }
            } catch(Exception e) {
                Logger.logException(e);
            }
        }
        return success;
    }

    @Override
    public void onSuccess(HttpRequest request, Object context) {
        super.onSuccess(request, context);
        try {
            List<OrderInfo> orderInfos = (List<OrderInfo>)request.getExtras().get("data");
            if(orderInfos != null && orderInfos.size() > 0) {
                // Only the first order is used, however many came back.
                AppPreferences.getInstance().setYunXingZhongId(orderInfos.get(0).id);
                if(startDaoHuo) {
                    Intent intent = new Intent(activity, DaoHuoActivity.class);
                    intent.putExtra("data", orderInfos.get(0).id);
                    activity.startActivityForResult(intent, 10001);
                }
            } else {
                AppPreferences.getInstance().setYunXingZhongId("");
                if(startDaoHuo) {
                    ToastUtils.show(activity, "当前没有运送中的运单！");
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
