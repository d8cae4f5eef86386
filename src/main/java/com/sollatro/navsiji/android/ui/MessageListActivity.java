/*
 * Shows the current user's messages and lets the user clear them. Loading runs on a
 * MessageLoadThread started by refreshMessages, and fetchByAlias and markMessageRead send network
 * requests whose results go to the shared MessageListCallback. Pull-to-refresh, item clicks,
 * broadcasts, the handler and the dialog buttons are each served by a helper class that receives
 * this activity. The right label in the title bar opens dialog 1, a bottom sheet of actions.
 */
package com.sollatro.navsiji.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollatro.lib.adapter.BaseListAdapter;
import com.sollatro.lib.adapter.ItemActionListener;
import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.net.HttpTask;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.model.Message2;
import com.sollatro.navsiji.android.activity.TopBackActivity;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.android.common.ResponseHandler;
import com.sollatro.navsiji.android.resolver.HomeTaskTable;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 公告消息列表
 *
 */
public class MessageListActivity extends TopBackActivity implements View.OnClickListener {

    PullToRefreshListView listView;
    List<Message2> messages = new ArrayList<Message2>();
    MessageAdapter adapter = null;
    HomeTaskTable taskTable = null;
    boolean loading = false;
    BroadcastReceiver refreshReceiver = new MessageRefreshReceiver(this);
    Handler handler = new MessageListHandler(this);
    private ResponseHandler callback = new MessageListCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list);
        setTitleText("公告消息");
        getRightLabel().setText(R.string.message_clear);
        getRightLabel().setOnClickListener(this);
        taskTable = new HomeTaskTable(this);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        adapter = new MessageAdapter(this, null, messages);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.emptyView));

        listView.setOnRefreshListener(new MessageRefreshListener(this));

        listView.setOnItemClickListener(new MessageItemClickListener(this));

        refreshMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("com.tthickend.ask.android.action.refresh.task.list");
        // Registered in onResume and unregistered in onPause. The two calls must stay paired,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(refreshReceiver);
    }

    void markMessageRead(String requestUrl) {
        HttpRequest request = new HttpRequest();
        request.setUrl(requestUrl);
        // This request uses type 2 and fetchByAlias uses type 1, and both send their results to
        // the same callback object.
        request.setRequestType(2);
        new HttpTask(request, callback, this, true);
    }

    /**
     * 在后台线程中重新装载消息列表
     */
    final void refreshMessages() {
        // Each call starts a new thread, so overlapping refreshes each run their own loader.
        new MessageLoadThread(this).start();
    }

    /**
     * 按别名请求消息列表
     */
    final void fetchByAlias() {
        HttpRequest request = new HttpRequest();
        request.setUrl(ApiRequest.SERVER + "/messages");
        // The alias is read from SessionManager at call time. This request goes out through the
        // three-argument HttpTask constructor, while the other requests in this activity use the
        // four-argument one.
        request.getParams().put("alias", SessionManager.getInstance().getAlias());
        request.setRequestType(1);
        new HttpTask(request, callback, this);
    }

    @Override
    public void onClick(View v) {
        // Only the right label is registered with this listener, so no id check is made. Id 1
        // matches the branch in onCreateDialog.
        showDialogSafely(1, null);
    }

    class MessageAdapter extends BaseListAdapter<List<Message2>> {

        public MessageAdapter(Context context, ItemActionListener actionListener, List<Message2> items) {
            super(context, actionListener, items);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Message2 entity = items.get(position);
            if (view == null) {
                // A new row view is inflated only when no recycled view is given.
                view = inflater.inflate(R.layout.message_list_adpter, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(entity.content);
            TextView timeView = (TextView) view.findViewById(R.id.time);
            timeView.setText(new SimpleDateFormat("MM/dd HH:mm").format(new Date(entity.time)));

            // Both branches apply the same text style. Unread rows then override the colour with
            // msgUnreadColor from the theme, and getColor returns 0 if the theme does not define
            // it.
            if (entity.isRead) {
                textView.setTextAppearance(getBaseContext(), R.style.textview_gray_middle);
            } else {// 未读
                textView.setTextAppearance(getBaseContext(), R.style.textview_gray_middle);
                TypedArray a = getTheme().obtainStyledAttributes(R.styleable.k);
                int textColor = a.getColor(R.styleable.k_msgUnreadColor, 0);
                // Recycled right after the colour is read, because TypedArray instances are pooled
                // and must be released.
                a.recycle();
                textView.setTextColor(textColor);
            }

            return view;
        }

    }

    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;

        // Id 1 is the action sheet opened by onClick. Any other id falls back to the base
        // implementation.
        if (id == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setItems(R.array.update_array, new ClearMessagesClickListener(this));

            builder.setPositiveButton(R.string.cancel, new DismissDialogClickListener(this));

            dialog = builder.create();

            // The transparent background, bottom gravity and full width make the dialog sit along
            // the bottom edge as a sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);

            // The width change takes effect only after the modified attributes are written back
            // with setAttributes.
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        } else {
            dialog = super.onCreateDialog(id, args);
        }

        return dialog;
    }

}
