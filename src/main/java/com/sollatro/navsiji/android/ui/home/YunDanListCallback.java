/*
 * Loads pages of the driver's order list into YunDanFragment. After a successful base result,
 * executeRequest parses the data array into OrderInfo objects and stores them in the request
 * extras. onSuccess then updates the fragment's paging state, replaces or extends its orders list
 * and refreshes the adapter. Both success and failure end the pull-to-refresh animation, and
 * failure messages from the base handler appear only while a session is logged in.
 */
package com.sollatro.navsiji.android.ui.home;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.model.OrderInfo;
import com.sollatro.navsiji.android.common.ResponseHandler;

class YunDanListCallback extends ResponseHandler {

    final YunDanFragment fragment;

    YunDanListCallback(YunDanFragment fragment) {
        this.fragment = fragment;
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
                        // Each element is mapped field by field. Unlike the detail parser, this
                        // list parser also reads img_url and waiting, and it uses the key
                        // cargoo_name.
                        JSONObject object = array.optJSONObject(i);
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.id = JsonUtils.getString(object, "id");
                        orderInfo.cargoName = JsonUtils.getString(object, "cargoo_name");
                        orderInfo.category = JsonUtils.getString(object, "category");
                        orderInfo.companyName = JsonUtils.getString(object, "company_name");
                        orderInfo.consigneeName = JsonUtils.getString(object, "consignee_name");
                        orderInfo.createdTime = JsonUtils.getString(object, "created_time");
                        orderInfo.currentState = JsonUtils.getString(object, "current_state");
                        // millions is the only numeric field read here.
                        orderInfo.millions = JsonUtils.getLong(object, "millions");
                        orderInfo.destination = JsonUtils.getString(object, "destination");
                        orderInfo.etd = JsonUtils.getString(object, "etd");
                        orderInfo.consignor = JsonUtils.getString(object, "consignor");
                        orderInfo.license = JsonUtils.getString(object, "license");
                        orderInfo.mobile = JsonUtils.getString(object, "mobile");
                        orderInfo.orderNumber = JsonUtils.getString(object, "order_number");
                        orderInfo.origin = JsonUtils.getString(object, "origin");
                        orderInfo.quantity = JsonUtils.getString(object, "quantity");
                        orderInfo.consignee = JsonUtils.getString(object, "consignee");
                        orderInfo.currentStateCode = JsonUtils.getString(object, "current_state_code");
                        orderInfo.type = JsonUtils.getString(object, "type");
                        orderInfo.imgUrl = JsonUtils.getString(object, "img_url");
                        orderInfo.waiting = JsonUtils.getString(object, "waiting");
                        orders.add(orderInfo);
                    }
                }
                // A missing "data" array stores an empty list.
                request.getExtras().put("data", orders);
            } catch(Exception e) {
                Logger.logException(e);
            }
        }
        return success;
    }

    @Override
    public void onSuccess(HttpRequest request, Object context) {
        super.onSuccess(request, context);
        List<OrderInfo> orders = (List<OrderInfo>)request.getExtras().get("data");
        // A page of 10 or more orders is taken as full, so more may follow: 10 results enable
        // loading the next page, while 7 disable it.
        if(orders.size() >= 10) {
            fragment.canLoadMore = true;
        } else {
            fragment.canLoadMore = false;
        }

        // Request type 1 replaces the current list; any other type appends to it.
        if(request.getRequestType() == 1) {
            fragment.orders.clear();
        }
        // pageIndex advances on every successful load, including a replacing load of type 1.
        fragment.pageIndex++;
        fragment.orders.addAll(orders);
        // The adapter receives the same list object that the fragment keeps.
        fragment.adapter.setItems(fragment.orders);
        fragment.listView.onRefreshComplete();
    }

    @Override
    public void onFailure(HttpRequest request, Object context) {
        // The refresh indicator is ended before the login check, so it stops even when the failure
        // message is suppressed.
        fragment.listView.onRefreshComplete();
        // With no signed-in user, the base failure handling is skipped entirely.
        if(SessionManager.getInstance().isLoggedIn()) {
            super.onFailure(request, context);
        }
    }
}
