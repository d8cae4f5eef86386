/*
 * Loads one order's details. When the base result succeeds, executeRequest maps the response's
 * data object into an OrderInfo, including its state history, and stores it in the request extras
 * under "data". onSuccess then hands that object to YunDanDetailActivity.showOrder. Parsing errors
 * are logged and never change the returned success flag. Refused states have their letter reason
 * codes expanded and appended to the state name, so they display as one text.
 */
package com.sollatro.navsiji.android.ui.home;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.StringUtils;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.android.model.OrderInfo;
import com.sollatro.navsiji.android.common.ResponseHandler;

class YunDanDetailCallback extends ResponseHandler {

    final YunDanDetailActivity activity;

    YunDanDetailCallback(YunDanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpRequest request, Object context) {
        super.onSuccess(request, context);
        // The object may be null if data was missing or parsing threw before the put, and
        // showOrder receives it as is.
        activity.showOrder((OrderInfo)request.getExtras().get("data"));
    }

    @Override
    public void onFailure(HttpRequest request, Object context) {
        super.onFailure(request, context);
    }

    @Override
    public boolean executeRequest(HttpRequest request, Object context) {
        boolean success = super.executeRequest(request, context);
        if(success) {
            try {
                JSONObject object = request.getJsonResult().optJSONObject("data");
                if(object != null) {
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.id = JsonUtils.getString(object, "id");
                    orderInfo.cargoName = JsonUtils.getString(object, "cargooName");
                    orderInfo.category = JsonUtils.getString(object, "category");
                    orderInfo.companyName = JsonUtils.getString(object, "companyName");
                    orderInfo.consigneeName = JsonUtils.getString(object, "consignee_name");
                    orderInfo.createdTime = JsonUtils.getString(object, "created_time");
                    orderInfo.currentState = JsonUtils.getString(object, "current_state");
                    // millions is read as a long and level as an int, while the other scalar
                    // fields are read as strings.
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
                    orderInfo.reviewContent = JsonUtils.getString(object, "review_content");
                    orderInfo.level = JsonUtils.getInt(object, "level");
                    orderInfo.description = JsonUtils.getString(object, "description");
                    // portrait is a relative path joined to SERVER with a slash, so "p/1.jpg"
                    // becomes SERVER + "/p/1.jpg". Unlike state images, it is prefixed even when
                    // blank.
                    orderInfo.portraitUrl = ApiRequest.SERVER + "/" + JsonUtils.getString(object, "portrait");

                    // A blank mobile takes the consignee value instead.
                    if(StringUtils.isBlank(orderInfo.mobile)) {
                        orderInfo.mobile = orderInfo.consignee;
                    }

                    // An absent or empty states array leaves orderInfo.states unset rather than
                    // making it an empty list.
                    JSONArray stateArray = object.optJSONArray("states");
                    if(stateArray != null && stateArray.length() > 0) {
                        orderInfo.states = new ArrayList<OrderInfo.OrderState>();
                        for(int j = 0; j < stateArray.length(); j++) {
                            JSONObject stateObject = stateArray.optJSONObject(j);
                            // OrderState is an inner class, so each one is created through its
                            // OrderInfo, and index records its position in the server's array
                            // starting at 0.
                            OrderInfo.OrderState state = orderInfo.new OrderState();
                            state.index = j;
                            state.stateName = JsonUtils.getString(stateObject, "stateName");
                            state.createTime = JsonUtils.getString(stateObject, "createTime");
                            state.refuseReason = JsonUtils.getString(stateObject, "refuse_reason");
                            state.refuseDesc = JsonUtils.getString(stateObject, "refuse_desc");
                            String imageUrl = JsonUtils.getString(stateObject, "image_url");
                            // Only a non-blank image path gets the server prefix; otherwise
                            // imageUrl stays unset.
                            if(StringUtils.isNotBlank(imageUrl)) {
                                state.imageUrl = ApiRequest.SERVER + "/" + imageUrl;
                            }

                            // This inner try keeps one malformed refused state from dropping the
                            // whole order, and on error the state is still added.
                            try {
                                if ("已拒绝".equals(state.stateName)) {
                                    // Expand the refusal reason codes a-f into readable text
                                    if (StringUtils.isNotBlank(state.refuseReason)) {
                                        // Each letter in the code string is replaced by its reason
                                        // line ending in a newline, so "ac" becomes the a-line
                                        // then the c-line. None of the replacement texts contain a
                                        // to f, so later replaces do not alter earlier ones.
                                        state.refuseReason = state.refuseReason
                                                .replace("a", "价格变动，运输成本高\n")
                                                .replace("b", "用油急切，但排队过长\n")
                                                .replace("c", "车辆故障，无法正常运输\n")
                                                .replace("d", "油品换罐，质量存在差异\n")
                                                .replace("e", "交通，交警查车过严\n")
                                                .replace("f", "重复性订单导致本笔业务需删除\n");
                                    }
                                    // The label and its newline are appended after a space even
                                    // when no reason codes were given.
                                    state.stateName += " " + "理由如下:" + "\n" + state.refuseReason;
                                    if (StringUtils.isNotBlank(state.refuseDesc)) {
                                        // An optional free-text description follows under a second
                                        // label.
                                        state.stateName += "补充:" + "\n" + state.refuseDesc;
                                    }
                                }
                            } catch(Exception e) {
                                Logger.logException(e);
                            }

                            orderInfo.states.add(state);
                        }
                    }
                    // The order is stored only when data was present and no exception was thrown
                    // while building it.
                    request.getExtras().put("data", orderInfo);
                }
            } catch(Exception e) {
                Logger.logException(e);
            }
        }
        return success;
    }
}
