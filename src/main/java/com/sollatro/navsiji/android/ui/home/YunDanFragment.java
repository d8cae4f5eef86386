/*
 * Shows a paged, pull-to-refresh list of orders filtered by the fragment's "state" argument.
 * onResume resets to the first page and calls loadFirstPage. Both load methods GET SERVER/orders
 * with a page number of pageIndex + 1 and a size of 10. They add a "states" parameter unless the
 * filter is "all". YunDanListCallback receives each reply. OrderAdapter renders rows from the
 * shared orders list and sends row and button taps to YunDanItemClickListener.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sollatro.lib.adapter.BaseListAdapter;
import com.sollatro.lib.adapter.ItemActionListener;
import com.sollatro.lib.adapter.ItemTag;
import com.sollatro.lib.net.HttpCallback;
import com.sollatro.lib.net.HttpTask;
import com.sollatro.lib.ui.BaseFragment;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.StringUtils;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.android.model.OrderInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class YunDanFragment extends BaseFragment {

    PullToRefreshListView listView = null;
    OrderAdapter adapter = null;

    /**
     * Created once per fragment instance and given to OrderAdapter as its item list in
     * onCreateView.
     */
    List<OrderInfo> orders = new ArrayList<OrderInfo>();

    /**
     * load paging info
     */
    int pageIndex;
    /**
     * loadFirstPage sets canLoadMore to true, and loadNextPage checks it. pageIndex is sent as
     * pageIndex + 1, so 0 requests page 1.
     */
    boolean canLoadMore;
    /**
     * Read from the "state" argument; the value "all" means no states parameter is sent.
     */
    private String stateFilter;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.b_listview_frag, null);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        adapter = new OrderAdapter(getHostActivity(), adapterClickListener, orders);
        listView.setAdapter(adapter);
        listView.setEmptyView(rootView.findViewById(R.id.emptyView));
        listView.setOnRefreshListener(refreshListener);
        // Mode BOTH turns on both the pull-down and pull-up refresh gestures of the list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be given arguments. onActivityCreated runs before onResume, so the
        // filter is set before the first loadFirstPage.
        stateFilter = getArguments().getString("state");
        Logger.logDebug(stateFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts again from the first page and shows the refresh indicator while
        // loading.
        pageIndex = 0;
        listView.setRefreshing();
        loadFirstPage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    final void loadFirstPage() {
        pageIndex = 0;
        canLoadMore = true;
        ApiRequest request = new ApiRequest();
        request.setPost(false);
        request.setUrl(ApiRequest.SERVER + "/orders");
        // For example, the filter "transport" adds states=transport, while "all" sends only page
        // and size.
        if (!"all".equals(stateFilter)) request.getParams().put("states", stateFilter);
        request.getParams().put("page", pageIndex + 1);
        request.getParams().put("size", 10);
        // Request type 1 marks a first-page load and 2 a next-page load, so the one shared
        // callback receives both kinds.
        request.setRequestType(1);
        new HttpTask(request, loadCallback, this);
    }

    final void loadNextPage() {
        if (canLoadMore) {
            ApiRequest request = new ApiRequest();
            request.setPost(false);
            request.setUrl(ApiRequest.SERVER + "/orders");
            if (!"all".equals(stateFilter)) request.getParams().put("states", stateFilter);
            // The page asked for is pageIndex + 1, so unless pageIndex has changed since the last
            // request, the same page is requested again.
            request.getParams().put("page", pageIndex + 1);
            request.getParams().put("size", 10);
            request.setRequestType(2);
            new HttpTask(request, loadCallback, this);
        } else {
            Logger.logDebug("-----no loadmore-----");
            // The no-more toast shows only when pageIndex is above 1; either way onRefreshComplete
            // stops the pull gesture's indicator.
            if (pageIndex > 1) ToastUtils.show(getHostActivity(), "没有更多数据啦！");
            listView.onRefreshComplete();
        }
    }

    /**
     * The listener and callback objects are built in field initializers, so they exist before
     * onCreateView and loadFirstPage use them.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new YunDanFragmentRefreshListener(this);

    private ItemActionListener adapterClickListener = new YunDanItemClickListener(this);

    private HttpCallback loadCallback = new YunDanListCallback(this);

    /**
     * Builds one row per order, inflating a new row only when no recycled convertView is given.
     */
    class OrderAdapter extends BaseListAdapter<List<OrderInfo>> {

        public OrderAdapter(Context context, ItemActionListener listener,
                            List<OrderInfo> adapterItems) {
            super(context, listener, adapterItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderInfo order = items.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.b_yundan_list_item, null);
            }

            View itemId = convertView.findViewById(R.id.itemId);
            TextView statusTxt = (TextView) convertView.findViewById(R.id.statusTxt);
            TextView actionBtn = (TextView) convertView.findViewById(R.id.actionBtn);
            TextView huodanhaoTxt = (TextView) convertView.findViewById(R.id.huodanhaoTxt);
            TextView gongsiTxt = (TextView) convertView.findViewById(R.id.gongsiTxt);
            TextView typeTxt = (TextView) convertView.findViewById(R.id.typeTxt);
            TextView sijiTxt = (TextView) convertView.findViewById(R.id.sijiTxt);
            TextView chepaiTxt = (TextView) convertView.findViewById(R.id.chepaiTxt);
            TextView phoneTxt = (TextView) convertView.findViewById(R.id.phoneTxt);
            TextView timeTxt = (TextView) convertView.findViewById(R.id.timeTxt);

            timeTxt.setText(order.createdTime);
            huodanhaoTxt.setText(order.orderNumber); // 物流单号
            gongsiTxt.setText(order.companyName); // 运输公司
            typeTxt.setText(order.cargoName); // 油品类型

            sijiTxt.setText(order.consigneeName);
            chepaiTxt.setText(order.license);
            phoneTxt.setText(order.mobile);

            // A queue count is appended only when waiting is non-blank and the state is
            // "transport"; waiting "3" adds "  排队数:3" after the state text.
            String paiduishu = "";
            if (StringUtils.isNotBlank(order.waiting)) {
                // 如果获取的待接收的运单,表示没有到达,则显示此字段
                if ("transport".equals(order.currentStateCode))
                    paiduishu = "  排队数:" + order.waiting;
            }

            statusTxt.setText(order.currentState + paiduishu); // 运单当前状态

            // 控制按钮
            actionBtn.setVisibility(View.VISIBLE);
            // 如果获取的待发车的状态LSH = dispatch
            if ("dispatch".equals(order.currentStateCode)) {
                actionBtn.setVisibility(View.INVISIBLE); // 如何不显示按钮
            }
            // 如果获取的待接收的状态LSH = confirm
            else if ("confirm".equals(order.currentStateCode)) {
                actionBtn.setVisibility(View.INVISIBLE); // 如何不显示按钮
            }
            // 如果获取的待接收的状态LSH = transport
            else if ("transport".equals(order.currentStateCode)) {
                // Only "transport" makes the button visible, labelled 确认到货. Every other code,
                // listed or not, hides it with INVISIBLE, so the row keeps its layout space.
                actionBtn.setText("确认到货");
                actionBtn.setVisibility(View.VISIBLE);
            }
            else if ("arrive".equals(order.currentStateCode)) {
                actionBtn.setVisibility(View.INVISIBLE); // 如何不显示按钮
            }
            else if ("appraise".equals(order.currentStateCode)) {
                actionBtn.setVisibility(View.INVISIBLE); // 如何不显示按钮
            } else {
                actionBtn.setVisibility(View.INVISIBLE);
            }

            // The action button and the itemId view are bound with the same position tag, so a tap
            // on either maps back to orders.get(position).
            ItemTag tag = new ItemTag(position);
            bindItem(actionBtn, tag);
            bindItem(itemId, tag);
            return convertView;
        }

    }

}
