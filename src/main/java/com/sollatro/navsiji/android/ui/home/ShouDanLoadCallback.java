/*
 * Loads pages of orders for the order list. executeRequest turns the response's "data" array into
 * OrderInfo objects, stores the list in the request extras under "data" and sets
 * activity.isConfirmMode. onSuccess then reads that list back, updates hasMore and pageNo, and
 * appends to activity.orders (clearing it first for request type 1) before handing the list to the
 * adapter. Both success and failure end the pull-to-refresh indicator.
 */
package com.sollatro.navsiji.android.ui.home;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.navsiji.android.model.OrderInfo;
import com.sollatro.navsiji.android.common.ResponseHandler;

class ShouDanLoadCallback extends ResponseHandler {

    final ShouDanActivity activity;

    ShouDanLoadCallback(ShouDanActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean executeRequest(HttpRequest request, Object context) {
        boolean success = super.executeRequest(request, context);
        if (success) {
            try {
                // Without a "data" array an empty list is stored in the extras.
                JSONArray array = request.getJsonResult().optJSONArray("data");
                List<OrderInfo> data = new ArrayList<OrderInfo>();
                // Type 1 is the request that also clears activity.orders in onSuccess, so the mode
                // is reset before this page is scanned.
                if (request.getRequestType() == 1) {
                    activity.isConfirmMode = false;
                }
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject item = array.optJSONObject(i);
                        OrderInfo info = new OrderInfo();
                        info.id = JsonUtils.getString(item, "id");
                        info.cargoName = JsonUtils.getString(item, "cargoo_name");
                        info.category = JsonUtils.getString(item, "category");
                        info.companyName = JsonUtils.getString(item, "company_name");
                        info.consigneeName = JsonUtils.getString(item, "consignee_name");
                        info.createdTime = JsonUtils.getString(item, "created_time");
                        info.currentState = JsonUtils.getString(item, "current_state");
                        info.millions = JsonUtils.getLong(item, "millions");
                        info.destination = JsonUtils.getString(item, "destination");
                        info.etd = JsonUtils.getString(item, "etd");
                        info.consignor = JsonUtils.getString(item, "consignor");
                        info.license = JsonUtils.getString(item, "license");
                        info.mobile = JsonUtils.getString(item, "mobile");
                        info.orderNumber = JsonUtils.getString(item, "order_number");
                        info.origin = JsonUtils.getString(item, "origin");
                        info.quantity = JsonUtils.getString(item, "quantity");
                        info.consignee = JsonUtils.getString(item, "consignee");
                        info.currentStateCode = JsonUtils.getString(item, "current_state_code");
                        info.type = JsonUtils.getString(item, "type");
                        info.imgUrl = JsonUtils.getString(item, "img_url");
                        info.waiting = JsonUtils.getString(item, "waiting");
                        // One order in "transport" state switches the whole screen to confirm
                        // mode; a first page without one switches it back.
                        if ("transport".equals(info.currentStateCode)) {
                            activity.isConfirmMode = true;
                        }
                        data.add(info);
                    }
                }
                // The list goes into the extras because onSuccess reads the parsed orders from
                // there rather than parsing the response again.
                request.getExtras().put("data", data);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return success;
    }

    @Override
    public void onSuccess(HttpRequest request, Object context) {
        super.onSuccess(request, context);
        List<OrderInfo> data = (List<OrderInfo>) request.getExtras().get("data");
        // Ten items are treated as a full page. For example, 10 orders set hasMore to true so
        // pull-up loads more, while 7 set it to false.
        if (data.size() >= 10) {
            activity.hasMore = true;
        } else {
            activity.hasMore = false;
        }
        if (request.getRequestType() == 1) {
            // Clearing only for type 1 makes later pages append to the orders already shown.
            activity.orders.clear();
        }
        // pageNo advances on every successful load, the type 1 load included.
        activity.pageNo++;
        activity.orders.addAll(data);
        // The adapter is given the full accumulated list, not just the new page.
        activity.adapter.setItems(activity.orders);
        activity.listView.onRefreshComplete();
    }

    @Override
    public void onFailure(HttpRequest request, Object context) {
        // Without onRefreshComplete here, a failed load would leave the refresh indicator
        // spinning.
        super.onFailure(request, context);
        activity.listView.onRefreshComplete();
    }
}
