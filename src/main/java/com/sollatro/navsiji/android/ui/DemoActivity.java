/*
 * Lists the location records that LocationStore holds for the id returned by
 * AppPreferences.getYunXingZhongId(), showing each record's daytime and coordinates. The records
 * are read once in onCreate into items, which the adapter displays. Pull-to-refresh is turned off,
 * so nothing on this screen reloads the list.
 */
package com.sollatro.navsiji.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollatro.lib.adapter.BaseListAdapter;
import com.sollatro.lib.adapter.ItemActionListener;
import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.baidu.LocationRecord;
import com.sollatro.navsiji.android.baidu.LocationStore;
import com.sollatro.navsiji.android.common.AppPreferences;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DemoActivity extends BaseActivity {

    private PullToRefreshListView listView = null;
    private DemoAdapter adapter = null;

    private List<LocationRecord> items = new ArrayList<LocationRecord>();
    private LocationStore locationStore = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b_demo);
        setTitleText("显示待上传的经纬度");
        locationStore = new LocationStore(this);
        listView = (PullToRefreshListView) findViewById(R.id.listView);

        // Loaded synchronously and only once, so records stored later are not picked up by this
        // instance.
        items.addAll(locationStore.queryAll(AppPreferences.getInstance().getYunXingZhongId()));

        adapter = new DemoAdapter(this, null, items);
        listView.setAdapter(adapter);
        // The emptyView is shown instead of the list when queryAll returned no records.
        listView.setEmptyView(findViewById(R.id.emptyView));
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    class DemoAdapter extends BaseListAdapter<List<LocationRecord>> {

        public DemoAdapter(Context context, ItemActionListener actionListener, List<LocationRecord> items) {
            super(context, actionListener, items);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LocationRecord record = items.get(position);
            if (view == null) {
                // A recycled row view is reused, and a new one is inflated only when none is
                // passed in.
                view = inflater.inflate(R.layout.b_demo_item, null);
            }
            TextView text2 = (TextView) view.findViewById(R.id.text2);
            text2.setText(record.daytime);
            TextView text = (TextView) view.findViewById(R.id.text1);
            // Coordinates are joined with a slash, for example latitude 31.2 and longitude 121.5
            // give 31.2/121.5.
            text.setText(record.latitude + "/" + record.longitude);
            return view;
        }

    }

}
