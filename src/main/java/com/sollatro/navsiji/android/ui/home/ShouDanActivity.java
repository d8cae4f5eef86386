/*
 * Lists orders in the dispatch or transport state, ten per page, in a pull-to-refresh list.
 * loadPage asks for page pageNo + 1 and tags the request with type 1 for a first page or 2 for a
 * further one. Taking an order goes through dialog 10001 and updateOrderState, which posts the
 * transport state. OrderAdapter hides the action buttons while isConfirmMode is set.
 */
package com.sollatro.navsiji.android.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollatro.lib.adapter.BaseListAdapter;
import com.sollatro.lib.adapter.ItemActionListener;
import com.sollatro.lib.adapter.ItemTag;
import com.sollatro.lib.dialog.ConfirmDialog;
import com.sollatro.lib.net.HttpTask;
import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.android.model.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Take orders: the driver's dispatched orders, each with 接单 and 拒绝. Once one of them is in
 * transport the screen is in confirm mode and a tap only opens the order.
 */
public class ShouDanActivity extends BaseActivity {

    PullToRefreshListView listView = null;
    OrderAdapter adapter = null;

    List<OrderInfo> orders = new ArrayList<OrderInfo>();

    /**
     * Each request asks for page pageNo + 1, so 0 means page 1. loadNextPage shows the no-more
     * toast only when pageNo is above 1.
     */
    int pageNo;
    /**
     * Reset to true on each first-page load. While it is false, loadNextPage sends nothing and
     * only ends the pull.
     */
    boolean hasMore;
    boolean isConfirmMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_shoudan);
        setTitleText("收单");

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        adapter = new OrderAdapter(this, new ShouDanItemClickListener(this), orders);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.emptyView));
        listView.setOnRefreshListener(new ShouDanRefreshListener(this));
        // BOTH enables pulling from the top and from the bottom; both gestures are reported to
        // ShouDanRefreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a refusal made on RejectActivity shows when coming back
        listView.setRefreshing();
        // Runs on every resume, including the first one after onCreate, so the list always
        // restarts from page 1.
        loadFirstPage();
    }

    @Override
    protected boolean shouldFinishOnResume() {
        return false;
    }

    final void loadFirstPage() {
        pageNo = 0;
        hasMore = true;
        loadPage(1);
    }

    final void loadNextPage() {
        if (hasMore) {
            loadPage(2);
        } else {
            Logger.logDebug("-----no loadmore-----");
            // With pageNo at 0 or 1 the toast is skipped, so a short single page ends the pull
            // quietly.
            if (pageNo > 1) ToastUtils.show(this, "没有更多数据啦！");
            // Ends the pull here because no request is sent that could end it.
            listView.onRefreshComplete();
        }
    }

    private void loadPage(int requestType) {
        ApiRequest request = new ApiRequest();
        request.setPost(false);
        request.setUrl(ApiRequest.SERVER + "/orders");
        // Both states come back in one list; getView offers actions only on dispatch rows.
        request.getParams().put("states", "dispatch,transport");
        // Example: after a reset pageNo is 0, so the request carries page=1 and size=10.
        request.getParams().put("page", pageNo + 1);
        request.getParams().put("size", 10);
        request.setRequestType(requestType);
        new HttpTask(request, new ShouDanLoadCallback(this), this);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        if (id == 10001) {
            // args must not be null and should carry orderId, which is shown in the question.
            ConfirmDialog dialog = new ConfirmDialog(this, "确认接收运单 " + args.getString("orderId") + " 吗？");
            dialog.setButtonClickListener(new ShouDanRejectDialogListener(this, args));
            return dialog;
        }
        return super.onCreateDialog(id, args);
    }

    final void updateOrderState(String id, String orderNumber) {
        Logger.logDebug("take order " + orderNumber);
        ApiRequest request = new ApiRequest();
        request.setPost(true);
        // id goes into the path, while orderNumber only reaches the log.
        request.setUrl(ApiRequest.SERVER + "/orders/" + id + "/state");
        request.getParams().put("state", "transport");
        new HttpTask(request, new ShouDanConfirmCallback(this, id), this, true);
    }

    class OrderAdapter extends BaseListAdapter<List<OrderInfo>> {

        public OrderAdapter(Context context, ItemActionListener listener, List<OrderInfo> items) {
            super(context, listener, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderInfo order = items.get(position);
            // Rows are reused, so every text and both button visibilities are set on each call;
            // nothing carries over from an earlier order.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.b_shoudan_list_item, null);
            }
            ((TextView) convertView.findViewById(R.id.huodanhaoTxt)).setText(order.orderNumber);
            ((TextView) convertView.findViewById(R.id.statusTxt)).setText(order.currentState);
            ((TextView) convertView.findViewById(R.id.gongsiTxt)).setText(order.companyName);
            ((TextView) convertView.findViewById(R.id.typeTxt)).setText(order.cargoName + " " + order.quantity);
            ((TextView) convertView.findViewById(R.id.placeTxt)).setText(order.origin + " → " + order.destination);
            ((TextView) convertView.findViewById(R.id.timeTxt)).setText(order.etd);

            View actionBtn = convertView.findViewById(R.id.actionBtn);
            View actionBtn2 = convertView.findViewById(R.id.actionBtn2);
            // only a dispatched order can be taken or refused, and only while none is running
            int actions = !isConfirmMode && "dispatch".equals(order.currentStateCode) ? View.VISIBLE : View.GONE;
            actionBtn.setVisibility(actions);
            actionBtn2.setVisibility(actions);

            // The row and both buttons share one tag that carries this row's position.
            ItemTag tag = new ItemTag(position);
            bindItem(convertView.findViewById(R.id.itemId), tag);
            bindItem(actionBtn, tag);
            bindItem(actionBtn2, tag);
            return convertView;
        }
    }
}
